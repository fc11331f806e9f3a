/*
 * Shows a card of class types that the user can star as favourites. The chosen tags are kept as
 * one comma-separated string in preferences, and each add or removal queues a background sync job.
 * Once the views are bound, setup loads the star drawables and calls populateContent, which
 * rebuilds the checkbox rows from the stored string. EventBus links this card to a separate
 * selector: find_more posts the current selection out, and a returning ClassSelectedEvent replaces
 * the selection, saves it and redraws the rows.
 */
package com.valravan.droiduk.classtypes;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.CheckedTextView;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.CoreActivity;
import com.valravan.droiduk.R;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase;
import com.valravan.droiduk.support.events.ClassSelectComplete;
import com.valravan.droiduk.support.events.ClassSelectEvent;
import com.valravan.droiduk.support.events.ClassSelectedEvent;
import com.valravan.droiduk.support.jobs.ClassFavouriteJob;
import com.valravan.droiduk.support.models.ClassType;
import com.valravan.droiduk.support.models.Classpreference;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.springframework.util.StringUtils;

@EFragment(R.layout.card_selector)
public class ClassFavouriteFragment extends Fragment {

    @ViewById(R.id.selections)
    LinearLayout selections;

    @ViewById(R.id.selections_list)
    LinearLayout selections_list;

    @ViewById(R.id.dash_select_title)
    TextView dash_select_title;

    @ViewById(R.id.find_more)
    Button find_more;

    @ViewById(R.id.favourite_complete)
    Button favourite_complete;


    @StringRes(R.string.DASHBOARD_FAVOURITE_CLASS_SUCCESS_MESSAGE)
    String complete_message;

    @StringRes(R.string.DASHBOARD_FAVOURITE_CLASS_TYPES_TITLE)
    String title;

    @StringRes(R.string.DASHBOARD_FAVOURITE_CLASS_TYPES_FIND_BUTTON_TITLE)
    String find;

    @StringRes(R.string.dash_select_something)
    String error;


    @Bean
    ClasstypeDatabase finder;

    @Pref
    ValraVanPreferences_ preferences;

    CoreActivity activity;

    /**
     * Gets the tag of each row that populateContent builds appended to it.
     */
    ArrayList<String> classIndex = new ArrayList<>();
    /**
     * Holds the starred tags. populateContent, the row click handlers and saveFavourites all share
     * this list, and it is what gets written to preferences.
     */
    ArrayList<String> selectedOptions = new ArrayList<>();
    /**
     * Class types shown as rows by the most recent populateContent call.
     */
    List<ClassType> list;


    private Drawable outline,filled;

    /**
     * Pixel size of the 20dp dimension, used as both width and height of each star drawable.
     */
    private int dimen;

    @AfterViews
    void setup() {
        activity = (CoreActivity)getActivity();
        dash_select_title.setText(title);
        find_more.setText(Html.fromHtml("<b>"+find+"</b>"));

        dimen = getResources().getDimensionPixelSize(R.dimen.dimen_20_dp);
        outline = getResources().getDrawable(R.drawable.ic_star_outline_icon);
        filled = getResources().getDrawable(R.drawable.unfavorite);

        // setCompoundDrawables draws with the drawable's existing bounds, so both stars need
        // explicit bounds. At a density of 2, for example, 20dp gives a 40px by 40px star.
        outline.setBounds(0, 0, dimen, dimen);
        filled.setBounds(0, 0, dimen, dimen);
        populateContent();
    }

    @Click(R.id.find_more)
    void startClassSelector() {
        // Sends the current selection to whatever handles ClassSelectEvent. The updated selection
        // returns through onEventMainThread below.
        EventBus.getDefault().post(new ClassSelectEvent(selectedOptions));

    }

    @Click(R.id.favourite_complete)
    void finishedFavourites() {
        EventBus.getDefault().post(new ClassSelectComplete());

    }

    /**
     * Set through setDashBoardDoneButtonVisible and read only in populateContent, so a change
     * takes effect on the next rebuild.
     */
    boolean isDahboardDonebuttonVisible = false;

    /**
     * EventBus calls this on the main thread while the fragment is registered. A non-empty
     * selection is copied into a new list, and an empty one clears the existing list; then the
     * selection is saved and the rows rebuilt. The rebuild reloads selectedOptions from the string
     * that saveFavourites has just stored.
     */
    public void onEventMainThread(ClassSelectedEvent event) {
        if (event.getSelectedOptions().size() > 0)
            selectedOptions = new ArrayList<>(event.getSelectedOptions());
        else
            selectedOptions.clear();
        saveFavourites();
        populateContent();
    }

    /**
     * Enables the done button only when something is selected. The selection is stored as one
     * joined string, so ["yoga","spin"] becomes "yoga,spin". Then, for each selected tag,
     * favourites are marked unsynced and a create job is queued; an empty selection queues no
     * jobs.
     */
    public void saveFavourites() {
        if (selectedOptions != null && selectedOptions.size() > 0) {
            favourite_complete.setEnabled(true);
        } else {
            favourite_complete.setEnabled(false);
        }
        preferences.favouriteClasses().put(StringUtils.collectionToCommaDelimitedString(selectedOptions));
        for (String tag : selectedOptions) {
            preferences.isClassFavSyncd().put(false);
            ClassFavouriteJob job = new ClassFavouriteJob();
            job.setCreatedObject(new Classpreference(preferences.userId().get(), tag));
            ((CoreActivity)getActivity()).getManager().addJobInBackground(job);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart can run several times, but registration is undone only in onDestroy, so this
        // check avoids a second registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void setDashBoardDoneButtonVisible(boolean isVisible){
        isDahboardDonebuttonVisible = isVisible;
    }

    /**
     * Rebuilds every row from preferences rather than from the in-memory list, so selectedOptions
     * is replaced by the stored value.
     */
    public void populateContent() {
        if(isDahboardDonebuttonVisible)
            favourite_complete.setVisibility(View.VISIBLE);
        else
            favourite_complete.setVisibility(View.GONE);
        selectedOptions.clear();
        selectedOptions.addAll(StringUtils.commaDelimitedListToSet(preferences.favouriteClasses().get()));
        // Without saved favourites, show the first three class types as suggestions
        if (selectedOptions == null || selectedOptions.isEmpty()) {
            list = finder.findAll();
            // With no favourites and five class types, for example, subList(0, 3) keeps the first
            // three, shown with outline stars. With two or three types, all of them are shown.
            if (list.size() > 3) {
                list = list.subList(0, 3);
            }
        } else {
            // When favourites exist, only the matching class types are listed, and each one whose
            // tag is selected starts checked.
            list = finder.findAllByFavourite(new HashSet<>(selectedOptions));
        }
        // Removing the old rows first keeps repeated calls from stacking duplicate rows.
        selections_list.removeAllViews();
        for (ClassType c : list) {
            classIndex.add(c.getTag());
            CheckedTextView view = (CheckedTextView) LayoutInflater.from(getActivity()).inflate(R.layout.dashboard_checkbox, null);
            view.setText(c.getName());
            view.setTag(c.getTag());
            // The outline star is the default, swapped for the filled star below when the tag is
            // selected.
            view.setCompoundDrawables(null,null,outline,null);
            if (selectedOptions.contains(c.getTag())) {
                view.setChecked(true);
                view.setCompoundDrawables(null,null,filled,null);

            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckedTextView view = (CheckedTextView)v;
                    // toggle runs only at the end, so isChecked gives the state before the click.
                    // A checked row is being unstarred: a delete job is queued and its tag
                    // dropped. Otherwise the tag is added and a create job is queued.
                    if (view.isChecked()) {
                        preferences.isClassFavSyncd().put(false);
                        ClassFavouriteJob job = new ClassFavouriteJob();
                        job.setDeletedClass(v.getTag().toString());
                        ((CoreActivity)getActivity()).getManager().addJobInBackground(job);
                        selectedOptions.remove(v.getTag().toString());
                        view.setCompoundDrawables(null,null,outline,null);
                    } else {
                        preferences.isClassFavSyncd().put(false);
                        selectedOptions.add(v.getTag().toString());
                        view.setCompoundDrawables(null,null,filled,null);
                        ClassFavouriteJob job = new ClassFavouriteJob();
                        job.setCreatedObject(new Classpreference(preferences.userId().get(), v.getTag().toString()));
                        ((CoreActivity)getActivity()).getManager().addJobInBackground(job);
                    }
                    view.toggle();
                    // saveFavourites then stores the updated list and queues a create job for
                    // every tag still selected, not just the one clicked.
                    saveFavourites();
                }
            });

            selections_list.addView(view);
        }
    }
}
