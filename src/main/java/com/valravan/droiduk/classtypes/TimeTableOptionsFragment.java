/*
 * Options sheet with two entries, browsing classes and logging a class. Each entry opens
 * FragmentHolderActivity on the class main fragment with different extras and then dismisses the
 * sheet. setup puts an icon on the left of each button and hides the log entry when there is no
 * access token.
 */
package com.valravan.droiduk.classtypes;

import android.content.Intent;
import android.view.View;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.support.ValraVanApplication;
import com.valravan.droiduk.support.OptionsFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_time_table_options)
public class TimeTableOptionsFragment extends OptionsFragment {

    /**
     * Both buttons are bound by view lookup before setup runs, so setup can use them directly.
     */
    @ViewById(R.id.class_browse)
    Button class_browse;
    @ViewById(R.id.log_class)
    Button log_class;

    @AfterViews
    void setup() {

        // The icon goes in the left slot only; the top, right and bottom drawables are cleared
        // with null.
        class_browse.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.time_table), null, null, null);

        String access_token = ValraVanApplication.getInstance().getAccessToken();

        // logging a class is only offered to signed-in users
        if (access_token == null || access_token.isEmpty()) {
            log_class.setVisibility(View.GONE);
        } else {
            log_class.setCompoundDrawablesWithIntrinsicBounds(getOptionIcon(R.drawable.calender_option), null, null, null);
        }
    }


    @Click(R.id.class_browse)
    void classtypeClick() {
        // Both handlers open the same screen and differ only in their extras. Here
        // SHOW_CLASSES_RELATED_CLUB is true and there is no LOG_CLASS_OPTION.
        Intent hotspotClubIntent = FragmentHolderActivity_.intent(getActivity()).get();
        hotspotClubIntent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_CLASS_MAIN_FRAGMENT);
        hotspotClubIntent.putExtra("SHOW_CLASSES_RELATED_CLUB", true);
        getActivity().startActivity(hotspotClubIntent);
        // The sheet is dismissed after the activity is started, so it does not stay open behind
        // the new screen.
        dismiss();
    }


    @Click(R.id.log_class)
    void logClass() {
        Intent searchByMapIntent = FragmentHolderActivity_.intent(getActivity()).get();
        searchByMapIntent.putExtra("selected_fragment", TopMenuActivity.FRAGMENT_CLASS_MAIN_FRAGMENT);
        // For logging, the flags are reversed: related-club classes are off and LOG_CLASS_OPTION
        // is set to true.
        searchByMapIntent.putExtra("SHOW_CLASSES_RELATED_CLUB", false);
        searchByMapIntent.putExtra("LOG_CLASS_OPTION", true);

        getActivity().startActivity(searchByMapIntent);
        dismiss();
    }
}
