package com.valravan.droiduk.support.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A media file to keep offline: its URL (the primary key), the local file it was saved to and
 * when that was, in epoch milliseconds.
 */
@DatabaseTable
public class MediaAsset {

    @DatabaseField(id = true)
    private String url;

    @DatabaseField(canBeNull = true)
    private String location;

    @DatabaseField
    private long lastModified;

    /**
     * ORMLite needs this no-argument constructor to build rows read from the table.
     */
    public MediaAsset() {
    }

    public MediaAsset(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
