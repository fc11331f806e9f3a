package com.valravan.droiduk.support.models;

/**
 * Membership update sent to the API: membership number, last name and country code.
 */
public class MembershipUpdateModel {

    private String membershipNumber;
    private String lastName;
    private String countryCode;

    public String getMembershipNumber() {
        return membershipNumber;
    }

    public void setMembershipNumber(String membershipNumber) {
        this.membershipNumber = membershipNumber;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
