/*
 * Concrete SelectItemView that inflates list_favourite_item into itself and then fills the
 * annotated fields. build creates an instance and calls onFinishInflate, which inflates once and
 * fires this instance's notifier; the listener registered in init_ then runs onViewChanged to look
 * up the four views by id.
 */
package com.valravan.droiduk.clubs.support;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SelectItemView_ extends SelectItemView implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice when onFinishInflate is called more than once.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SelectItemView_(Context context) {
        super(context);
        init_();
    }

    public static SelectItemView build(Context context) {
        SelectItemView_ instance = new SelectItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // Inflating with this as the root attaches the row's children directly to this
            // LinearLayout.
            inflate(getContext(), R.layout.list_favourite_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped for this instance's own so that
        // registerOnViewChangedListener attaches the listener here; the previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        Resources resources_ = getContext().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.dimen = resources_.getDimension(R.dimen.dimen_20_dp);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        list_item_title = (TextView) hasViews.internalFindViewById(R.id.list_item_title);
        list_item_subtitle = (TextView) hasViews.internalFindViewById(R.id.list_item_subtitle);
        list_image = (ImageView) hasViews.internalFindViewById(R.id.list_image);
        favouriteButton = (ImageView) hasViews.internalFindViewById(R.id.favourite_star);
    }
}
