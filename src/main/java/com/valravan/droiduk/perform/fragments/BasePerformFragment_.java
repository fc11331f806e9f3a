/*
 * Fills the player's preferences, colour, drawables and database helpers in onCreate, before the
 * base class runs. It ties a connectivity receiver to the window between resume and pause, so
 * BasePerformFragment hears about network changes only while it is in the foreground.
 */
package com.valravan.droiduk.perform.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.valravan.droiduk.R;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.workout.fragments.WorkoutUtility_;
import com.valravan.droiduk.workout.support.WorkoutDatabase_;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Concrete subclass that injects the beans, the preferences and the colour and drawables, and
 * registers the connectivity receiver. Create instances through builder().
 */
public final class BasePerformFragment_
    extends BasePerformFragment
{

    /**
     * Gets its only action in init_; onResume registers with it only after onCreate has filled it.
     */
    private final IntentFilter intentFilter1_ = new IntentFilter();
    /**
     * Forwards every connectivity broadcast to onConnectivityChange. It is only registered between
     * onResume and onPause.
     */
    private final BroadcastReceiver onConnectivityChangeReceiver_ = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            BasePerformFragment_.this.onConnectivityChange();
        }

    }
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate so the beans and drawables exist when the base reads
        // them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new ValraVanPreferences_(getActivity());
        // Resources are resolved against the host activity, so init_ needs the fragment attached.
        white = ContextCompat.getColor(getActivity(), R.color.white);
        resume_icon = ContextCompat.getDrawable(getActivity(), R.drawable.ic_resume_icon);
        lock_active = ContextCompat.getDrawable(getActivity(), R.drawable.ic_lock_perform_icon);
        lock_inactive = ContextCompat.getDrawable(getActivity(), R.drawable.ic_unloack_icon);
        sound_inactive = ContextCompat.getDrawable(getActivity(), R.drawable.ic_audio_mute_icon);
        intentFilter1_.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Both helpers come from their getInstance_ factories, given the host activity.
        workoutDB = WorkoutDatabase_.getInstance_(getActivity());
        workoutUtility = WorkoutUtility_.getInstance_(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on the activity, so onPause must unregister it from that same activity.
        getActivity().registerReceiver(onConnectivityChangeReceiver_, intentFilter1_);
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, the reverse of onResume, so no broadcast reaches a
        // paused fragment.
        getActivity().unregisterReceiver(onConnectivityChangeReceiver_);
        super.onPause();
    }

    public static BasePerformFragment_.FragmentBuilder_ builder() {
        return new BasePerformFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BasePerformFragment_.FragmentBuilder_, BasePerformFragment>
    {


        @Override
        public BasePerformFragment build() {
            BasePerformFragment_ fragment_ = new BasePerformFragment_();
            // The builder has no setters of its own, so the fragment gets only what the base
            // builder put in args.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
