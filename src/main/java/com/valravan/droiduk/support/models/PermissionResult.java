/*
 * Bundles the outcome of a permission request: whether every requested permission was granted, a
 * map of denied permissions to booleans, and the request code that ties the result back to its
 * request.
 */
package com.valravan.droiduk.support.models;

import java.util.HashMap;

public class PermissionResult {
    boolean isAllPermissionRequestedGranted;
    /**
     * The map passed in is stored by reference, and whoever builds it decides what its boolean
     * values mean.
     */
    HashMap<String, Boolean> deniedPermission;
    /**
     * The request code lets a receiver match this result to the request it issued.
     */
    int requestCode;

    public PermissionResult(boolean isAllPermissionRequestedGranted, HashMap<String, Boolean> deniedPermission, int requestCode) {
        this.isAllPermissionRequestedGranted = isAllPermissionRequestedGranted;
        this.deniedPermission = deniedPermission;
        this.requestCode = requestCode;
    }

    public boolean isAllPermissionRequestedGranted() {
        return isAllPermissionRequestedGranted;
    }

    public void setAllPermissionRequestedGranted(boolean allPermissionRequestedGranted) {
        isAllPermissionRequestedGranted = allPermissionRequestedGranted;
    }

    public HashMap<String, Boolean> getDeniedPermission() {
        return deniedPermission;
    }

    public void setDeniedPermission(HashMap<String, Boolean> deniedPermission) {
        this.deniedPermission = deniedPermission;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
