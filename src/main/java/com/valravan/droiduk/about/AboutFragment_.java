/*
 * Subclass of AboutFragment that binds its resources, views and click handlers and moves
 * retrieveUrl and goToLink onto the right threads. onCreate fills the string fields and database
 * bean through init_, and onCreateView inflates the layout. onViewCreated then triggers
 * onViewChanged, which finds the views, attaches the listeners and finally calls setup.
 * onDestroyView clears the view references, and builder() creates instances with arguments
 * attached.
 */
package com.valravan.droiduk.about;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.exercise.support.ExerciseDatabase_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutFragment_
    extends AboutFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    /**
     * Per-instance notifier; init_ registers this fragment on it so that onViewCreated can call
     * back into onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in init_ goes to whichever notifier is current, so this one is
        // swapped in and the previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which is why onViewChanged
        // checks each lookup before attaching a listener.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the parent creates no view, the aboutus layout is inflated here, unattached to the
        // container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.aboutus, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These references are rebound by the next onViewChanged; until then setup and the view
        // fields must not be used.
        contentView_ = null;
        background = null;
        version = null;
        writeFeedback = null;
        whyJoinLinLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs an attached activity; every string field is filled here, before setup or any click
        // handler reads it.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        title = resources_.getString(R.string.ABOUT_TITLE);
        support = resources_.getString(R.string.feedback_link);
        faqs = resources_.getString(R.string.faqs_link);
        terms = resources_.getString(R.string.terms_app_link);
        privacy = resources_.getString(R.string.privacy_link);
        db = ExerciseDatabase_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AboutFragment_.FragmentBuilder_ builder() {
        return new AboutFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        background = ((ImageView) hasViews.internalFindViewById(R.id.background));
        version = ((TextView) hasViews.internalFindViewById(R.id.version));
        // The contact button is stored in writeFeedback so that setup can hide it, and it also
        // gets the contactSupport listener below.
        writeFeedback = ((View) hasViews.internalFindViewById(R.id.about_contact_button));
        whyJoinLinLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.whyJoinLinLayout));
        View view_about_write_review = hasViews.internalFindViewById(R.id.about_write_review);
        View view_about_terms_button = hasViews.internalFindViewById(R.id.about_terms_button);
        View view_why_join = hasViews.internalFindViewById(R.id.why_join);
        if (view_about_write_review!= null) {
            view_about_write_review.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openPlayStore(view);
                }
            });
        }
        if (view_about_terms_button!= null) {
            view_about_terms_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    terms(view);
                }
            });
        }
        if (writeFeedback!= null) {
            writeFeedback.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    contactSupport(view);
                }
            });
        }
        if (view_why_join!= null) {
            view_why_join.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickWhyJoin();
                }
            });
        }
        // Runs last so that setup sees every field bound and every listener attached.
        setup();
    }

    @Override
    void goToLink(String url, View view) {
        // Posts the parent's goToLink to the main thread with no delay, since retrieveUrl calls it
        // from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AboutFragment_.super.goToLink(url, view);
            }
        }, 0);
    }

    @Override
    void retrieveUrl(String search, View view) {
        // Queues the parent's retrieveUrl under the cancel_on_destroy id with zero delay; any
        // Throwable is passed to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("cancel_on_destroy", 0, "") {


            @Override
            public void execute() {
                try {
                    AboutFragment_.super.retrieveUrl(search, view);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AboutFragment_.FragmentBuilder_, AboutFragment>
    {


        @Override
        public AboutFragment build() {
            // Builds the concrete subclass so the bindings above take effect, and attaches the
            // arguments gathered by the builder.
            AboutFragment_ fragment_ = new AboutFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
