/*
 * Builds a PermissionResult after a permission request and asks a fragment for storage access. The
 * result is granted only when every listed permission is currently held. Otherwise it carries the
 * request code and a map of the permissions that are still denied.
 */
package com.valravan.droiduk.setup.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.valravan.droiduk.support.models.PermissionResult;

import java.util.HashMap;

public class PermissionUtils {
    /**
     * Checks all given permissions have been granted.
     *
     * @return a result that is granted if all permissions have been granted, otherwise holding the denied ones.
     */
    public static PermissionResult processPermissionResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        PermissionResult permissionResult = null;
        HashMap<String, Boolean> deniedPermissionMap = new HashMap<>();
        if (permissions.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                // Grant state is read from the context at call time, not from the grantResults
                // array. Each denied permission maps to true.
                if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissionMap.put(permissions[i], true);
                }
            }
            if (deniedPermissionMap.size() == 0)
                permissionResult = new PermissionResult(true, null, requestCode);
            else
                permissionResult = new PermissionResult(false, deniedPermissionMap, requestCode);
        } else {
            // With an empty permission list, the result is not granted and its map is empty.
            for (int i = 0; i < permissions.length; i++) {
                deniedPermissionMap.put(permissions[i], false);
            }
            permissionResult = new PermissionResult(false, deniedPermissionMap, requestCode);
        }
        return permissionResult;
    }

    void requestPermissions(Fragment fragment, String[] mandatoryPermissions, int requestCode) {
        // Always requests external storage read and write under the given request code. The user's
        // answer comes back through the fragment's permission-result callback.
        fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
    }
}
