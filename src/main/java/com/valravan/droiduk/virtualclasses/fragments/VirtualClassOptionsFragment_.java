/*
 * Extends the options overlay with argument injection, view binding and click wiring. onCreate
 * runs init_ while this instance's notifier is current, so the listener is registered and the
 * arguments are copied into showTitle, isSort and sortOptionVisible before super.onCreate. Once
 * the view is created, onViewChanged binds the title and button fields, attaches the click
 * handlers and calls setup(), which reads those injected flags. The nested builder is how callers
 * put the three flags into the arguments bundle.
 */
package com.valravan.droiduk.virtualclasses.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VirtualClassOptionsFragment_
    extends VirtualClassOptionsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder setters that write them and by injectFragmentArguments_,
     * which reads them back.
     */
    public final static String SHOW_TITLE_ARG = "showTitle";
    public final static String IS_SORT_ARG = "isSort";
    public final static String SORT_OPTION_VISIBLE_ARG = "sortOptionVisible";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is replaced only for the span of init_ and super.onCreate, then
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null outside the span between onCreateView and onDestroyView.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the options layout only if the superclass returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.virtual_class_option, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All bound view fields are cleared together with the root; they are rebound on the next
        // onViewChanged.
        contentView_ = null;
        options_title = null;
        options_titlebar = null;
        sortListBtn = null;
        helpBtn = null;
        connectChromeCastBtn = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected in onCreate, before onViewChanged calls setup(), so setup() sees
        // the caller's flags.
        injectFragmentArguments_();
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
        // Fields are bound first and listeners second; closeOptions calls close(), and the three
        // buttons call the sort, help and Chromecast handlers.
        options_title = ((TextView) hasViews.internalFindViewById(R.id.options_title));
        options_titlebar = hasViews.internalFindViewById(R.id.options_titlebar);
        sortListBtn = ((Button) hasViews.internalFindViewById(R.id.sort_btn));
        helpBtn = ((Button) hasViews.internalFindViewById(R.id.help_btn));
        connectChromeCastBtn = ((Button) hasViews.internalFindViewById(R.id.connect_chromecast_btn));
        {
            // Listeners are attached only for ids present in the layout; a missing view is skipped
            // without error.
            View view_closeOptions = hasViews.internalFindViewById(R.id.closeOptions);
            if (view_closeOptions!= null) {
                view_closeOptions.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VirtualClassOptionsFragment_.this.close();
                    }

                }
                );
            }
        }
        {
            View view_overlay = hasViews.internalFindViewById(R.id.overlay);
            if (view_overlay!= null) {
                view_overlay.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VirtualClassOptionsFragment_.this.dismissMe();
                    }

                }
                );
            }
        }
        {
            View view_overlay = hasViews.internalFindViewById(R.id.overlay);
            if (view_overlay!= null) {
                view_overlay.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VirtualClassOptionsFragment_.this.dismissMe();
                    }

                }
                );
            }
        }
        {
            View view_sort_btn = hasViews.internalFindViewById(R.id.sort_btn);
            if (view_sort_btn!= null) {
                view_sort_btn.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VirtualClassOptionsFragment_.this.sortVirtualClassList();
                    }

                }
                );
            }
        }
        {
            View view_help_btn = hasViews.internalFindViewById(R.id.help_btn);
            if (view_help_btn!= null) {
                view_help_btn.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VirtualClassOptionsFragment_.this.showHelpScreen();
                    }

                }
                );
            }
        }
        {
            View view_connect_chromecast_btn = hasViews.internalFindViewById(R.id.connect_chromecast_btn);
            if (view_connect_chromecast_btn!= null) {
                view_connect_chromecast_btn.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        VirtualClassOptionsFragment_.this.connectChromeCast();
                    }

                }
                );
            }
        }
        // setup() runs after binding, so sortListBtn is non-null whenever the layout has sort_btn.
        setup();
    }

    private void injectFragmentArguments_() {
        // getArguments() is null when the fragment was created without arguments, and then every
        // flag keeps its current value.
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Only keys that were put are read, so with builder().isSort(true) isSort becomes true
            // while showTitle and sortOptionVisible are left as they were.
            if (args_.containsKey(SHOW_TITLE_ARG)) {
                showTitle = args_.getBoolean(SHOW_TITLE_ARG);
            }
            if (args_.containsKey(IS_SORT_ARG)) {
                isSort = args_.getBoolean(IS_SORT_ARG);
            }
            if (args_.containsKey(SORT_OPTION_VISIBLE_ARG)) {
                sortOptionVisible = args_.getBoolean(SORT_OPTION_VISIBLE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, VirtualClassOptionsFragment>
    {


        @Override
        public VirtualClassOptionsFragment build() {
            // Creates this subclass so the injection and binding above apply, and hands it the
            // accumulated args bundle.
            VirtualClassOptionsFragment_ fragment_ = new VirtualClassOptionsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter stores one flag under its key and returns the builder for chaining, as in
         * builder().isSort(true).sortOptionVisible(false).build().
         */
        public FragmentBuilder_ showTitle(boolean showTitle) {
            args.putBoolean(SHOW_TITLE_ARG, showTitle);
            return this;
        }

        public FragmentBuilder_ isSort(boolean isSort) {
            args.putBoolean(IS_SORT_ARG, isSort);
            return this;
        }

        public FragmentBuilder_ sortOptionVisible(boolean sortOptionVisible) {
            args.putBoolean(SORT_OPTION_VISIBLE_ARG, sortOptionVisible);
            return this;
        }
    }

}
