/*
 * ORMLite entity for the requestLedger table, holding one row per request URL with HTTP cache
 * metadata: expiry time, ETag, last-modified time and Cache-Control value. CacheRecorder writes
 * these rows from response headers and deletes them by URL.
 */
package com.valravan.droiduk.support;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="requestLedger")
public class CacheModel {
    /**
     * Marks the URL as primary key, so createOrUpdate replaces the existing row for the same URL
     * instead of adding another.
     */
    @DatabaseField(id=true)
    private String requestUrl;

    /**
     * Epoch milliseconds; CacheRecorder sets it to one hour after recording.
     */
    @DatabaseField
    private long expires;

    @DatabaseField
    private String eTag;

    /**
     * Copied from the response headers as epoch milliseconds.
     */
    @DatabaseField
    private long lastModified;

    @DatabaseField
    private String cacheControl;

    /**
     * ORMLite needs a no-argument constructor to build objects when reading rows.
     */
    public CacheModel(){

    }

    /**
     * @param requestUrl The 'primary key' of this object in the database and the request url this concerns
     */
    public CacheModel(String requestUrl){
        this.requestUrl = requestUrl;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String geteTag() {
        return eTag;
    }

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getCacheControl() {
        return cacheControl;
    }

    public void setCacheControl(String cacheControl) {
        this.cacheControl = cacheControl;
    }
}
