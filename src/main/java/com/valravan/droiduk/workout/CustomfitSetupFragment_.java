/*
 * Wraps CustomfitSetupFragment with its lifecycle wiring. onCreate fills in the two request
 * clients, the database helper and dashDao, and onCreateView inflates the customfit layout when
 * the parent returns no view. onViewCreated then triggers onViewChanged, which looks up the views,
 * attaches the get-started click and calls setup. showWebview and showTargetInfo are handed to the
 * UI thread, while getLink and loadTargets run on BackgroundExecutor, and each then runs the
 * parent's body. The helper taken in onCreate is released in onDestroy, and the view fields are
 * cleared in onDestroyView.
 */
package com.valravan.droiduk.workout;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valravan.droiduk.R;
import com.valravan.droiduk.support.DatabaseHelper;
import com.valravan.droiduk.support.models.DashboardSummaryResult;
import com.valravan.droiduk.support.requests.CustomfitRequest_;
import com.valravan.droiduk.support.requests.ValraVanApiRequests_;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.sql.SQLException;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;

public final class CustomfitSetupFragment_
    extends CustomfitSetupFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this fragment. onCreate makes it the current notifier so that the
     * registration in init_ attaches this fragment as its listener, and onViewCreated fires it.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();
    private View contentView_;
    private DatabaseHelper databaseHelper_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while init_ and super.onCreate run, so
        // registerOnViewChangedListener lands on it. The previous notifier is put back afterwards
        // so later registrations elsewhere are not captured here.
        org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the parent's onCreate already sees client,
        // customfitRequest and dashDao assigned.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null before onCreateView and after onDestroyView, so lookups made then leave the
     * fields null. The cast is unchecked, so asking for the wrong view type fails only where the
     * caller uses the result.
     */
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the parent wins. The fallback inflates with attachToRoot false
        // because the fragment manager adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.customfit, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references keeps a fragment that outlives its view from holding on to the
        // destroyed view hierarchy.
        contentView_ = null;
        this.webView = null;
        this.welcome = null;
        this.welcome_text = null;
        this.progress_terms = null;
    }

    private void init_(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        client = new ValraVanApiRequests_(getActivity());
        customfitRequest = new CustomfitRequest_(getActivity());
        // Each getHelper here is paired with the releaseHelper in onDestroy, which keeps
        // OpenHelperManager's usage count balanced.
        databaseHelper_ = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
        try {
            dashDao = databaseHelper_.getDao(DashboardSummaryResult.class);
        } catch (SQLException e) {
            Log.e("CustomfitSetupFragment_", "Could not create DAO dashDao", e);
        }
        // Without this call the fragment manager would never call onCreateOptionsMenu for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, when contentView_ is already set, so every
        // lookup in onViewChanged can find its view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static CustomfitSetupFragment_ .FragmentBuilder_ builder() {
        return new CustomfitSetupFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webView = ((WebView) hasViews.internalFindViewById(R.id.webview));
        welcome = hasViews.internalFindViewById(R.id.welcome);
        welcome_text = ((TextView) hasViews.internalFindViewById(R.id.welcome_text));
        progress_terms = ((ProgressBar) hasViews.internalFindViewById(R.id.progress_terms));
        View view_get_started = hasViews.internalFindViewById(R.id.get_started);
        // The click handler is attached only if the layout actually has a get_started view.
        if (view_get_started!= null) {
            view_get_started.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    getStarted();
                }

            }
            );
        }
        // setup runs only after all four view fields have been assigned.
        setup();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.title_bar_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    void showWebview(final String url) {
        // An empty id and a zero delay hand the parent's body to the main thread without delay or
        // cancellation grouping. The url is captured as a final copy of the reference.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CustomfitSetupFragment_.super.showWebview(url);
            }

        }
        , 0L);
    }

    @Override
    void showTargetInfo(final int target, final boolean cancelled) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CustomfitSetupFragment_.super.showTargetInfo(target, cancelled);
            }

        }
        , 0L);
    }

    @Override
    void getLink() {
        // The empty id and empty serial mean the task runs at once, with no cancellation group and
        // no queueing behind other tasks.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CustomfitSetupFragment_.super.getLink();
                } catch (Throwable throwable) {
                    // Any throwable is passed to the default uncaught handler, so a failure on the
                    // worker thread is reported as it would be on an ordinary thread instead of
                    // being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    @Override
    void loadTargets() {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    CustomfitSetupFragment_.super.loadTargets();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }
            }

        }
        ;
        BackgroundExecutor.execute(task_);
    }

    @Override
    public void onDestroy() {
        // The helper is released before super.onDestroy, and the field is nulled so it cannot be
        // used after release.
        OpenHelperManager.releaseHelper();
        databaseHelper_ = null;
        super.onDestroy();
    }

    /**
     * build creates this wired subclass rather than the bare parent, and sets the collected args
     * as its arguments.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<CustomfitSetupFragment_ .FragmentBuilder_, CustomfitSetupFragment>
    {


        @Override
        public CustomfitSetupFragment build() {
            CustomfitSetupFragment_ fragment_ = new CustomfitSetupFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
