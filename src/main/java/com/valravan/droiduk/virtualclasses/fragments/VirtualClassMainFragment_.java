/*
 * Extends the virtual class list fragment with dependency setup, view binding, click wiring and
 * thread dispatch. init_ runs inside onCreate while this instance's notifier is current,
 * registering the listener and creating the preferences, adapter, workout utility and request
 * client. After the view exists, onViewChanged binds the list, search and filter views, hooks up
 * the clear-search and filter buttons, then calls setUp(). Database reads, filtering, searching
 * and favourite updates are pushed to a background executor, while the methods that render their
 * results are posted back to the main thread.
 */
package com.valravan.droiduk.virtualclasses.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selrolin.fontify.Button;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.VirtualClass;
import com.valravan.droiduk.support.models.VirtualClassSearchResult;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;
import com.valravan.droiduk.support.requests.VirtualClassRequests_;
import com.valravan.droiduk.support.views.FilterViewAdvanced;
import com.valravan.droiduk.support.views.NoResultView;
import com.valravan.droiduk.virtualclasses.support.VirtualClassAdapter_;
import com.valravan.droiduk.workout.fragments.WorkoutUtility_;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VirtualClassMainFragment_
    extends VirtualClassMainFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier during init_ makes registerOnViewChangedListener attach to it;
        // the previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null until onCreateView stores the root, and again after onDestroyView clears it.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the virtual class layout only when the superclass creates no view of its
        // own; false for attachToRoot leaves attaching to the fragment framework.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_virtual_class, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Every field bound in onViewChanged is cleared so the destroyed hierarchy is not held; a
        // recreated view rebinds them.
        mClassList = null;
        progressBar = null;
        filterBar = null;
        retry = null;
        searchLayout = null;
        retryMessage = null;
        noResults = null;
        search_hint = null;
        searchEditTextWithFilter = null;
        clearFilterSearchImageButton = null;
        purchaseSubscription = null;
    }

    private void init_(Bundle savedInstanceState) {
        // These objects are built on every onCreate, before the superclass onCreate, so they exist
        // when it runs.
        preferences = new ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        classAdapter = VirtualClassAdapter_.getInstance_(getActivity());
        workoutUtility = WorkoutUtility_.getInstance_(getActivity());
        client = new VirtualClassRequests_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The casts assume the layout declares these ids with matching view types; a mismatched
        // type throws ClassCastException here.
        mClassList = ((ListView) hasViews.internalFindViewById(R.id.virtual_class_list));
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        filterBar = ((FilterViewAdvanced) hasViews.internalFindViewById(R.id.filters));
        retry = ((Button) hasViews.internalFindViewById(R.id.retry));
        searchLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.searchLayout));
        retryMessage = ((TextView) hasViews.internalFindViewById(R.id.retryMessage));
        noResults = ((NoResultView) hasViews.internalFindViewById(R.id.no_results));
        search_hint = ((com.selrolin.fontify.TextView) hasViews.internalFindViewById(R.id.search_hint));
        searchEditTextWithFilter = ((EditText) hasViews.internalFindViewById(R.id.searchEditTextWithFilter));
        clearFilterSearchImageButton = ((ImageButton) hasViews.internalFindViewById(R.id.clearFilterSearchImageButton));
        purchaseSubscription = ((Button) hasViews.internalFindViewById(R.id.purchaseSubscription));
        // The filter button is looked up but not stored in a field; it is used only to attach its
        // listener.
        View view_filter_button = hasViews.internalFindViewById(R.id.filter_button);
        {
            View view_clearFilterSearchImageButton = ((View) hasViews.internalFindViewById(R.id.clearFilterSearchImageButton));
            // Each listener is set only when its view is present, so a layout lacking one of these
            // ids is tolerated.
            if (view_clearFilterSearchImageButton!= null) {
                view_clearFilterSearchImageButton.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VirtualClassMainFragment_.this.clearSearch();
                    }

                }
                );
            }
        }
        {
            if (view_filter_button!= null) {
                view_filter_button.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VirtualClassMainFragment_.this.showFilter();
                    }

                }
                );
            }
        }
        // Called after all fields and listeners are set, so setUp() works with a fully bound view.
        setUp();
    }

    @Override
    public void afterDataFetchedFromDB(final ArrayList<VirtualClass> virtualClassListLocal) {
        // Posted to the main thread, so a list handed in from any thread is rendered where views
        // may be touched; the list reference itself is passed, not a copy.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassMainFragment_.super.afterDataFetchedFromDB(virtualClassListLocal);
            }
        }, 0);
    }

    @Override
    void renderSearchResults(final String term, final VirtualClassSearchResult results) {
        // The runnable runs after the current main-thread work, so this call returns before the
        // results are rendered.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassMainFragment_.super.renderSearchResults(term, results);
            }
        }, 0);
    }

    @Override
    protected void applyPreferenceFilter(final String text) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VirtualClassMainFragment_.super.applyPreferenceFilter(text);
            }
        }, 0);
    }

    @Override
    public void getDataFromDB() {
        // The database read runs on the background pool with no id or serial, so several calls may
        // run in parallel.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VirtualClassMainFragment_.super.getDataFromDB();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    protected void getFilterData(final String searchString) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VirtualClassMainFragment_.super.getFilterData(searchString);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void executeSearch(final String searchTerm) {
        // The id search_task tags every search, so BackgroundExecutor can cancel pending and
        // running searches by that id; the other tasks here carry no id.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("search_task", 0, "") {


            @Override
            public void execute() {
                try {
                    VirtualClassMainFragment_.super.executeSearch(searchTerm);
                } catch (Throwable e) {
                    // Failures are forwarded to the default uncaught exception handler instead of
                    // being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateFavorites(final boolean isFavorite, final String tag) {
        // Both the flag and the tag are captured as finals and passed to the superclass on the
        // background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    VirtualClassMainFragment_.super.updateFavorites(isFavorite, tag);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, VirtualClassMainFragment>
    {


        @Override
        public VirtualClassMainFragment build() {
            // build returns the base type but creates this subclass, with the builder's args as
            // its arguments.
            VirtualClassMainFragment_ fragment_ = new VirtualClassMainFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
