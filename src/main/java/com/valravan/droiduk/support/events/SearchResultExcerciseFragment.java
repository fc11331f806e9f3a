package com.valravan.droiduk.support.events;

import com.valravan.droiduk.support.models.SearchResults;

/**
 * Exercise search results for a term; results is null when the search failed.
 */
public class SearchResultExcerciseFragment {

    private String term;
    private SearchResults results;

    public SearchResultExcerciseFragment(String term, SearchResults results) {
        this.term = term;
        this.results = results;
    }

    public String getTerm() {
        return term;
    }

    public SearchResults getResults() {
        return results;
    }
}
