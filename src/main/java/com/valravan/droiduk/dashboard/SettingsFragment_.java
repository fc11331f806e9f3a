/*
 * A subclass that builds and wires SettingsFragment around the Android lifecycle. onCreate injects
 * the preferences, the two strings and the logout job; onCreateView supplies the settings layout;
 * onViewCreated leads to onViewChanged, which binds every view field, attaches the click handlers
 * and finally calls setup. retrieveUrl and cleanup are handed to a background executor and
 * goToLink to the UI thread, each then running the parent's body. onDestroyView nulls every view
 * field until the next view is created.
 */
package com.valravan.droiduk.dashboard;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.jobs.LogoutJob_;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingsFragment_ extends SettingsFragment implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance notifier is made the static current one only while init_ runs, so that
        // init_ registers this fragment on it; the previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because lookups go through the
        // stored content view.
        return (contentView_ == null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is tried first; only when it returns null is the settings layout
        // inflated, without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.settings, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Every view reference is cleared after the parent's teardown; onViewChanged fills them
        // again when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        calendarSwitch = null;
        notificationsSwitch = null;
        reminder_frame = null;
        calendar_frame = null;
        settingHeaderLayout = null;
        emailLayout = null;
        myPurchageLayout = null;
        inviteFriends = null;
        editProfile = null;
        logoutLayout = null;
        nameHeaderLayout = null;
        emailTextView = null;
        nameHeaderTextView = null;
        editProfileBorderView = null;
        helpLayout = null;
        aboutLayout = null;
        countryName = null;
        locationSetting = null;
        languageName = null;
        membershipLayout = null;
        membershipValueTextView = null;
    }

    /**
     * Called inside onCreate before super.onCreate, so the injected values exist before the
     * parent's create logic; it needs getActivity() to be non-null.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        preferences = new ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        settings_title = resources_.getString(R.string.CF_SETTINGS_INFO_TXT);
        feedback_link = resources_.getString(R.string.feedback_link);
        logoutCleanup = LogoutJob_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Dispatches to onViewChanged, so setup runs once for each created view, after the fields
        // are bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Binds each view field by id. A missing id leaves that field null and skips its click
     * listener. The languageSetting row has no field and is looked up only to attach its listener.
     * setup is called last so that it sees bound views.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        calendarSwitch = ((Switch) hasViews.internalFindViewById(R.id.calendarSwitch));
        notificationsSwitch = ((Switch) hasViews.internalFindViewById(R.id.notificationsSwitch));
        reminder_frame = ((RelativeLayout) hasViews.internalFindViewById(R.id.reminder_frame));
        calendar_frame = ((RelativeLayout) hasViews.internalFindViewById(R.id.calendar_frame));
        settingHeaderLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.settingHeaderLayout));
        emailLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.emailLayout));
        myPurchageLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.myPurchageLayout));
        inviteFriends = ((RelativeLayout) hasViews.internalFindViewById(R.id.inviteFriends));
        editProfile = ((RelativeLayout) hasViews.internalFindViewById(R.id.editProfile));
        logoutLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.logoutLayout));
        nameHeaderLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.nameHeaderLayout));
        emailTextView = ((com.selrolin.fontify.TextView) hasViews.internalFindViewById(R.id.emailTextView));
        nameHeaderTextView = ((com.selrolin.fontify.TextView) hasViews.internalFindViewById(R.id.nameHeaderTextView));
        editProfileBorderView = hasViews.internalFindViewById(R.id.editProfileBorderView);
        helpLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.helpLayout));
        aboutLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.aboutLayout));
        countryName = ((com.selrolin.fontify.TextView) hasViews.internalFindViewById(R.id.countryName));
        locationSetting = ((RelativeLayout) hasViews.internalFindViewById(R.id.locationSetting));
        languageName = ((com.selrolin.fontify.TextView) hasViews.internalFindViewById(R.id.languageName));
        membershipLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.membershipLayout));
        membershipValueTextView = ((com.selrolin.fontify.TextView) hasViews.internalFindViewById(R.id.membershipValueTextView));
        View view_languageSetting = hasViews.internalFindViewById(R.id.languageSetting);
        if (myPurchageLayout!= null) {
            myPurchageLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onMyPurcaseClicke();
                }
            }
            );
        }
        if (inviteFriends!= null) {
            inviteFriends.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onInviteClicked();
                }
            }
            );
        }
        if (editProfile!= null) {
            editProfile.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onEditProfileClicked();
                }
            }
            );
        }
        if (logoutLayout!= null) {
            logoutLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.logout();
                }
            }
            );
        }
        if (helpLayout!= null) {
            helpLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onHelpClicked();
                }
            }
            );
        }
        if (aboutLayout!= null) {
            aboutLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onAboutClicked();
                }
            }
            );
        }
        if (view_languageSetting!= null) {
            view_languageSetting.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onLanguageSettingClicked();
                }
            }
            );
        }
        if (locationSetting!= null) {
            locationSetting.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onLocationSettingClicked();
                }
            }
            );
        }
        if (membershipLayout!= null) {
            membershipLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingsFragment_.this.onMembershipItemClicked();
                }
            }
            );
        }
        setup();
    }

    @Override
    void goToLink(final String url) {
        // Runs the parent's body on the main thread with no id and no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SettingsFragment_.super.goToLink(url);
            }
        }
        , 0L);
    }

    @Override
    void retrieveUrl(final String url_end, final View clickedButton) {
        // The task id cancel_on_destroy matches the annotation on the parent method. Any Throwable
        // from the parent body is passed to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("cancel_on_destroy", 0L, "") {

            @Override
            public void execute() {
                try {
                    SettingsFragment_.super.retrieveUrl(url_end, clickedButton);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void cleanup() {
        // Same hand-off as retrieveUrl, but with an empty id.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    SettingsFragment_.super.cleanup();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * build() returns the wired SettingsFragment_ typed as the parent class, with the collected
     * arguments bundle already set on it.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SettingsFragment>
    {


        @Override
        public SettingsFragment build() {
            SettingsFragment_ fragment_ = new SettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
