/*
 * Subclass that fills in what the parent's annotations declare. onCreate installs this fragment's
 * view-change notifier while init_ loads preferences, strings, dimensions and beans. onCreateView
 * inflates the tabbed list container when the parent returns no view. onViewCreated triggers
 * onViewChanged, which looks up the views, hooks the filter_more click, then runs initFilters and
 * setup in that order. onDestroyView drops the view references, and loadContent is queued to the
 * UI thread.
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

public final class TimeMainFragment_
    extends TimeMainFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that registerOnViewChangedListener in init_ attaches to
        // this fragment's notifier; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, since contentView_ is null
        // then.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.tabbed_list_container, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling pager makes a ListUpdater that finishes after the view is gone skip its pager
        // move.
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
        Resources resources_ = getActivity().getResources();
        preferences = new ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pageTitle = resources_.getString(R.string.CLASS_LIST_TITLE);
        timetable_search_title = resources_.getString(R.string.LIST_TOOLBAR_SEARCH_PLACEHOLDER);
        no_class_results = resources_.getString(R.string.CLASS_LIST_ZERO_CONTENT_DESCRIPTION);
        no_favourite_classes_found = resources_.getString(R.string.CLASS_LIST_ZERO_CONTENT_DESCRIPTION);
        no_search_classes_found = resources_.getString(R.string.CLASS_LIST_ZERO_CONTENT_TITLE);
        no_clubs_selected = resources_.getString(R.string.CLASS_LIST_ZERO_CONTENT_NO_CLUBS_DESCRIPTION);
        hint_height = resources_.getDimension(R.dimen.timetable_placeholder_height);
        timetable_row_height = resources_.getDimension(R.dimen.timetable_row_height);
        dateAdapter = DateAdapter_.getInstance_(getActivity());
        clubDatabaseInterface = ClubDatabase_.getInstance_(getActivity());
        classDatabaseInterface = ClassDatabase_.getInstance_(getActivity());
        typeFinder = ClasstypeDatabase_.getInstance_(getActivity());
        bookingHelper = BookingDatabase_.getInstance_(getActivity());
        // classDB and typeFinder are both obtained through ClasstypeDatabase_.getInstance_.
        classDB = ClasstypeDatabase_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static TimeMainFragment_.FragmentBuilder_ builder() {
        return new TimeMainFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup can be null when the layout lacks that id, as the parent's null checks on
        // filterBar allow.
        filterBar = ((FilterView) hasViews.internalFindViewById(R.id.filters));
        noResults = ((NoResultView) hasViews.internalFindViewById(R.id.no_results));
        quickRevealHeader = hasViews.internalFindViewById(R.id.quickReveal);
        down = ((ImageView) hasViews.internalFindViewById(R.id.down_icon));
        dateList = ((Gallery) hasViews.internalFindViewById(R.id.galleryView));
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.viewpager));
        View view_filter_more = hasViews.internalFindViewById(R.id.filter_more);
        {
            if (view_filter_more!= null) {
                view_filter_more.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TimeMainFragment_.this.showFilter();
                    }

                });
            }
        }
        // initFilters runs before setup, after every view field has been assigned.
        initFilters();
        setup();
    }

    @Override
    public void loadContent() {
        // Posts the parent's loadContent to the UI thread with no delay, so it runs later even
        // when called from the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TimeMainFragment_.super.loadContent();
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TimeMainFragment_.FragmentBuilder_, TimeMainFragment>
    {


        @Override
        public TimeMainFragment build() {
            // Each build returns a new instance carrying the builder's arguments.
            TimeMainFragment_ fragment_ = new TimeMainFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
