package com.valravan.droiduk.support.events;

/**
 * A favourite was set or cleared: the item's tag and whether it is now a favourite.
 */
public class FavoriteUpdateEvent {

    private String tag;
    private boolean isFavorite;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
}
