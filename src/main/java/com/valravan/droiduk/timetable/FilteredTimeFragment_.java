/*
 * Adds to FilteredTimeFragment the field filling, view binding and threading its base code relies
 * on. In onCreate, init_ injects resources, databases and preferences and ends with
 * adjustActivity. onCreateView keeps the root view so lookups can search it. onViewCreated fires
 * the notifier, and onViewChanged binds views, hooks up the filter button, then calls initFilters
 * and setup. onDestroyView drops the view references, and FragmentBuilder_ creates instances
 * carrying arguments.
 */
package com.valravan.droiduk.timetable;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.valravan.droiduk.R;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase_;
import com.valravan.droiduk.clubs.support.ClubDatabase_;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.views.FilterView;
import com.valravan.droiduk.support.views.NoResultView;
import com.valravan.droiduk.timetable.support.ClassDatabase_;
import com.valravan.droiduk.timetable.support.DateAdapter_;
import com.valravan.droiduk.week.support.BookingDatabase_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FilteredTimeFragment_
    extends FilteredTimeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root returned by onCreateView; it is null before the view exists and after onDestroyView,
     * and internalFindViewById then returns null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current while init_ and super.onCreate run, so the listener
        // registered in init_ attaches to it.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout itself when the base onCreateView returns null.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.tabbed_list_container_nofilter, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clearing these after the base call stops the fragment from holding the old view tree;
        // onViewChanged fills them again for the next view.
        super.onDestroyView();
        contentView_ = null;
        filterBar = null;
        noResults = null;
        quickRevealHeader = null;
        down = null;
        quickRevealHeader = null;
        dateList = null;
        pager = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity is used throughout, so the fragment must already be attached when onCreate
        // calls this.
        Resources resources_ = getActivity().getResources();
        preferences = new ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pageTitle = resources_.getString(R.string.CLASS_LIST_TITLE);
        timetable_search_title = resources_.getString(R.string.LIST_TOOLBAR_SEARCH_PLACEHOLDER);
        no_class_results = resources_.getString(R.string.CLASS_LIST_ZERO_CONTENT_DESCRIPTION);
        no_favourite_classes_found = resources_.getString(R.string.CLASS_LIST_ZERO_CONTENT_DESCRIPTION);
        no_search_classes_found = resources_.getString(R.string.CLASS_LIST_ZERO_CONTENT_TITLE);
        no_clubs_selected = resources_.getString(R.string.CLASS_LIST_ZERO_CONTENT_NO_CLUBS_DESCRIPTION);
        title = resources_.getString(R.string.CLASS_LIST_TITLE);
        hint_height = resources_.getDimension(R.dimen.timetable_placeholder_height);
        timetable_row_height = resources_.getDimension(R.dimen.timetable_row_height);
        dateAdapter = DateAdapter_.getInstance_(getActivity());
        clubDatabaseInterface = ClubDatabase_.getInstance_(getActivity());
        classDatabaseInterface = ClassDatabase_.getInstance_(getActivity());
        typeFinder = ClasstypeDatabase_.getInstance_(getActivity());
        bookingHelper = BookingDatabase_.getInstance_(getActivity());
        classDB = ClasstypeDatabase_.getInstance_(getActivity());
        // title is assigned above before this call, and adjustActivity copies it into pageTitle.
        adjustActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the base onViewCreated, with contentView_ already set, so the lookups in
        // onViewChanged find the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FilteredTimeFragment_.FragmentBuilder_ builder() {
        return new FilteredTimeFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        filterBar = ((FilterView) hasViews.internalFindViewById(R.id.filters));
        noResults = ((NoResultView) hasViews.internalFindViewById(R.id.no_results));
        quickRevealHeader = hasViews.internalFindViewById(R.id.quickReveal);
        down = ((ImageView) hasViews.internalFindViewById(R.id.down_icon));
        dateList = ((Gallery) hasViews.internalFindViewById(R.id.galleryView));
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
        View contentView_ = hasViews.internalFindViewById(R.id.filter_more);
        // The filter-more view gets its click handler only when the layout contains it.
        if (contentView_!= null) {
            contentView_.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showFilter();
                }

            }
            );
        }
        // initFilters runs before setup, and both run after every view field is bound; each new
        // view repeats the whole sequence.
        initFilters();
        setup();
    }

    @Override
    public void loadContent() {
        // Posts the base loadContent to the main thread with no delay, so a caller on any thread
        // returns at once and the loading happens later.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FilteredTimeFragment_ .super.loadContent();
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FilteredTimeFragment_.FragmentBuilder_, FilteredTimeFragment>
    {


        /**
         * Returns a FilteredTimeFragment_, typed as its base class, with the builder's arguments
         * attached.
         */
        @Override
        public FilteredTimeFragment build() {
            FilteredTimeFragment_ fragment_ = new FilteredTimeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
