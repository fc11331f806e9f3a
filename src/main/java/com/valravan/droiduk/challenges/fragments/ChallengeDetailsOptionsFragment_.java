/*
 * Extends ChallengeDetailsOptionsFragment and puts its annotations into effect at runtime.
 * onCreate reads string resources, preferences and fragment arguments. onCreateView inflates the
 * layout if the parent supplies no view. onViewCreated triggers onViewChanged, which finds each
 * view by id, attaches click listeners and then calls setup. The nested builder stores arguments
 * in a Bundle under the same keys that injectFragmentArguments_ reads back, so instances made
 * through builder() arrive fully configured. onDestroyView drops every view reference so the next
 * view creation binds fresh ones.
 */
package com.valravan.droiduk.challenges.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.Challenge;
import com.valravan.droiduk.support.models.LeaderBoard;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChallengeDetailsOptionsFragment_ extends ChallengeDetailsOptionsFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Root of the current layout: null before onCreateView and after onDestroyView, and while it
     * is null internalFindViewById returns null.
     */
    private View contentView_;
    /**
     * Each instance has its own notifier, which is installed as the current one only for the
     * duration of onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The fragment argument with the key {@code challenge} to use to customise the fragment
     */
    public static final String CHALLENGE_ARG = "challenge";
    /**
     * The fragment argument with the key {@code personalBest} to use to customise the fragment
     */
    public static final String PERSONAL_BEST_ARG = "personalBest";
    /**
     * The fragment argument with the key {@code showOnlyDeleteOption} to use to customise the fragment
     */
    public static final String SHOW_ONLY_DELETE_OPTION_ARG = "showOnlyDeleteOption";
    /**
     * The fragment argument with the key {@code showTitle} to use to customise the fragment
     */
    public static final String SHOW_TITLE_ARG = "showTitle";

    /**
     * Creates a builder whose build produces this subclass with its arguments attached.
     */
    @SuppressWarnings("unused")
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so that registerOnViewChangedListener inside
        // init_ registers with it, then restores the previous notifier so other components keep
        // theirs. init_ runs before super.onCreate so fields are filled before the parent sees
        // them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a caller that expects the wrong view type gets a
        // ClassCastException at the assignment.
        return (T)((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The view is inflated without attaching it to the container, because the fragment
            // manager attaches the returned view itself.
            contentView_ = inflater.inflate(R.layout.challenge_details_options, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling these after super lets the destroyed views be released; onViewChanged assigns
        // them again when a new view is created.
        contentView_ = null;
        options_title = null;
        options_titlebar = null;
        invite_friends = null;
        add_to_favourites = null;
        deleteEntry = null;
        update_all_layout = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity is non-null during onCreate, which is the only place init_ is called.
        Resources resources_ = this.getActivity().getResources();
        preferences = new ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        add = resources_.getString(R.string.EXERCISE_LIST_ADD_FAVOURITES);
        remove = resources_.getString(R.string.EXERCISE_LIST_REMOVE_FAVOURITES);
        // Arguments are read last, so a supplied value overrides whatever the field already holds.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notification waits until the view exists so that internalFindViewById can reach its
        // children.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The fragment builder for the {@link ChallengeDetailsOptionsFragment} fragment that can be
     * accessed by calling the static method {@code builder} on this EFragment.
     */
    @SuppressWarnings("all")
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, ChallengeDetailsOptionsFragment> {
        @Override
        public ChallengeDetailsOptionsFragment build() {
            // build returns the subclass, not the base, because only the subclass reads the
            // arguments back into the fields.
            ChallengeDetailsOptionsFragment_ fragment_ = new ChallengeDetailsOptionsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ showTitle(boolean showTitle) {
            // Uses the key that SHOW_TITLE_ARG names, which is the key injectFragmentArguments_
            // reads for showTitle.
            args.putBoolean("showTitle", showTitle);
            return this;
        }

        public FragmentBuilder_ challenge(Challenge challenge) {
            args.putSerializable("challenge", challenge);
            return this;
        }

        public FragmentBuilder_ personalBest(LeaderBoard personalBest) {
            args.putSerializable("personalBest", personalBest);
            return this;
        }

        public FragmentBuilder_ showOnlyDeleteOption(boolean showOnlyDeleteOption) {
            args.putBoolean("showOnlyDeleteOption", showOnlyDeleteOption);
            return this;
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id, which is why each listener below is
        // attached only to a non-null view.
        options_title = ((TextView) hasViews.internalFindViewById(R.id.options_title));
        options_titlebar = hasViews.internalFindViewById(R.id.options_titlebar);
        invite_friends = ((Button) hasViews.internalFindViewById(R.id.invite_friends));
        add_to_favourites = ((Button) hasViews.internalFindViewById(R.id.add_to_favourites));
        deleteEntry = ((Button) hasViews.internalFindViewById(R.id.deleteEntry));
        update_all_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.update_all_layout));
        View view_closeOptions = hasViews.internalFindViewById(R.id.closeOptions);
        View view_overlay = hasViews.internalFindViewById(R.id.overlay);
        if (view_closeOptions!= null) {
            view_closeOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close button calls close, while the overlay behind the panel calls
                    // dismissMe.
                    close();
                }
            });
        }
        if (view_overlay!= null) {
            view_overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissMe();
                }
            });
        }
        if (invite_friends!= null) {
            invite_friends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    inviteFriends();
                }
            });
        }
        if (deleteEntry!= null) {
            deleteEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDeleteEntryClicked();
                }
            });
        }
        if (add_to_favourites!= null) {
            add_to_favourites.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addToFavourites();
                }
            });
        }
        // setup runs last because it reads deleteEntry and invite_friends, which are only assigned
        // above.
        setup();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = this.getArguments();
        // Without arguments, or with a key missing, the field keeps its current value: for
        // example, showOnlyDeleteOption stays false and challenge stays null.
        if (args_!= null) {
            if (args_.containsKey("showTitle")) {
                showTitle = args_.getBoolean("showTitle");
            }
            if (args_.containsKey("challenge")) {
                challenge = ((Challenge) args_.getSerializable("challenge"));
            }
            if (args_.containsKey("personalBest")) {
                personalBest = ((LeaderBoard) args_.getSerializable("personalBest"));
            }
            if (args_.containsKey("showOnlyDeleteOption")) {
                showOnlyDeleteOption = args_.getBoolean("showOnlyDeleteOption");
            }
        }
    }

}
