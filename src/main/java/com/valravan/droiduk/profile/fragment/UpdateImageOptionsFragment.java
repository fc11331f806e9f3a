/*
 * Sheet of profile-picture actions whose delete button appears only when a profile image URL is
 * stored. Each action button, and Cancel, closes the sheet through dismissMe.
 */
package com.valravan.droiduk.profile.fragment;

import android.text.TextUtils;
import android.view.View;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.OptionsFragment;
import com.valravan.droiduk.support.events.UpdateImageSelectedEvent;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Options for the profile picture. Each choice posts a sticky UpdateImageSelectedEvent. Cancel
 * posts nothing.
 */
@EFragment(R.layout.update_image_options)
public class UpdateImageOptionsFragment extends OptionsFragment {

    /**
     * Injected preferences, from which setup reads the stored profile image URL.
     */
    @Pref
    ValraVanPreferences_ preferences;

    @ViewById
    Button take_picture_option;
    @ViewById
    Button choose_existing;
    @ViewById
    Button delete_picture;
    @ViewById
    Button cancel_option;

    @AfterViews
    void setup() {
        // An empty or missing URL means there is no picture to delete, so the delete button is
        // removed from the layout rather than just hidden.
        if (TextUtils.isEmpty(preferences.profileImageUrl().get())) {
            delete_picture.setVisibility(View.GONE);
        }
    }

    @Click(R.id.take_picture_option)
    void takePictureOption() {
        // Because the event is sticky, a subscriber that registers after the sheet closes still
        // receives the last choice.
        EventBus.getDefault().postSticky(new UpdateImageSelectedEvent(UpdateImageSelectedEvent.CAPTURE_IMAGE));
        dismissMe();
    }

    @Click(R.id.choose_existing)
    void chooseExisting() {
        EventBus.getDefault().postSticky(new UpdateImageSelectedEvent(UpdateImageSelectedEvent.PICK_IMAGE));
        dismissMe();
    }

    @Click(R.id.delete_picture)
    void deletePicture() {
        EventBus.getDefault().postSticky(new UpdateImageSelectedEvent(UpdateImageSelectedEvent.DELETE_PICTURE));
        dismissMe();
    }

    @Click(R.id.cancel_option)
    void cancelOption() {
        dismissMe();
    }
}
