/*
 * Carries the result of an in-app billing request, tagged with an int requestType. Each
 * constructor fills a different subset of fields: a billing service handle, a success flag, a
 * price, or auto-renewal with a purchase state. Fields a constructor skips stay null or false.
 */
package com.valravan.droiduk.support.events;

import com.android.vending.billing.IInAppBillingService;
import com.pelnenex.util.PurchaseStateEnum;

public class InAppEvent {

    /**
     * Public, unlike the other fields, so it can be read directly as well as through
     * getRequestType.
     */
    public int requestType;
    private boolean success;
    private String price;
    private boolean autoRenewing;
    private PurchaseStateEnum purchaseState;
    /**
     * Set only by the first constructor; null with every other constructor.
     */
    private IInAppBillingService mService;

    public InAppEvent(IInAppBillingService mService, int requestType) {
        this.mService = mService;
        this.requestType = requestType;
    }

    public InAppEvent(boolean success, int requestType)
    {
        this.success = success;
        this.requestType = requestType;
    }

    public InAppEvent(boolean success, int requestType, String price) {
        this.success = success;
        this.requestType = requestType;
        this.price = price;
    }

    public InAppEvent(boolean success, int requestType, boolean autoRenewing, PurchaseStateEnum purchaseState) {
        this.success = success;
        this.requestType = requestType;
        this.autoRenewing = autoRenewing;
        this.purchaseState = purchaseState;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getRequestType() {
        return requestType;
    }

    public String getPrice() {
        return price;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public PurchaseStateEnum getPurchaseState() {
        return purchaseState;
    }

    public IInAppBillingService getmService() {
        return mService;
    }
}
