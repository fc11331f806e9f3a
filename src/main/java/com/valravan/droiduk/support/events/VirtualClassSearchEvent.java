/*
 * Carries a search term together with the on-demand class results found for it, both set once in
 * the constructor and only read afterwards.
 */
package com.valravan.droiduk.support.events;

import com.valravan.droiduk.support.models.VirtualClassSearchResult;

/**
 * On-demand class search results for a term.
 */
public class VirtualClassSearchEvent {

    private String term;
    private VirtualClassSearchResult results;

    public VirtualClassSearchEvent(String term, VirtualClassSearchResult results) {
        this.term = term;
        this.results = results;
    }

    public String getTerm() {
        return term;
    }

    public VirtualClassSearchResult getResults() {
        return results;
    }
}
