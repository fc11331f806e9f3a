package com.valravan.droiduk.support.models;

import java.io.Serializable;

/**
 * A premium plan as listed for browsing. The price is not part of the list; it is filled in
 * from the store's product details.
 */
public class BrowsePlan implements Serializable {

    private String tag;
    private String title;
    private String cardShortDescription;
    private String planImageUrl;
    private String planEquipment;
    private String creationDate;
    private int planLevels;
    private int planLength;
    private String price;

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getCardShortDescription() {
        return cardShortDescription;
    }

    public String getPlanImageUrl() {
        return planImageUrl;
    }

    public String getPlanEquipment() {
        return planEquipment;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public int getPlanLevels() {
        return planLevels;
    }

    public int getPlanLength() {
        return planLength;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
