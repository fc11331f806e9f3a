/*
 * Shows the on-demand virtual class intro screen. After the views bind, it sets the activity
 * title, sizes the header image to the screen width, and shows the watch-video area only when a
 * promo video URL is stored in preferences. When no URL is stored it queues a background job to
 * fetch one. While the fragment is registered on the event bus, between onResume and onStop, a
 * ListUpdatedEvent from the source onDemandStartupVideo makes it check visibility again. Play
 * opens the stored URL. Done swaps in the virtual class dashboard and sets the
 * virtualClassesOpenedFirstTime preference to false.
 */
package com.valravan.droiduk.workout;

import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.fragments.ToolbarBaseFragment;
import com.valravan.droiduk.setup.util.Util;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.events.ListUpdatedEvent;
import com.valravan.droiduk.support.jobs.OnDemandPromoVideoURLUpdateJob;
import com.valravan.droiduk.virtualclasses.fragments.VirtualClassDashboardFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_startup_virtual_class)
public class VirtualClassStartupFragment extends ToolbarBaseFragment {

    TopMenuActivity mTopMenuActivity;

    @ViewById RelativeLayout watchVideoLayout;
    @ViewById ImageView headerImageView;

    @AfterViews
    protected void setUp() {
        // The cast assumes the host activity is a TopMenuActivity; any other host throws
        // ClassCastException here.
        mTopMenuActivity = (TopMenuActivity) getActivity();

        // set title
        mTopMenuActivity.setTitle(getResources().getString(R.string.CF_ON_DEMAND));

        int width = ((CoreActivity) getActivity()).getScreenWidth();
        // The header keeps a fixed 0.58 height-to-width ratio. For example, a width of 1080 gives
        // 626.4, which rounds to 626.
        int height = (int) Math.round(width * 0.58);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                height
        );

        headerImageView.setLayoutParams(lp);

        // TextUtils.isEmpty treats both null and "" as empty, so the fetch job is queued only when
        // no usable URL is stored.
        if(TextUtils.isEmpty(ValraVanApplication.getInstance().getPreferences().onDemandPromoVideoURL().get())) {
            OnDemandPromoVideoURLUpdateJob onDemandPromoVideoURLUpdateJob = new OnDemandPromoVideoURLUpdateJob("singleQueue");
            ValraVanApplication.getInstance().getJobManager().addJobInBackground(onDemandPromoVideoURLUpdateJob);
        }

        // Visibility reflects the value stored right now. A job queued just above has not finished
        // yet, so the area stays hidden until the update event arrives.
        showHideWatchVideoFeature();
    }

    void showHideWatchVideoFeature() {
        if(!TextUtils.isEmpty(ValraVanApplication.getInstance().getPreferences().onDemandPromoVideoURL().get())) {
            watchVideoLayout.setVisibility(View.VISIBLE);
        } else {
            watchVideoLayout.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(ListUpdatedEvent event) {
        // Only events from the onDemandStartupVideo source, matched without regard to case, update
        // the video area. getSource must not return null, or equalsIgnoreCase throws.
        if(event.getSource().equalsIgnoreCase("onDemandStartupVideo")) {
            showHideWatchVideoFeature();
        }
    }

    @Click(R.id.playButton)
    public void onPlayVideoButtonCLicked() {
        Util.watchVideo("", ValraVanApplication.getInstance().getPreferences().onDemandPromoVideoURL().get(), getActivity());
    }

    @Click(R.id.doneButton)
    public void doneButtonClicked() {
        // The dashboard is added without a back stack entry, and the first-time flag is then set
        // to false.
        Fragment fragmentMain = new VirtualClassDashboardFragment_();
        ((TopMenuActivity) getActivity()).addNewFragmentWithOutBackStack(fragmentMain, true);
        ((CoreActivity) getActivity()).getPreferences().virtualClassesOpenedFirstTime().put(false);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens in onResume while unregistration waits until onStop, so events
        // still arrive while the fragment is paused but visible.
        registerEventBus();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterEventBus();
    }
}
