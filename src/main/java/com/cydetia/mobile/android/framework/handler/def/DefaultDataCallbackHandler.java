package com.cydetia.mobile.android.framework.handler.def;

import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;

/**
 * A callback whose errors go, unless another handler is given, to the shared
 * BaseActivity.errorHandler (toasts, re-login on 1003).
 */
public class DefaultDataCallbackHandler<Params, Progress, Result> extends DataCallbackHandler<Params, Progress, Result> {

    public DefaultDataCallbackHandler() {
        super(BaseActivity.errorHandler);
    }

    public DefaultDataCallbackHandler(ITaskHandler taskHandler) {
        super(taskHandler);
    }
}
