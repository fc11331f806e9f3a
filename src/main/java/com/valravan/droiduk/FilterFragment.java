/*
 * Abstract list fragment base that inflates list_container and binds its filter bar, no-results
 * view and quick-reveal header. Subclasses override initFilters to set up their filters; it runs
 * once those views have been injected.
 */
package com.valravan.droiduk;

import android.view.View;

import com.valravan.droiduk.fragments.BaseFragment;
import com.valravan.droiduk.support.views.FilterView;
import com.valravan.droiduk.support.views.NoResultView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * A base class for fragments with a filter bar.
 */
@EFragment(R.layout.list_container)
public abstract class FilterFragment extends BaseFragment{

    @ViewById(R.id.filters)
    protected FilterView filterBar;

    @ViewById(R.id.no_results)
    protected NoResultView noResults;

    @ViewById(R.id.quickReveal)
    protected View quickRevealHeader;

    /**
     * Initialise your filters etc.
     */
    @AfterViews
    protected void initFilters(){}
}
