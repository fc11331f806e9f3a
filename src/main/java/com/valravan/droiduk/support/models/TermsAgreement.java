package com.valravan.droiduk.support.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Date the terms and conditions were last updated. Read to see whether the user must agree again,
 * and sent with the date the user agreed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TermsAgreement {

    private String termsAndConditionsUpdateDate;

    public TermsAgreement() {
    }

    public TermsAgreement(String termsAndConditionsUpdateDate) {
        this.termsAndConditionsUpdateDate = termsAndConditionsUpdateDate;
    }

    public String getTermsAndConditionsUpdateDate() {
        return termsAndConditionsUpdateDate;
    }
}
