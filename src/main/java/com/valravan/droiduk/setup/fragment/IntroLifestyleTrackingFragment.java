/*
 * Builds the first intro page of lifestyle setup. It renders two hint texts whose parts use either
 * a medium or a light font, and it offers a way to skip setup. The span boundaries come from
 * separate part strings whose lengths mark where each font starts, so each full hint must begin
 * with its part strings. When workoutDetail is set, skip is hidden and the host toolbar's back
 * button shows a close icon instead. Skipping starts custom-fit workout generation in setup and
 * intro mode and finishes the current activity.
 */
package com.valravan.droiduk.setup.fragment;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.activity.BaseActionBarActivity;
import com.valravan.droiduk.fragments.ToolbarBaseFragment;
import com.valravan.droiduk.setup.activity.GenerateCustomFitWorkoutsActivity_;
import com.valravan.droiduk.setup.util.CustomTypefaceSpan;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EFragment(R.layout.fragment_intro_lifestyle)
public class IntroLifestyleTrackingFragment extends ToolbarBaseFragment {


    @ViewById(R.id.hint_1)
    TextView hint1;

    @ViewById(R.id.hint_2)
    TextView hint2;

    @StringRes(R.string.font_light)
    String font_light;

    @StringRes(R.string.font_medium)
    String font_medium;

    @FragmentArg
    boolean workoutDetail;

    @ViewById(R.id.skip)
    com.selrolin.fontify.TextView skip;

    @StringRes(R.string.active_calorie_tracking_hint_1)
    String active_calorie_tracking_hint_1;

    @StringRes(R.string.active_calorie_tracking_hint_2)
    String active_calorie_tracking_hint_2;

    @StringRes(R.string.active_calorie_tracking_hint_1_0)
    String active_calorie_tracking_hint_1_0;

    @StringRes(R.string.active_calorie_tracking_hint_1_1)
    String active_calorie_tracking_hint_1_1;

    @StringRes(R.string.active_calorie_tracking_hint_2_0)
    String active_calorie_tracking_hint_2_0;

    @StringRes(R.string.active_calorie_tracking_hint_2_1)
    String active_calorie_tracking_hint_2_1;

    @StringRes(R.string.active_calorie_tracking_hint_2_2)
    String active_calorie_tracking_hint_2_2;


    @AfterViews
    void setUp() {
        // With workoutDetail set, skipping is not offered, and the host's back button is switched
        // to the close icon and made visible.
        if (workoutDetail){
            skip.setVisibility(View.GONE);
            getBaseActionBarActivity().menu_back_button.setImageResource(R.drawable.close);
            getBaseActionBarActivity().menu_back_button.setVisibility(View.VISIBLE);
        }

        // Font asset paths come from string resources, and each setUp call loads both typefaces
        // from the assets again.
        Typeface font_lt = Typeface.createFromAsset(getResources().getAssets(), font_light);
        Typeface font_md = Typeface.createFromAsset(getResources().getAssets(), font_medium);

        Spannable span_hint1 = new SpannableString(active_calorie_tracking_hint_1);
        // The first hint is split at the length of hint_1_0. For a 30-character hint_1 with a
        // 12-character hint_1_0, characters 0–12 are medium and 12–30 are light. setSpan throws if
        // the part is longer than the full hint.
        span_hint1.setSpan(new CustomTypefaceSpan("", font_md), 0, active_calorie_tracking_hint_1_0.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span_hint1.setSpan(new CustomTypefaceSpan("", font_lt), active_calorie_tracking_hint_1_0.length(), span_hint1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hint1.setText(span_hint1);

        Spannable span_hint2 = new SpannableString(active_calorie_tracking_hint_2);
        // The second hint has three bands: light over hint_2_0, medium over the next hint_2_1
        // characters plus one more, then light to the end. With a 10-character hint_2_0 and a
        // 6-character hint_2_1, light covers 0–10, medium covers 10–17 and light runs from 17 to
        // the end.
        span_hint2.setSpan(new CustomTypefaceSpan("", font_lt), 0, active_calorie_tracking_hint_2_0.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span_hint2.setSpan(new CustomTypefaceSpan("", font_md), active_calorie_tracking_hint_2_0.length(),
                active_calorie_tracking_hint_2_0.length() + active_calorie_tracking_hint_2_1.length() + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span_hint2.setSpan(new CustomTypefaceSpan("", font_lt),
                active_calorie_tracking_hint_2_0.length() + active_calorie_tracking_hint_2_1.length() + 1,
                span_hint2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hint2.setText(span_hint2);
    }


    @Click(R.id.skip)
    void skip() {
        // The workout generation screen is started before the transition is applied and the host
        // activity finishes, so this intro screen is not left behind it.
        startActivity(GenerateCustomFitWorkoutsActivity_.intent(getActivity()).setup(true).intro(true).get());
        ((CoreActivity)getActivity()).useSlideInTransition();
        getActivity().finish();
    }

}
