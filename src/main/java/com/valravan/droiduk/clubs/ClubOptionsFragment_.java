/*
 * Subclass of ClubOptionsFragment that does the injection and view wiring AndroidAnnotations
 * needs. In onCreate it loads preferences, the add and remove strings, and the "showTitle" and
 * "club" arguments. onCreateView inflates the sheet layout. After onViewCreated, onViewChanged
 * looks up every view, attaches the click handlers and finally calls setup. FragmentBuilder_ is
 * the way to create an instance with those arguments in place.
 */
package com.valravan.droiduk.clubs;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.Club;
import com.valravan.droiduk.support.preferences.ValraVanPreferences_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubOptionsFragment_
    extends ClubOptionsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys; they match the literal keys used by injectFragmentArguments_ and
     * FragmentBuilder_.
     */
    public static final String CLUB_ARG = "club";
    public static final String SHOW_TITLE_ARG = "showTitle";
    /**
     * Root view returned from onCreateView; view lookups run against it and it is cleared in
     * onDestroyView.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's own notifier, so the listener registered in init_ attaches to
        // it, then puts the previous notifier back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate so the fields and arguments are set before any
        // later lifecycle step uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null whenever there is no content view, before onCreateView or after
        // onDestroyView, so callers must handle missing views.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass is used as is; the sheet layout is inflated only if super
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            contentView_ = inflater.inflate(R.layout.club_share_sheet, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every view reference lets the destroyed view hierarchy be released;
        // onViewChanged binds fresh views if the view is created again.
        contentView_ = null;
        options_title = null;
        options_titlebar = null;
        favourite_toggle = null;
        club_call = null;
        club_email = null;
        club_timetable = null;
        view_map = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs an attached activity, since resources and preferences both come from
        // getActivity().
        Resources resources_ = getActivity().getResources();
        preferences = new ValraVanPreferences_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        add = resources_.getString(R.string.CLASS_TYPE_LIST_ADD_FAVOURITES);
        remove = resources_.getString(R.string.CLUB_LIST_REMOVE_FROM_FAVOURITES);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment only after super.onViewCreated has run, so the
        // views exist when they are bound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the title views used by OptionsFragment along with this sheet's own buttons.
        options_title = ((TextView) hasViews.internalFindViewById(R.id.options_title));
        options_titlebar = ((View) hasViews.internalFindViewById(R.id.options_titlebar));
        favourite_toggle = ((Button) hasViews.internalFindViewById(R.id.option_button));
        club_call = ((Button) hasViews.internalFindViewById(R.id.club_call));
        club_email = ((Button) hasViews.internalFindViewById(R.id.club_email));
        club_timetable = ((Button) hasViews.internalFindViewById(R.id.club_timetable));
        view_map = ((Button) hasViews.internalFindViewById(R.id.view_map));
        View view_closeOptions = hasViews.internalFindViewById(R.id.closeOptions);
        View view_overlay = hasViews.internalFindViewById(R.id.overlay);
        // Each listener is attached only when its view exists in the layout, so a layout without a
        // given view just loses that action.
        if (view_closeOptions!= null) {
            view_closeOptions.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The close control calls close(), while a tap on the overlay behind the sheet
                    // calls dismissMe().
                    ClubOptionsFragment_ .this.close();
                }

            }
            );
        }
        if (view_overlay!= null) {
            view_overlay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubOptionsFragment_ .this.dismissMe();
                }

            }
            );
        }
        if (favourite_toggle!= null) {
            favourite_toggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubOptionsFragment_ .this.toggleFavourite();
                }

            }
            );
        }
        if (view_map!= null) {
            view_map.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubOptionsFragment_ .this.viewMap();
                }

            }
            );
        }
        if (club_email!= null) {
            club_email.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubOptionsFragment_ .this.email();
                }

            }
            );
        }
        if (club_call!= null) {
            club_call.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubOptionsFragment_ .this.call();
                }

            }
            );
        }
        if (club_timetable!= null) {
            club_timetable.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClubOptionsFragment_ .this.timetable();
                }

            }
            );
        }
        // setup runs last because it reads the buttons bound above and needs them in place.
        setup();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only the keys that are present are copied, so a missing argument leaves the field at its
        // current value.
        if (args_!= null) {
            if (args_.containsKey("showTitle")) {
                showTitle = args_.getBoolean("showTitle");
            }
            if (args_.containsKey("club")) {
                // The club travels in the bundle as a Serializable and is cast back here.
                club = ((Club) args_.getSerializable("club"));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ClubOptionsFragment>
    {


        @Override
        public ClubOptionsFragment build() {
            // Always builds the subclass, so the injection and wiring above happen for every
            // fragment made through the builder.
            ClubOptionsFragment_ fragment_ = new ClubOptionsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ showTitle(boolean showTitle) {
            args.putBoolean("showTitle", showTitle);
            return this;
        }

        public FragmentBuilder_ club(Club club) {
            args.putSerializable("club", club);
            return this;
        }

    }

}
