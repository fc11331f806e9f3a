/*
 * Subclass that carries out MetricUpdateOptionsFragment's annotations: it reads the three String
 * arguments and showTitle from the Bundle, inflates and binds the sheet's views, wires the clicks
 * and runs deleteMetric on a background thread. The fragment lifecycle sets the order. onCreate
 * registers the view listener and injects the arguments, onCreateView keeps the root, and
 * onViewCreated triggers onViewChanged, which binds views, attaches listeners and then calls
 * setup. onDestroyView clears the references. It opens no database helper, so it has no onDestroy
 * override.
 */
package com.valravan.droiduk.metric.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrolin.fontify.Button;
import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MetricUpdateOptionsFragment_ extends com.valravan.droiduk.metric.fragments.MetricUpdateOptionsFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Argument keys. The builder and injectFragmentArguments_ use the same literals.
     */
    public static final String PARTITION_KEY_ARG = "partitionKey";
    public static final String ROW_KEY_ARG = "rowKey";
    public static final String SHARE_MESSAGE_ARG = "shareMessage";
    public static final String SHOW_TITLE_ARG = "showTitle";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only during init_ and the superclass onCreate, so
        // the listener registered in init_ lands on it before the previous notifier is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);

    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists or after it is destroyed, so onViewChanged guards
        // each listener attachment.
        return (contentView_ == null)? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // metric_update_options_sheet is inflated only when the superclass returned no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.metric_update_options_sheet, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops the references to the root and the bound views once the hierarchy is gone.
        super.onDestroyView();
        contentView_ = null;
        options_title = null;
        options_titlebar = null;
        delete_record = null;
        share_result = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged now that contentView_ is set, so the lookups by id can find the
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        options_title = (TextView) hasViews.internalFindViewById(R.id.options_title);
        options_titlebar = hasViews.internalFindViewById(R.id.options_titlebar);
        // Views absent from the layout stay null and are skipped when listeners are attached.
        delete_record = (Button) hasViews.internalFindViewById(R.id.delete_record);
        share_result = (Button) hasViews.internalFindViewById(R.id.share_result);
        View view_closeOptions = hasViews.internalFindViewById(R.id.closeOptions);
        View view_overlay = hasViews.internalFindViewById(R.id.overlay);
        if (view_closeOptions!= null) {
            view_closeOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MetricUpdateOptionsFragment_.this.close();
                }
            });
        }
        if (view_overlay!= null) {
            view_overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MetricUpdateOptionsFragment_.this.dismissMe();
                }
            });
        }
        if (delete_record!= null) {
            delete_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MetricUpdateOptionsFragment_.this.delete();
                }
            });
        }
        if (share_result!= null) {
            share_result.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MetricUpdateOptionsFragment_.this.share();
                }
            });
        }
        // setup runs after binding because it sets icons on both buttons and may hide
        // share_result.
        setup();
    }

    private void injectFragmentArguments_() {
        // Missing keys leave the fields null; in particular, a null shareMessage makes setup hide
        // the share option.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("showTitle")) {
                showTitle= args_.getBoolean("showTitle");
            }
            if (args_.containsKey("partitionKey")) {
                partitionKey= args_.getString("partitionKey");
            }
            if (args_.containsKey("rowKey")) {
                rowKey= args_.getString("rowKey");
            }
            if (args_.containsKey("shareMessage")) {
                shareMessage= args_.getString("shareMessage");
            }
        }
    }

    @Override
    public void deleteMetric() {
        // Wraps the base method in a BackgroundExecutor task with zero delay. Any Throwable goes
        // to the default uncaught-exception handler, not to the caller.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MetricUpdateOptionsFragment_.super.deleteMetric();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, MetricUpdateOptionsFragment> {


        @Override
        public MetricUpdateOptionsFragment build() {
            // Returns the concrete subclass so argument injection and view binding happen, with
            // the collected Bundle attached here.
            MetricUpdateOptionsFragment_ fragment_ = new MetricUpdateOptionsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ showTitle(boolean showTitle) {
            args.putBoolean("showTitle", showTitle);
            return this;
        }

        public FragmentBuilder_ partitionKey(String partitionKey) {
            args.putString("partitionKey", partitionKey);
            return this;
        }

        public FragmentBuilder_ rowKey(String rowKey) {
            args.putString("rowKey", rowKey);
            return this;
        }

        /**
         * Leaving shareMessage unset hides the share option in setup.
         */
        public FragmentBuilder_ shareMessage(String shareMessage) {
            args.putString("shareMessage", shareMessage);
            return this;
        }

    }

}
