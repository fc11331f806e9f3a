/*
 * Creates a VitualClassItemView whose layout is inflated in code. build constructs the instance,
 * which registers itself with its own view-change notifier, and then calls onFinishInflate. That
 * call inflates the row layout into this view and fires the notifier, so onViewChanged looks up
 * every annotated view field by id. The parent's view fields are usable only after build returns.
 */
package com.valravan.droiduk.virtualclasses.support;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VitualClassItemView_
    extends VitualClassItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating twice, since build calls onFinishInflate directly and the framework
     * may call it as well.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VitualClassItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * A view created in code never gets onFinishInflate from Android, so build calls it itself to
     * inflate the layout and bind the fields.
     */
    public static VitualClassItemView build(Context context) {
        VitualClassItemView_ instance = new VitualClassItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.virtual_class_item_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current. The view's own notifier is swapped
        // in only around the register call, and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if the view with this id is of another type, the explicit cast in
        // onViewChanged throws ClassCastException.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        classTitle = ((TextView) hasViews.internalFindViewById(R.id.list_item_title));
        classDesc = ((TextView) hasViews.internalFindViewById(R.id.class_details));
        time_value = ((TextView) hasViews.internalFindViewById(R.id.time_value));
        intensity_value = ((TextView) hasViews.internalFindViewById(R.id.intensity_value));
        calorie_value = ((TextView) hasViews.internalFindViewById(R.id.calorie_value));
        calorie_parameter = ((RelativeLayout) hasViews.internalFindViewById(R.id.calorie_parameter));
        tag_new = ((TextView) hasViews.internalFindViewById(R.id.tag_new));
        new_premium_tag = ((LinearLayout) hasViews.internalFindViewById(R.id.new_premium_tag));
        tag_langugae = ((TextView) hasViews.internalFindViewById(R.id.tag_langugae));
        mClassImg = ((ImageView) hasViews.internalFindViewById(R.id.classImg));
        calorie_label = ((TextView) hasViews.internalFindViewById(R.id.calorie_label));
        intensity_label = ((TextView) hasViews.internalFindViewById(R.id.intensity_label));
        time_label = ((TextView) hasViews.internalFindViewById(R.id.time_label));
        mInstructorName = ((TextView) hasViews.internalFindViewById(R.id.instructor_name));
        skillParameter = ((RelativeLayout) hasViews.internalFindViewById(R.id.skill_parameter));
    }

}
