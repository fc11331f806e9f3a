/*
 * Wraps the Workout item to download. The setter lets the held item be replaced after
 * construction, and nothing here checks it for null.
 */
package com.valravan.droiduk.support.events;

import com.valravan.droiduk.support.models.Workout;

public class DownloadPurchasedItemEvent{
    Workout itemToDownload;

    public DownloadPurchasedItemEvent(Workout itemToDownload)
    {
        this.itemToDownload = itemToDownload;
    }

    public Workout getItemToDownload() {
        return itemToDownload;
    }

    public void setItemToDownload(Workout itemToDownload) {
        this.itemToDownload = itemToDownload;
    }
}
