package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Advert texts of a premium plan: title, description and an endorsement quote with its author and
 * the author's picture.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PremiumPlanAdvert implements Serializable {

    private String title;
    private String description;
    private String quote;
    private String quoteAuthor;
    private String quoteImageUrl;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getQuote() {
        return quote;
    }

    public String getQuoteAuthor() {
        return quoteAuthor;
    }

    public String getQuoteImageUrl() {
        return quoteImageUrl;
    }
}
