/*
 * Wires the options panel to its layout, its arguments and its click targets. onCreate installs
 * this instance's OnViewChangedNotifier while init_ registers the fragment as its listener and
 * copies bundle arguments into fields. onCreateView keeps or inflates the root view, and
 * onViewCreated then fires onViewChanged, which looks up views, attaches click handlers and
 * finally calls setUp. onDestroyView drops every view reference, and the nested FragmentBuilder_
 * writes the bundle that injectFragmentArguments_ later reads using the same key constants.
 */
package com.valravan.droiduk.plan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrolin.fontify.TextView;
import com.valravan.droiduk.R;
import com.valravan.droiduk.support.models.PremiumPlanStage;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StageStructureOptionsFragment_
    extends StageStructureOptionsFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by FragmentBuilder_ and injectFragmentArguments_; a value written under
     * one key is only read back if both sides use the same constant.
     */
    public final static String PREMIUM_PLAN_STAGES_ARG = "premiumPlanStages";
    public final static String CURRENT_INDEX_ARG = "currentIndex";
    public final static String SHOW_TITLE_ARG = "showTitle";
    /**
     * Root view of the panel; it is null before onCreateView and after onDestroyView, and
     * internalFindViewById returns null in those windows.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier, so the registration inside init_
        // lands on this instance's notifier; the previous one is put back afterwards so other
        // components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after init_, so the argument fields are already filled when the superclass onCreate
        // executes.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to the caller's T is unchecked, so a view of another type only fails where the
        // result is used.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes priority; the stage_structure_options layout is
        // inflated only when it returns null, with attachToRoot false so the container is not
        // modified here.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.stage_structure_options, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the fragment holds no views between onDestroyView and the next onCreateView;
        // the bound fields are null until onViewChanged runs again.
        contentView_ = null;
        options_title = null;
        options_titlebar = null;
        stage_options = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateView has already set contentView_ by this point, so the lookups in onViewChanged
        // search the new view tree.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout yields null here, since internalFindViewById returns
        // whatever findViewById finds.
        options_title = ((TextView) hasViews.internalFindViewById(R.id.options_title));
        options_titlebar = hasViews.internalFindViewById(R.id.options_titlebar);
        stage_options = ((LinearLayout) hasViews.internalFindViewById(R.id.stage_options));
        View view_closeOptions = hasViews.internalFindViewById(R.id.closeOptions);
        View view_overlay = hasViews.internalFindViewById(R.id.overlay);
        // Each listener is attached only when its view exists, so a layout without closeOptions or
        // overlay simply has no handler for it.
        if (view_closeOptions!= null) {
            view_closeOptions.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StageStructureOptionsFragment_.this.close();
                }

            });
        }
        if (view_overlay!= null) {
            view_overlay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StageStructureOptionsFragment_.this.dismissMe();
                }

            });
        }
        // Called last, after all fields and listeners are bound, so setUp can use options_title,
        // options_titlebar and stage_options.
        setUp();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments at all, every field keeps its declared default.
        if (args_ != null) {
            // Each key is checked first, so an absent key leaves the field at its default instead
            // of overwriting it with false, 0 or null.
            if (args_.containsKey(SHOW_TITLE_ARG)) {
                showTitle = args_.getBoolean(SHOW_TITLE_ARG);
            }
            if (args_.containsKey(PREMIUM_PLAN_STAGES_ARG)) {
                // Unchecked cast of the Serializable back to the ArrayList stored by
                // premiumPlanStages in the builder.
                premiumPlanStages = ((ArrayList<PremiumPlanStage> ) args_.getSerializable(PREMIUM_PLAN_STAGES_ARG));
            }
            if (args_.containsKey(CURRENT_INDEX_ARG)) {
                currentIndex = args_.getInt(CURRENT_INDEX_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, StageStructureOptionsFragment>
    {


        @Override
        public StageStructureOptionsFragment build() {
            StageStructureOptionsFragment_ fragment_ = new StageStructureOptionsFragment_();
            // args is the bundle filled by the chained setter calls, so the arguments reach the
            // fragment before onCreate reads them.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter returns the builder for chaining, e.g.
         * builder().currentIndex(2).showTitle(true).build() yields a fragment whose currentIndex
         * is 2 and showTitle is true.
         */
        public FragmentBuilder_ showTitle(boolean showTitle) {
            args.putBoolean(SHOW_TITLE_ARG, showTitle);
            return this;
        }

        public FragmentBuilder_ premiumPlanStages(ArrayList<PremiumPlanStage> premiumPlanStages) {
            args.putSerializable(PREMIUM_PLAN_STAGES_ARG, premiumPlanStages);
            return this;
        }

        public FragmentBuilder_ currentIndex(int currentIndex) {
            args.putInt(CURRENT_INDEX_ARG, currentIndex);
            return this;
        }

    }

}
