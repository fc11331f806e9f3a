/*
 * Dialog of list options for the class list. Each click is forwarded to the registered listener
 * and then the dialog is dismissed. The two fragment arguments decide whether the view-all button
 * is shown and which scope its label names.
 */
package com.valravan.droiduk.classtypes;

import android.view.View;
import android.widget.ImageView;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.OptionsFragment;

import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_class_main_options)
public class ClassMainOptionsFragment extends OptionsFragment {
    /**
     * When no listener is set, option clicks do nothing and the dialog stays open.
     */
    OnOptionClickListener listener;

    @FragmentArg
    public boolean showViewAllOption = false;

    @FragmentArg
    public boolean isToShowAllClubsText = true;

    @ViewById(R.id.editFavClubIcon)
    ImageView editFavClubIcon;

    @ViewById(R.id.viewAllClasses)
    Button viewAllClasses;

    @ViewById (R.id.showClassesClubc)
    ImageView showClassesClubc;

    public Set<String> selectedClubs;

    @AfterViews
    void setup() {
        // When hidden, the view-all button and the club icon are both removed from layout;
        // editFavClubIcon is left unchanged either way.
        if(showViewAllOption) {
            viewAllClasses.setVisibility(View.VISIBLE);
            if(isToShowAllClubsText) {
                viewAllClasses.setText(getResources().getString(R.string.VIEW_ALL_CLASSES_ALL_CLUBS));
            } else {
                viewAllClasses.setText(getResources().getString(R.string.VIEW_ALL_CLASSES_SELECTED_CLUBS));
            }
        } else {
            viewAllClasses.setVisibility(View.GONE);
            showClassesClubc.setVisibility(View.GONE);
        }
    }

    @Click(R.id.editClubs)
    void onEditFavClicked() {
        if(listener != null) {
            listener.onOnlyFavOptionClicked();
            dismiss();
        }
    }

    @Click(R.id.viewAllClasses)
    void onViewAllClassesClicked() {
        if(listener != null) {
            listener.onViewAllClassesClicked();
            dismiss();
        }
    }

    /**
     * Implemented by ClassMainFragment, which opens the club picker or toggles the club
     * restriction.
     */
    interface OnOptionClickListener {
        void onOnlyFavOptionClicked();

        void onViewAllClassesClicked();
    }

    public void setListener(OnOptionClickListener listener) {
        this.listener = listener;
    }
}
