/*
 * Subclass that makes ClassMainFragment usable. Before super.onCreate it loads the string,
 * dimension and bean fields. It inflates list_container when the parent view is null, and once the
 * view exists it looks up the views, wires the filter_more click, then calls initFilters and
 * setup. onDestroyView clears every view reference, and builder creates instances carrying the
 * given arguments.
 */
package com.valravan.droiduk.classtypes;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valravan.droiduk.R;
import com.valravan.droiduk.classtypes.support.ClasstypeAdapter_;
import com.valravan.droiduk.classtypes.support.ClasstypeDatabase_;
import com.valravan.droiduk.support.views.FilterView;
import com.valravan.droiduk.support.views.NoResultView;
import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClassMainFragment_
    extends ClassMainFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so the listener registered in init_ attaches to it,
        // then restores the previous notifier after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        return ((contentView_ == null)?null:((T) contentView_ .findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the layout itself only when the superclass supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.list_container, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the destroyed view hierarchy; onViewChanged fills these fields again when a new
        // view is created.
        contentView_ = null;
        filterBar = null;
        noResults = null;
        quickRevealHeader = null;
        progressBar = null;
        listView = null;
        no_results = null;
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pageTitle = resources_.getString(R.string.CLASS_TYPE_LIST_TITLE);
        search_title = resources_.getString(R.string.LIST_TOOLBAR_SEARCH_PLACEHOLDER);
        class_zero_preference_content = resources_.getString(R.string.class_zero_preference_content);
        error_title = resources_.getString(R.string.class_zero_content_title);
        error_content = resources_.getString(R.string.class_zero_content_description);
        hint_height = resources_.getDimension(R.dimen.timetable_placeholder_height);
        finder = ClasstypeDatabase_.getInstance_(getActivity());
        listAdapter = ClasstypeAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and then runs setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        filterBar = ((FilterView) hasViews.internalFindViewById(R.id.filters));
        noResults = ((NoResultView) hasViews.internalFindViewById(R.id.no_results));
        quickRevealHeader = hasViews.internalFindViewById(R.id.quickReveal);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        listView = ((DynamicListView) hasViews.internalFindViewById(R.id.list));
        View view_filter_more = hasViews.internalFindViewById(R.id.filter_more);
        if (view_filter_more!= null) {
            view_filter_more.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    showFilter();
                }

            }

            );
        }
        // Both names point to the same NoResultView, so changes through either field affect one
        // view.
        no_results = noResults;
        // initFilters runs before setup, and both run only after the view fields are bound,
        // because setup uses filterBar and listView.
        initFilters();
        setup();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ClassMainFragment>
    {


        @Override
        public ClassMainFragment build() {
            // Always builds the concrete subclass, so the resulting fragment gets the resource,
            // bean and view binding above.
            ClassMainFragment_ fragment_ = new ClassMainFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
