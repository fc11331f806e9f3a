/*
 * NoResultView_ is the AndroidAnnotations subclass of NoResultView that inflates
 * R.layout.list_no_results. The constructor resolves the red color and registers this view with
 * its own notifier. onFinishInflate inflates the layout once and fires that notifier, and
 * onViewChanged assigns title, content, icon and frame before calling setup to tint the icon.
 */
package com.valravan.droiduk.support.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NoResultView_
        extends NoResultView
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps repeated onFinishInflate calls from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    /**
     * Notifier whose single listener is this view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NoResultView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For creation in code: onFinishInflate is called directly so the layout and fields exist when
     * the view is returned.
     */
    public static NoResultView build(Context context, AttributeSet attrs) {
        NoResultView_ instance = new NoResultView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The layout is attached under this view so its ids are reachable through
            // findViewById.
            inflate(getContext(), R.layout.list_no_results, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is made current only while registering, then the earlier notifier
        // is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // red is resolved in the constructor, before inflation, so it is already set when setup
        // applies the tint.
        red = ContextCompat.getColor(getContext(), R.color.red);

        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title = (TextView) hasViews.internalFindViewById(R.id.no_results_title);
        content = (TextView) hasViews.internalFindViewById(R.id.no_results_content);
        icon = (ImageView) hasViews.internalFindViewById(R.id.no_results_icon);
        // frame may be null if the layout lacks the id, and setVisibility would then fail.
        frame = hasViews.internalFindViewById(R.id.no_results_frame);
        // Runs after all four fields are assigned, since it uses icon and red.
        setup();
    }
}
