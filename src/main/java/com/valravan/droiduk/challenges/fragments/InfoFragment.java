package com.valravan.droiduk.challenges.fragments;

import android.support.v4.app.Fragment;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * Info tab of the challenge details pager. It shows the text passed in as description, which
 * ChallengeDetailsActivity fills with the challenge's instructions.
 */
@EFragment(R.layout.fragment_challenge_info)
public class InfoFragment extends Fragment {

    @FragmentArg
    String description;

    @ViewById(R.id.info_description)
    TextView infoDescription;

    @AfterViews
    void setup() {
        infoDescription.setText(description);
    }
}
