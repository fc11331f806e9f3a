/*
 * Creates and wires the options sheet for the class main screen. The builder stores three boolean
 * flags in an arguments Bundle, and onCreate copies them into the base class fields before the
 * base class runs. onCreateView keeps the root view so view lookups can run against it.
 * onViewCreated then triggers onViewChanged, which binds the title views, icons and button,
 * attaches click handlers to close, dismiss, edit-favourites and view-all, and finally calls
 * setup(). onDestroyView drops every view reference so nothing touches a dead view tree.
 */
package com.valravan.droiduk.classtypes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassMainOptionsFragment_
    extends ClassMainOptionsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder, which writes them, and injectFragmentArguments_, which
     * reads them back; changing one string breaks only that pairing.
     */
    public final static String SHOW_VIEW_ALL_OPTION_ARG = "showViewAllOption";
    public final static String IS_TO_SHOW_ALL_CLUBS_TEXT_ARG = "isToShowAllClubsText";
    public final static String SHOW_TITLE_ARG = "showTitle";
    /**
     * Per-instance notifier; onCreate installs it as the current static notifier, so the
     * registration made in init_ lands here and not on another fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved and restored after super.onCreate, so a nested fragment
        // created in between keeps its own listeners.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the argument flags are already set when the base
        // class's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView; the null checks in
        // onViewChanged then skip wiring those views.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class may supply its own view; the fixed layout is inflated only when it
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_class_main_options, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are cleared while the fragment object can outlive its view, so no stale widget is
        // used on a later view creation.
        contentView_ = null;
        options_title = null;
        options_titlebar = null;
        editFavClubIcon = null;
        showClassesClubc = null;
        viewAllClasses = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged with this fragment as the view source, after the view exists and
        // contentView_ is set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ClassMainOptionsFragment_.FragmentBuilder_ builder() {
        return new ClassMainOptionsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup can yield null if the layout lacks the id; the fields are assigned anyway,
        // and only listener wiring is guarded.
        options_title = ((TextView) hasViews.internalFindViewById(R.id.options_title));
        options_titlebar = hasViews.internalFindViewById(R.id.options_titlebar);
        editFavClubIcon = ((ImageView) hasViews.internalFindViewById(R.id.editFavClubIcon));
        showClassesClubc = ((ImageView) hasViews.internalFindViewById(R.id.showClassesClubc));
        viewAllClasses = ((Button) hasViews.internalFindViewById(R.id.viewAllClasses));
        View view_closeOptions = hasViews.internalFindViewById(R.id.closeOptions);
        View view_overlay = hasViews.internalFindViewById(R.id.overlay);
        View view_editClubs = hasViews.internalFindViewById(R.id.editClubs);
        if (view_closeOptions!= null) {
            view_closeOptions.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassMainOptionsFragment_.this.close();
                }

            }
            );
        }
        if (view_overlay!= null) {
            view_overlay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassMainOptionsFragment_.this.dismissMe();
                }

            }
            );
        }
        if (view_editClubs!= null) {
            view_editClubs.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassMainOptionsFragment_.this.onEditFavClicked();
                }

            }
            );
        }
        if (viewAllClasses!= null) {
            viewAllClasses.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ClassMainOptionsFragment_.this.onViewAllClassesClicked();
                }

            }
            );
        }
        // setup() comes last, after every view field is bound and every listener is attached.
        setup();
    }

    /**
     * Only keys present in the Bundle overwrite a field, so a flag the builder never set keeps the
     * base class default.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(SHOW_TITLE_ARG)) {
                showTitle = args_.getBoolean(SHOW_TITLE_ARG);
            }
            if (args_.containsKey(SHOW_VIEW_ALL_OPTION_ARG)) {
                showViewAllOption = args_.getBoolean(SHOW_VIEW_ALL_OPTION_ARG);
            }
            if (args_.containsKey(IS_TO_SHOW_ALL_CLUBS_TEXT_ARG)) {
                isToShowAllClubsText = args_.getBoolean(IS_TO_SHOW_ALL_CLUBS_TEXT_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ClassMainOptionsFragment_.FragmentBuilder_, ClassMainOptionsFragment>
    {


        @Override
        public ClassMainOptionsFragment build() {
            // The returned object is always this subclass, even though the declared type is the
            // base class, so the wiring above still applies.
            ClassMainOptionsFragment_ fragment_ = new ClassMainOptionsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ClassMainOptionsFragment_.FragmentBuilder_ showTitle(boolean showTitle) {
            args.putBoolean(SHOW_TITLE_ARG, showTitle);
            return this;
        }

        public ClassMainOptionsFragment_.FragmentBuilder_ showViewAllOption(boolean showViewAllOption) {
            args.putBoolean(SHOW_VIEW_ALL_OPTION_ARG, showViewAllOption);
            return this;
        }

        public ClassMainOptionsFragment_.FragmentBuilder_ isToShowAllClubsText(boolean isToShowAllClubsText) {
            args.putBoolean(IS_TO_SHOW_ALL_CLUBS_TEXT_ARG, isToShowAllClubsText);
            return this;
        }

    }

}
