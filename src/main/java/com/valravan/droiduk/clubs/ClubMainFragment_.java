/*
 * Subclass of ClubMainFragment that fills the parent's fields with resources, singletons and
 * views, and moves two parent methods onto other threads. onCreate makes its own
 * OnViewChangedNotifier the current one while init_ registers this fragment, so onViewCreated can
 * later fire it and reach onViewChanged. onViewChanged looks up the views by id, hooks the filter
 * button, then calls initFilters and checkPermissions once every field is bound. onDestroyView
 * drops the view references again, and internalFindViewById returns null whenever no root view is
 * held. loadContent runs the parent's loading on a background thread, and renderContent hands the
 * parent's rendering to the UI thread.
 */
package com.valravan.droiduk.clubs;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.clubs.support.ClubDatabase_;
import com.valravan.droiduk.clubs.support.ClubListAdapter_;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.views.FilterView;
import com.valravan.droiduk.support.views.NoResultView;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubMainFragment_
    extends ClubMainFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener in init_ attach this fragment to its own
        // notifier; the previous notifier is put back after super.onCreate so later registrations
        // elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView no root is held, so lookups give null
        // instead of throwing.
        if (contentView_ == null) {
            return ((T) null);
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent wins; list_container is inflated only when the parent returns
        // null, unattached because the framework adds the returned view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.list_container, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // References are cleared only after the parent's teardown, so that teardown can still use
        // them; afterwards the fragment no longer holds the destroyed view tree.
        super.onDestroyView();
        contentView_ = null;
        filterBar = null;
        noResults = null;
        quickRevealHeader = null;
        noDataTextView = null;
        progressBar = null;
        quickRevealHeader = null;
        listView = null;
        search_hint = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() must be non-null here, which holds because onCreate runs while attached;
        // every field is set before init() so init can rely on them.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pageTitle = resources_.getString(R.string.CLUB_LIST_TITLE);
        favourites_start = resources_.getDimension(R.dimen.timetable_placeholder_height);
        listAdapter = ClubListAdapter_.getInstance_(getActivity());
        clubDatabaseInterface = ClubDatabase_.getInstance_(getActivity());
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment, which works only because init_ registered it on
        // this notifier during onCreate.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClubMainFragment_.FragmentBuilder_ builder() {
        return new ClubMainFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these lookups yields null when the inflated layout lacks that id.
        filterBar = ((FilterView) hasViews.internalFindViewById(R.id.filters));
        noResults = ((NoResultView) hasViews.internalFindViewById(R.id.no_results));
        quickRevealHeader = hasViews.internalFindViewById(R.id.quickReveal);
        noDataTextView = ((TextView) hasViews.internalFindViewById(R.id.noDataTextView));
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        listView = ((DynamicListView) hasViews.internalFindViewById(R.id.list));
        search_hint = ((TextView) hasViews.internalFindViewById(R.id.search_hint));
        View view_filter_more = hasViews.internalFindViewById(R.id.filter_more);
        if (view_filter_more!= null) {
            view_filter_more.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubMainFragment_.this.showFilter();
                }

            }
            );
        }
        // Runs after every view field is assigned, so both calls may use them.
        initFilters();
        checkPermissions();
    }

    @Override
    void renderContent(final List<Club> data) {
        // The list can arrive on any thread, for example from the background loadContent; the
        // parent's rendering always runs on the main thread, which view updates need. The call
        // returns before rendering happens.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubMainFragment_.super.renderContent(data);
            }

        }, 0L);
    }

    @Override
    public void loadContent(final boolean isStartJobIfClubNotExist) {
        // Returns at once; the parent's loading runs on a BackgroundExecutor thread, and any
        // Throwable is handed to the default uncaught handler as a plain thread would do.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ClubMainFragment_.super.loadContent(isStartJobIfClubNotExist);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ClubMainFragment_.FragmentBuilder_, ClubMainFragment>
    {


        @Override
        public ClubMainFragment build() {
            // The fragment built is always this subclass, carrying whatever arguments the builder
            // gathered.
            ClubMainFragment_ fragment_ = new ClubMainFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
