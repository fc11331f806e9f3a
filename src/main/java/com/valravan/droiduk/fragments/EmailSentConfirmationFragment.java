/*
 * Shows the confirmation screen after an email is sent. It replaces the toolbar's up arrow with a
 * close button that acts as a back press, then sets the title and the header font.
 */
package com.valravan.droiduk.fragments;

import android.view.View;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_email_link_confirmation)
public class EmailSentConfirmationFragment extends ToolbarBaseFragment {

    @ViewById(R.id.email_confirmation_header)
    TextView email_confirmation_header;

    @AfterViews
    protected void setUp() {
        getBaseActionBarActivity().setDisplayHomeAsUpEnabled(false);
        // menu_close_button is a view on the host activity, so it stays visible and keeps this
        // click listener after the fragment leaves, unless other code changes it.
        getBaseActionBarActivity().menu_close_button.setVisibility(View.VISIBLE);
        setTitle(R.string.CF_EMAILSENT_HEADER);
        email_confirmation_header.setFont(getString(R.string.font_regular));
        getBaseActionBarActivity().menu_close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the activity's back handling instead of dismissing the fragment
                // directly.
                getActivity().onBackPressed();
            }
        });
    }
}
