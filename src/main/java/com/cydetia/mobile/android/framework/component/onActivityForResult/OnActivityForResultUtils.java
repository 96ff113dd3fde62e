package com.cydetia.mobile.android.framework.component.onActivityForResult;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts an activity for a result with a callback; BaseActivity.onActivityResult hands every result
 * here, and the callback registered for the request code gets it once.
 */
public class OnActivityForResultUtils {

    private static final Map<Integer, SimpleOnActivityForResultCallback> CALLBACKS = new HashMap<Integer, SimpleOnActivityForResultCallback>();

    public static void startActivityForResult(Activity activity, int requestCode, Intent intent, SimpleOnActivityForResultCallback callback) {
        CALLBACKS.put(requestCode, callback);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        SimpleOnActivityForResultCallback callback = CALLBACKS.remove(requestCode);
        if (callback != null) {
            callback.success(resultCode, data);
        }
    }
}
