/*
 * Options overlay for the virtual class list: it labels the sort button from its arguments and
 * turns each button tap into an event on the default EventBus or a help screen launch, dismissing
 * itself afterwards.
 */
package com.valravan.droiduk.virtualclasses.fragments;

import android.content.Intent;
import android.view.View;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.FragmentHolderActivity_;
import com.valravan.droiduk.R;
import com.valravan.droiduk.TopMenuActivity;
import com.valravan.droiduk.help.HelpFragment;
import com.valravan.droiduk.support.OptionsFragment;
import com.valravan.droiduk.support.events.VirtualClassChromeCastEvent;
import com.valravan.droiduk.support.events.VirtualClassOptionEvent;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.virtual_class_option)
public class VirtualClassOptionsFragment extends OptionsFragment {

    @ViewById(R.id.sort_btn)
    Button sortListBtn;

    @ViewById(R.id.help_btn)
    Button helpBtn;

    @ViewById(R.id.connect_chromecast_btn)
    Button connectChromeCastBtn;

    @FragmentArg
    boolean sortOptionVisible;

    /**
     * The current sort state passed in by the caller; this fragment never changes it, it only
     * sends its opposite.
     */
    @FragmentArg
    boolean isSort;

    @AfterViews
    protected void setup(){
        if(sortOptionVisible) {
            sortListBtn.setVisibility(View.GONE);
        }
        // isSort true shows the sort-by-date string, and false shows the alphabetical one.
        if(isSort)
            sortListBtn.setText(getActivity().getString(R.string.MENU_SECTION_SORT_BY_DATE));
        else
            sortListBtn.setText(getActivity().getString(R.string.SORT_ALPHABATICALLY));
    }

    @Click(R.id.sort_btn)
    protected void sortVirtualClassList(){
        // Sends the label that was shown together with the flipped flag; for example, isSort false
        // shows the alphabetical label and posts that label with true.
        EventBus.getDefault().post(new VirtualClassOptionEvent(sortListBtn.getText().toString(),!isSort));
        dismissMe();
    }

    @Click(R.id.help_btn)
    protected void showHelpScreen(){
        // Opens the help screen through the holder activity with the on-demand Chromecast screen
        // type and the help fragment selector, then closes this overlay.
        Intent intent = FragmentHolderActivity_.intent(getCoreActivity()).screenType(HelpFragment.ON_DEMAND_CHROMECAST).get();
        intent.putExtra("selected_fragment",TopMenuActivity.FRAGMENT_HELP_FRAGMENT);
        startActivity(intent);
        dismissMe();
    }

    @Click(R.id.connect_chromecast_btn)
    protected void connectChromeCast(){
        EventBus.getDefault().post(new VirtualClassChromeCastEvent());
        dismissMe();
    }

    @Click(R.id.overlay)
    @Override
    protected void dismissMe() {
        // Tapping the overlay and each action handler all end here, removing the fragment through
        // dismiss().
        dismiss();
    }
}
