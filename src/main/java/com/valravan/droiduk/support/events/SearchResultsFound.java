/*
 * Wraps one raw, untyped Spring ResponseEntity, so receivers must read its body and status and
 * cast the body themselves.
 */
package com.valravan.droiduk.support.events;

import org.springframework.http.ResponseEntity;

public class SearchResultsFound {

    ResponseEntity results;

    public SearchResultsFound(ResponseEntity results) {
        this.results = results;
    }

    public ResponseEntity getResults() {
        return results;
    }
}
