/*
 * Subclass of TimeTableOptionsFragment that binds the showTitle argument, the views and four click
 * targets. onCreate swaps in this fragment's notifier while init_ registers the fragment and reads
 * the arguments. onViewCreated then fires the notifier, so onViewChanged finds the views, attaches
 * the handlers and calls setup. onDestroyView clears the stored view references, and the nested
 * builder writes showTitle under the key that injectFragmentArguments_ reads.
 */
package com.valravan.droiduk.classtypes;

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

public final class TimeTableOptionsFragment_
    extends TimeTableOptionsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * This key is shared by the builder's showTitle setter and injectFragmentArguments_.
     */
    public static final String SHOW_TITLE_ARG = "showTitle";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved and restored after onCreate, so the registration in init_
        // attaches only to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This returns null whenever no root view exists, before onCreateView or after
        // onDestroyView.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The fragment_time_table_options layout is inflated only when the base class supplies
            // no view. attachToRoot is false because the fragment manager adds the view itself.
            contentView_ = inflater.inflate(R.layout.fragment_time_table_options, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_  = null;
        // Title fields declared in the base options class are cleared together with the two
        // buttons.
        options_title = null;
        options_titlebar = null;
        class_browse = null;
        log_class = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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
        options_title = ((TextView) hasViews.internalFindViewById(R.id.options_title));
        // The title bar is stored as a plain View with no cast.
        options_titlebar = hasViews.internalFindViewById(R.id.options_titlebar);
        class_browse = ((Button) hasViews.internalFindViewById(R.id.class_browse));
        log_class = ((Button) hasViews.internalFindViewById(R.id.log_class));
        // The close control and the overlay are not kept in fields. Close calls close(), while a
        // tap on the overlay calls dismissMe().
        View view_closeOptions = hasViews.internalFindViewById(R.id.closeOptions);
        View view_overlay = hasViews.internalFindViewById(R.id.overlay);
        if (view_closeOptions!= null) {
            view_closeOptions.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TimeTableOptionsFragment_.this.close();
                }

            }
            );
        }
        if (view_overlay!= null) {
            view_overlay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TimeTableOptionsFragment_.this.dismissMe();
                }

            }
            );
        }
        if (class_browse!= null) {
            class_browse.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TimeTableOptionsFragment_.this.classtypeClick();
                }

            }
            );
        }
        if (log_class!= null) {
            log_class.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TimeTableOptionsFragment_.this.logClass();
                }

            }
            );
        }
        // setup uses class_browse and log_class without null checks, so the layout must contain
        // both ids by the time it runs.
        setup();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            // The containsKey check matters because getBoolean returns false for a missing key.
            // Without the check, a fragment built with no arguments would overwrite showTitle's
            // default.
            if (args_.containsKey(SHOW_TITLE_ARG)) {
                showTitle = args_.getBoolean(SHOW_TITLE_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<TimeTableOptionsFragment_.FragmentBuilder_, TimeTableOptionsFragment>
    {


        @Override
        public TimeTableOptionsFragment build() {
            TimeTableOptionsFragment_ fragment_ = new TimeTableOptionsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }


        /**
         * Example: builder().showTitle(true).build() stores true, and onCreate copies it into
         * showTitle through injectFragmentArguments_.
         */
        public TimeTableOptionsFragment_.FragmentBuilder_ showTitle(boolean showTitle) {
            args.putBoolean(SHOW_TITLE_ARG, showTitle);
            return this;
        }

    }
}
