/*
 * Inflates R.layout.view_challenges_item into a ChallengeItemView and fills its @ViewById fields
 * through an OnViewChangedNotifier. The constructor registers this view as the listener of its own
 * notifier. build then calls onFinishInflate, which inflates the layout once and notifies that
 * listener. onViewChanged then looks up each child view by id and stores it in the matching field.
 * The super constructor runs before init_, so the fields are still null while ChallengeItemView's
 * constructor runs.
 */
package com.valravan.droiduk.challenges.support;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChallengeItemView_
    extends ChallengeItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards the inflation so the layout is added to this view only once, even if onFinishInflate
     * is called again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChallengeItemView_(Context context) {
        super(context);
        init_();
    }

    public static ChallengeItemView build(Context context) {
        ChallengeItemView_ instance = new ChallengeItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_challenges_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is made current only while registering, so the registration
        // lands on it. The previous notifier is then restored, so other views being built are not
        // affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong T shows up as a ClassCastException at the caller, not
        // here.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If an id is missing from the inflated layout, findViewById returns null and the matching
        // field stays null.
        title = ((TextView) hasViews.internalFindViewById(R.id.challenge_title));
        challenge_tag = ((TextView) hasViews.internalFindViewById(R.id.challenge_tag));
        list_item_icon = ((ImageView) hasViews.internalFindViewById(R.id.list_item_icon));
        ivParticipatesNo = ((ImageView) hasViews.internalFindViewById(R.id.ivParticipatesNo));
        participants_number = ((TextView) hasViews.internalFindViewById(R.id.participants_number));
        club_tag = ((TextView) hasViews.internalFindViewById(R.id.club_tag));
    }

}
