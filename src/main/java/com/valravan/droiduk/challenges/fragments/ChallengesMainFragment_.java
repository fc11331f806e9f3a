package com.valravan.droiduk.challenges.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.challenges.support.ChallengeListAdapter_;
import com.valravan.droiduk.support.views.FilterViewAdvanced;
import com.valravan.droiduk.support.views.NoResultView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires the views, listeners, beans and thread hops declared on
 * ChallengesMainFragment. Create instances through builder() so that this subclass, not the base
 * class, is the one instantiated.
 */
public final class ChallengesMainFragment_ extends ChallengesMainFragment implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so init_ registers this fragment with it, then
        // restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the base returns no view; the fragment manager
        // attaches it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_challenges, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the references into the destroyed view hierarchy; onViewChanged binds them again.
        contentView_ = null;
        challengeList = null;
        progressBar = null;
        retryMessage = null;
        retry = null;
        search_hint = null;
        listView = null;
        noResults = null;
        filterBar = null;
        quickRevealHeader = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        listAdapter = ChallengeListAdapter_.getInstance_(getActivity());
        init();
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
        challengeList = ((ListView) hasViews.internalFindViewById(R.id.challenge_list));
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        retryMessage = ((TextView) hasViews.internalFindViewById(R.id.retryMessage));
        retry = ((Button) hasViews.internalFindViewById(R.id.retry));
        search_hint = ((TextView) hasViews.internalFindViewById(R.id.search_hint));
        listView = ((ListView) hasViews.internalFindViewById(R.id.challenge_list));
        noResults = ((NoResultView) hasViews.internalFindViewById(R.id.no_results));
        filterBar = ((FilterViewAdvanced) hasViews.internalFindViewById(R.id.filters));
        quickRevealHeader = hasViews.internalFindViewById(R.id.quickReveal);
        if (retry != null) {
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChallengesMainFragment_.this.onRetryClicked();
                }
            });
        }
        // Called last, so setUp sees the bound views and their listeners.
        setUp();
    }

    @Override
    protected void loadContent() {
        // Returns at once and runs the base method on a background thread. Anything thrown goes to
        // the default uncaught handler rather than vanishing in the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ChallengesMainFragment_.super.loadContent();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ChallengesMainFragment> {

        @Override
        public ChallengesMainFragment build() {
            ChallengesMainFragment_ fragment_ = new ChallengesMainFragment_();
            // The builder's bundle becomes the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
