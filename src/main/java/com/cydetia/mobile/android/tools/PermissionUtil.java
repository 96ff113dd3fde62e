/*
 * Checks runtime permissions and sorts the system's answers into granted and denied lists.
 * verifyPermissions asks only for the permissions that are missing; when none are missing it
 * returns true and no answer will follow. Answers go to the one static callBack, which each
 * registration replaces. The request code passes through unchanged, so one callback can tell
 * requests apart.
 */
package com.cydetia.mobile.android.tools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: verify... asks for what is missing; BaseActivity hands the answers to
 * onRequestPermissionsResult, which tells the registered callBack.
 */
public class PermissionUtil {

    public static final int REQUEST_CAMERA = 101;

    public interface onRequestPermissionsResultCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms, boolean isAllGranted);

        void onPermissionsDenied(int requestCode, List<String> perms, boolean isAllDenied);
    }

    /**
     * Process-wide and single: while it is null, answers are dropped.
     */
    public static onRequestPermissionsResultCallbacks callBack;

    public static void registerPermissionsCallBack(onRequestPermissionsResultCallbacks callBacks) {
        callBack = callBacks;
    }

    /**
     * True when the camera may be used; otherwise asks for it and returns false.
     */
    public static boolean verifyCameraPermission(Activity activity) {
        return verifyPermissions(activity, REQUEST_CAMERA, Manifest.permission.CAMERA);
    }

    public static boolean verifyPermissions(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        // An empty permissions array also returns true without asking.
        if (missing.isEmpty()) {
            return true;
        }
        // The answer arrives later through the activity with this request code.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        // Bounded by both arrays; an interrupted request with empty arrays triggers neither
        // callback.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (callBack != null && !granted.isEmpty()) {
            // Example: CAMERA granted and RECORD_AUDIO denied gives onPermissionsGranted([CAMERA],
            // false), then onPermissionsDenied([RECORD_AUDIO], false).
            callBack.onPermissionsGranted(requestCode, granted, denied.isEmpty());
        }
        // the granted callback may have unregistered itself
        if (callBack != null && !denied.isEmpty()) {
            // isAllDenied is true only when nothing in this answer was granted.
            callBack.onPermissionsDenied(requestCode, denied, granted.isEmpty());
        }
    }
}
