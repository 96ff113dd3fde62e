package com.cydetia.mobile.android.framework.component.onActivityForResult;

import android.content.Intent;

/**
 * Receives the result of an activity started through OnActivityForResultUtils.
 */
public abstract class SimpleOnActivityForResultCallback {

    public abstract void success(Integer resultCode, Intent data);
}
