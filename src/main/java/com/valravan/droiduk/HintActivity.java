/*
 * Shows a queue of hints one at a time as positioned bubbles over the screen, then leaves.
 * showHint is the single step: it animates away the bubble on screen, if any, and only when that
 * animation ends does nextHint take the next Hint off the front of the list, build its view with
 * getLayout and add it to the frame. A tap on the bubble text or on the frame calls showHint
 * again, so each tap advances by one. Once the list is empty, or skip is pressed, the activity
 * exits through onBackPressed.
 */
package com.valravan.droiduk;

import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.support.models.Hint;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.res.DimensionRes;

@EActivity(R.layout.hint_layout)
@WindowFeature(Window.FEATURE_NO_TITLE)
public class HintActivity extends CoreActivity {

    @ViewById(R.id.hints)
    FrameLayout hints;

    /**
     * Hints still to show. nextHint removes from the front, so the list shrinks by one for each
     * hint shown.
     */
    @Extra("hints")
    ArrayList<Hint> container;

    @DimensionRes(R.dimen.hint_spacing)
    float hint_spacing;

    @DimensionRes(R.dimen.hint_padding)
    float hint_padding;

    @DimensionRes(R.dimen.hint_difference)
    float hint_difference;

    @DimensionRes(R.dimen.dp_250)
    float hint_width;

    View current_hint;

    @AfterViews
    void showHint() {

        // A child means a bubble is showing. Its view is removed only after the pop-off animation
        // ends, so the next bubble never appears under the old one.
        if (hints.getChildCount() > 0) {
            final View hint = hints.getChildAt(0);
            Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.pop_off);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hint.setVisibility(View.GONE);
                    // Clears the frame so the next showHint sees zero children and nextHint adds
                    // exactly one bubble.
                    hints.removeAllViews();
                    nextHint();
                }
            });
            hint.startAnimation(animation);
        } else {
            nextHint();
        }
    }

    private void nextHint() {
        // An empty queue ends the session instead of building a view.
        if(container.size() < 1)
            onBackPressed();
        else {
            current_hint = getLayout(container.remove(0));
            current_hint.findViewById(R.id.hint_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHint();
                }
            });
            // The frame listener is set again for every hint, and each set replaces the previous
            // listener, so one tap anywhere in the frame advances once.
            hints.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHint();
                }
            });
            hints.addView(current_hint);
        }
    }

    private View getLayout(Hint hint) {

        // The screen halves split the screen into quadrants. The quadrant of the hint point
        // decides which side of it the bubble sits on and which pointer view is made visible.
        int half_h = getScreenHeight() / 2;
        int half_w = getScreenWidth() / 2;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View view;

        int frame_width;

        if(hint.isFullScreen()) {

            view = LayoutInflater.from(getBaseContext()).inflate(R.layout.hint_bubble_fullscreen, null);
            frame_width = getScreenWidth();

            ((TextView)view.findViewById(R.id.hint_title)).setText(hint.getTitle());
            ((TextView)view.findViewById(R.id.hint_content)).setText(hint.getText());

        } else {

            view = LayoutInflater.from(getBaseContext()).inflate(R.layout.hint_bubble, null);
            // The fixed bubble width plus spacing on both sides, in pixels. For example, width 250
            // and spacing 10 give a 270 frame.
            frame_width = (int)(hint_width + hint_spacing * 2f);

            Button hintButton = (Button)view.findViewById(R.id.hint_text);
            hintButton.setText(hint.getText());
            hintButton.setMovementMethod(new ScrollingMovementMethod());
        }

        // Unspecified specs measure the bubble at its natural size, so its height is known before
        // it is laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // The measured height is scaled by 1.6, so 200 becomes 320. It is used to lift the bubbles
        // that sit above the point.
        int view_height = (int)((double)view.getMeasuredHeight() * 1.6);

        int x = hint.getX();
        int y = hint.getY();

        // A point strictly within hint_spacing of the horizontal centre counts as centred. With a
        // 1080 screen and spacing 20, that is x from 521 to 559.
        if(hint.getX() > half_w - hint_spacing && hint.getX() < half_w + hint_spacing) {

            // Centres the bubble on the point. Below the middle it is lifted by view_height and
            // points down; otherwise its top is at the point and it points up.
            x = hint.getX() - frame_width / 2;

            if(hint.getY() > half_h) {
                y = hint.getY() - view_height;
                view.findViewById(R.id.bottom).setVisibility(View.VISIBLE);
            } else {
                view.findViewById(R.id.top).setVisibility(View.VISIBLE);
            }

        } else if(hint.getX() > half_w) {

            if(hint.getY() > half_h) {
                view.findViewById(R.id.bottom_right).setVisibility(View.VISIBLE);
                y = hint.getY() - view_height;
            } else {
                view.findViewById(R.id.top_right).setVisibility(View.VISIBLE);
                // Puts the bubble's right part near the point, then clamps it to the screen. Width
                // 750, difference 60 and spacing 20 give a 790 frame; point 1000 gives x 310, and
                // since 310 + 790 > 1080, x moves to 290.
                x = hint.getX() - (int)hint_width + (int)hint_difference;
                if(x + frame_width > getScreenWidth())
                    x = getScreenWidth() - frame_width;
            }

        } else {

            if(hint.getY() > half_h) {
                view.findViewById(R.id.bottom_left).setVisibility(View.VISIBLE);
                x = hint.getX() - (int)hint_difference;
                y = hint.getY() - view_height;
            } else {
                view.findViewById(R.id.top_left).setVisibility(View.VISIBLE);
                // hint_spacing is cast to int before it is doubled.
                x = hint.getX() - (int)hint_difference - (int)hint_spacing * 2;
            }

        }

        // Only the left and top margins are set, so x and y are the bubble's top-left corner in
        // the frame.
        params.setMargins(x, y, 0, 0);
        view.setLayoutParams(params);

        return view;
    }

    @Click(R.id.hint_skip)
    void skipHints() {
        // Skipping drops every remaining hint at once.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the superclass handling. Both the empty queue and skip exit through here, so
        // each exit gets this transition.
        useFadeInTransition();
    }

}
