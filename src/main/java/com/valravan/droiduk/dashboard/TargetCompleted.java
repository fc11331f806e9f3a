/*
 * Shows a full-screen completion dialog that plays a staged entry animation, marks a finished
 * premium plan as inactive, and plays an exit animation before it closes. Once the views are
 * bound, setup picks the centre text from mSelectionType and isPlanCompleted, and
 * onActivityCreated starts the entry sequence. The end of the workout-icon slide shows the footer
 * buttons and starts the background plan update. Either button, or any other dismiss() call, runs
 * closeWithAnimation instead of closing at once. The end of the filled-circle shrink posts
 * dismissRunnable, which closes the dialog and then calls the change-target listener if that link
 * started the close. The listener, the plan and the completion flag are plain fields that callers
 * set before the dialog is shown.
 */
package com.valravan.droiduk.dashboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravan.droiduk.R;
import com.valravan.droiduk.dashboard.fragments.DashboardMainOptionsFragment;
import com.valravan.droiduk.dashboard.fragments.DashboardSummary;
import com.valravan.droiduk.plan.support.PremiumPlanDatabase;
import com.valravan.droiduk.plan.support.PremiumPlanDatabaseInterface;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.PlanTargetDialogFinishEvent;
import com.valravan.droiduk.support.jobs.PlanDelete;
import com.valravan.droiduk.support.models.PremiumPlan;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.path.android.jobqueue.JobManager;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.target_completed_fragment)
public class TargetCompleted extends DialogFragment {
    @ViewById(R.id.rlHeaderView)
    RelativeLayout rlHeaderView;
    @ViewById(R.id.llCenterCircle)
    LinearLayout llCenterCircle;
    @ViewById(R.id.tvCenterText)
    TextView tvCenterText;
    @ViewById(R.id.imgWorkoutIcon)
    ImageView imgWorkoutIcon;
    @ViewById(R.id.llFooterOptions)
    LinearLayout llFooterOptions;
    @ViewById(R.id.tvChangeTarget)
    TextView tvChangeTarget;
    @ViewById(R.id.llFilledCenterCircleWithStoke)
    LinearLayout llFilledCenterCircleWithStoke;
    @ViewById(R.id.llFilledCenterCircle)
    LinearLayout llFilledCenterCircle;
    @ViewById(R.id.viewBottomDarkView)
    View viewBottomDarkView;
    @Bean(PremiumPlanDatabase.class)
    PremiumPlanDatabaseInterface planDatabase;

    /**
     * Compared with DashboardSummary.ACTIVE_PLAN in setup: a match selects the plan or stage text
     * and hides the change-target link, and any other value selects the target text and shows the
     * link.
     */
    @FragmentArg
    int mSelectionType;
    @ViewById(R.id.btnOk)
    Button btnOk;

    /**
     * Records which footer control started the close; it stays null until one is tapped, so a
     * close started any other way never calls the change-target listener.
     */
    private ButtonSelection buttonSelection;

    /**
     * Holds one flag per footer control; each tap replaces the whole object, so only the latest
     * tap's flag is set.
     */
    private class ButtonSelection {
        private boolean onChangeTarget;
        private boolean onOkPerform;

        public boolean getOnChangeTarget() {
            return onChangeTarget;
        }

        public void setOnChangeTarget(boolean onChangeTarget) {
            this.onChangeTarget = onChangeTarget;
        }

        public boolean getOnOkPerform() {
            return onOkPerform;
        }

        public void setOnOkPerform(boolean onOkPerform) {
            this.onOkPerform = onOkPerform;
        }

    }

    /**
     * Runs once the view fields are bound; it also creates the handler that dismissRunnable is
     * later posted on, which only happens after an exit animation that needs these views.
     */
    @AfterViews
    void setup() {
        handler = new Handler();

        // isPlanCompleted is read here, so setPlanCompleted must be called before the view is
        // created for it to choose between the plan and stage texts.
        if (mSelectionType == DashboardSummary.ACTIVE_PLAN) {
            if (isPlanCompleted) {
                tvCenterText.setText(R.string.PLAN_COMPLETED_TEXT);
            } else {
                tvCenterText.setText(R.string.STAGE_COMPLETED_TEXT);
            }

            tvChangeTarget.setVisibility(View.GONE);
        } else {
            tvCenterText.setText(R.string.target_completed_text);
            tvChangeTarget.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the fade window animation and stretches the dialog window to the parent's width
        // and height; the current attributes are copied first, so every other window setting is
        // kept.
        getDialog().getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getDialog().getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private Handler handler;

    /**
     * Called by dismissRunnable after the dialog closes, and only when the change-target link
     * started the close; it may stay null.
     */
    private DashboardMainOptionsFragment.OnChangeTarget mListener;

    public void setOnTargetChangeClickListener(DashboardMainOptionsFragment.OnChangeTarget onChangeTarget) {
        this.mListener = onChangeTarget;

    }

    /**
     * Posted when the exit animation's last step ends. It closes through dismissAllowingStateLoss
     * rather than dismiss(), because the overridden dismiss() would start the exit animation again
     * instead of closing, and the state-loss variant still works after the host has saved its
     * state.
     */
    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            TargetCompleted.this.dismissAllowingStateLoss();
            if (buttonSelection != null) {
                // Only a change-target tap is forwarded to the listener; the OK tap closes with no
                // callback.
                if (buttonSelection.getOnChangeTarget() && mListener != null) {
                    mListener.onChangeTargetClicked();
                }
            }

        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The entry sequence starts here, after onViewCreated has already bound the view fields
        // that its animators target.
        super.onActivityCreated(savedInstanceState);

        startAnimation();
    }

    @Click(R.id.tvChangeTarget)
    void onChangeTarget() {
        // Disabled so that a second tap during the exit animation cannot start another close.
        tvChangeTarget.setEnabled(false);
        buttonSelection = new ButtonSelection();
        buttonSelection.setOnChangeTarget(true);
        dismiss();
    }

    @Click(R.id.btnOk)
    void onNotNow() {
        // Closes through the same exit animation, but sets the flag that dismissRunnable does not
        // act on, so no listener call follows.
        buttonSelection = new ButtonSelection();
        buttonSelection.setOnOkPerform(true);
        dismiss();

    }

    /**
     * Used by setup to choose the plan-completed or stage-completed text when the selection type
     * is the active plan.
     */
    boolean isPlanCompleted;

    public void setPlanCompleted(boolean planCompleted) {
        isPlanCompleted = planCompleted;
    }

    /**
     * Plan given by the caller; setPlanIsActiveFalse does nothing while it is null.
     */
    PremiumPlan mPremiumPlan;

    public void setPremiumPlan(PremiumPlan premiumPlan) {
        this.mPremiumPlan = premiumPlan;
    }

    /**
     * Runs off the main thread through the wrapper in TargetCompleted_, triggered when the
     * workout-icon slide-in ends. Only a plan whose own isPlanCompleted() returns true is changed:
     * it is marked inactive and saved, a PlanDelete job carrying its tag and the current access
     * token is queued, the stored active plan tag is reset, and a PlanTargetDialogFinishEvent is
     * posted on the default EventBus.
     */
    @Background
    public void setPlanIsActiveFalse() {
        if (mPremiumPlan != null) {
            if (mPremiumPlan.isPlanCompleted()) {
                mPremiumPlan.setActive(false);
                planDatabase.update(mPremiumPlan);
                PlanDelete job = new PlanDelete(mPremiumPlan.getTag());
                ValraVanApplication mContext = ValraVanApplication.getInstance();
                job.setOauthToken(mContext.getAccessToken());
                JobManager jobManager = mContext.getJobManager();

                // Without a job manager the delete job is skipped, but the local save, the
                // preference reset and the event still happen.
                if (jobManager != null) {
                    jobManager.addJobInBackground(job);
                }

                ValraVanPreferences_ prefs = new ValraVanPreferences_(mContext);
                prefs.activePlanTag().put("");

                EventBus.getDefault().post(new PlanTargetDialogFinishEvent());

            }
        }
    }

    /**
     * Every dismiss() call, including the two from the footer controls, plays the exit animation;
     * the dialog is only removed when dismissRunnable runs.
     */
    @Override
    public void dismiss() {
        closeWithAnimation(false, false);
    }

    /**
     * Hides each exit target as its animator ends; with the durations in closeWithAnimation the
     * text goes at 250 ms, the icon and centre circle at 300 ms, and the remaining views at 500
     * ms.
     */
    AnimatorListenerAdapter animatorListenerOnFinishAdapter = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            // The cast holds because this listener is only added to ObjectAnimators.
            if (((ObjectAnimator) animation).getTarget() == tvCenterText) {
                tvCenterText.setVisibility(View.GONE);
            } else if (((ObjectAnimator) animation).getTarget() == imgWorkoutIcon) {
                imgWorkoutIcon.setVisibility(View.GONE);
                llCenterCircle.setVisibility(View.GONE);
            } else if (((ObjectAnimator) animation).getTarget() == llFilledCenterCircle) {
                tvChangeTarget.setVisibility(View.GONE);
                btnOk.setVisibility(View.GONE);

                llFilledCenterCircleWithStoke.setVisibility(View.GONE);
                llFooterOptions.setVisibility(View.GONE);
                // A delay of 0 still defers the dismissal to a later message on the handler's
                // thread, after this animation callback has returned.
                handler.postDelayed(dismissRunnable, 0);
            }
        }
    };

    /**
     * Runs six animators together: the filled circle shrinks from scale 2 to 0 over 500 ms, the
     * stroked circle and the footer fade out, the icon slides 500 px left in 300 ms, and the text
     * rises 70 px in 250 ms.
     */
    private void closeWithAnimation(boolean shouldShowTargetChangeDialog, boolean shouldPerformNotNow) {
        ObjectAnimator animatorScaleXClose = ObjectAnimator.ofFloat(llFilledCenterCircle, View.SCALE_X, 2f, 0f);
        animatorScaleXClose.setDuration(500);

        ObjectAnimator animatorScaleYClose = ObjectAnimator.ofFloat(llFilledCenterCircle, View.SCALE_Y, 2f, 0f);
        // Only the circle's Y-scale animator has the end listener; if the X-scale one had it too,
        // dismissRunnable would be posted twice.
        animatorScaleYClose.addListener(animatorListenerOnFinishAdapter);
        animatorScaleYClose.setDuration(500);

        ObjectAnimator animatorTranslationTextClose = ObjectAnimator.ofFloat(tvCenterText, View.TRANSLATION_Y, 0f, -70f);

        animatorTranslationTextClose.setDuration(250);
        animatorTranslationTextClose.addListener(animatorListenerOnFinishAdapter);

        ObjectAnimator animatorTranslationWorkoutAnimationClose = ObjectAnimator.ofFloat(imgWorkoutIcon, View.TRANSLATION_X, 0f, -500f);

        animatorTranslationWorkoutAnimationClose.setDuration(300);
        animatorTranslationWorkoutAnimationClose.addListener(animatorListenerOnFinishAdapter);

        ObjectAnimator alphaOfHeaderViewClose = ObjectAnimator.ofFloat(llFilledCenterCircleWithStoke, View.ALPHA, 1.0f, 0.0f);

        ObjectAnimator alphaOfBottomViewClose = ObjectAnimator.ofFloat(llFooterOptions, View.ALPHA, 1.0f, 0.0f);

        AnimatorSet animatorSetScale = new AnimatorSet();
        animatorSetScale.play(animatorScaleXClose).with(animatorScaleYClose).with(alphaOfHeaderViewClose).with(alphaOfBottomViewClose).with(animatorTranslationWorkoutAnimationClose).with(animatorTranslationTextClose);

        AnimatorSet animatorSetIn = new AnimatorSet();
        animatorSetIn.play(animatorSetScale);

        animatorSetIn.start();

    }

    /**
     * Plays three stages in turn. First the filled circle grows from scale 0 to 1.5 over 700 ms.
     * Next the centre circle fades in (500 ms) while the text drops 70 px into place (250 ms) and
     * the dark bottom view rises 500 px (500 ms). Last the icon slides in from 500 px left (300
     * ms), then the footer fades in (300 ms). The stages start at about 0, 700 and 1200 ms.
     */
    public void startAnimation() {

        ObjectAnimator alphaOfBottomView = ObjectAnimator.ofFloat(llFooterOptions, View.ALPHA, 0.0f, 1.0f);
        alphaOfBottomView.setDuration(300);

        ObjectAnimator animatorTranslationWorkoutAnimation = ObjectAnimator.ofFloat(imgWorkoutIcon, View.TRANSLATION_X, -500f, 0f);

        animatorTranslationWorkoutAnimation.setDuration(300);
        animatorTranslationWorkoutAnimation.addListener(animatorListenerOnStart);
        AnimatorSet animatorSetTranslate = new AnimatorSet();
        animatorSetTranslate.play(animatorTranslationWorkoutAnimation).before(alphaOfBottomView);

        ObjectAnimator alphaOfHeaderView = ObjectAnimator.ofFloat(llCenterCircle, View.ALPHA, 0.0f, 1.0f);
        alphaOfHeaderView.setDuration(500);
        alphaOfHeaderView.addListener(animatorListenerOnStart);

        ObjectAnimator animatorTranslationText = ObjectAnimator.ofFloat(tvCenterText, View.TRANSLATION_Y, -70f, 0f);

        animatorTranslationText.setDuration(250);
        animatorTranslationText.addListener(animatorListenerOnStart);

        ObjectAnimator animatorTranslation = ObjectAnimator.ofFloat(viewBottomDarkView, View.TRANSLATION_Y, 500f, 0f);

        animatorTranslation.setDuration(500);

        AnimatorSet animatorSetTranslation = new AnimatorSet();
        // before() starts the icon and footer set only after the longest animator in this group
        // has ended, here after 500 ms.
        animatorSetTranslation.play(alphaOfHeaderView).with(animatorTranslationText).with(animatorTranslation).before(animatorSetTranslate);

        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(llFilledCenterCircle, View.SCALE_X, 0f, 1.5f);
        animatorScaleX.addListener(animatorListenerOnStart);
        animatorScaleX.setDuration(700);

        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(llFilledCenterCircle, View.SCALE_Y, 0f, 1.5f);
        animatorScaleY.addListener(animatorListenerOnStart);
        animatorScaleY.setDuration(700);

        AnimatorSet animatorSetScale = new AnimatorSet();
        animatorSetScale.play(animatorScaleX).with(animatorScaleY).before(animatorSetTranslation);

        AnimatorSet animatorSetIn = new AnimatorSet();
        animatorSetIn.play(animatorSetScale);
        animatorSetIn.start();
    }

    /**
     * Shows views step by step as the entry animators start and end. Both circle-scale animators
     * carry this listener, so the circle branches run twice; they only set visibility, so the
     * second run changes nothing. The casts hold because only ObjectAnimators get this listener.
     */
    Animator.AnimatorListener animatorListenerOnStart = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (((ObjectAnimator) animation).getTarget() == llFilledCenterCircle) {
                llFilledCenterCircle.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (((ObjectAnimator) animation).getTarget() == llFilledCenterCircle) {
                llCenterCircle.setVisibility(View.VISIBLE);
                tvCenterText.setVisibility(View.VISIBLE);
                llFilledCenterCircleWithStoke.setVisibility(View.VISIBLE);
                viewBottomDarkView.setVisibility(View.VISIBLE);

            }
            if (((ObjectAnimator) animation).getTarget() == llCenterCircle) {
                imgWorkoutIcon.setVisibility(View.VISIBLE);

            }
            // The icon slide is the last animator with this listener, so the buttons appear and
            // the plan update starts about 1500 ms into the sequence; the footer fade that follows
            // has no listener.
            if (((ObjectAnimator) animation).getTarget() == imgWorkoutIcon) {
                llFooterOptions.setVisibility(View.VISIBLE);
                btnOk.setVisibility(View.VISIBLE);
                setPlanIsActiveFalse();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };
}
