package com.cydetia.mobile.android.framework.handler;

import android.util.Log;

import com.cydetia.android.base.exception.AppException;

/**
 * Receives a background task's outcome on the main thread: onSuccess or onError, then
 * onHandleFinal in both cases. Errors and the final step go to the ITaskHandler, if one is given.
 */
public class DataCallbackHandler<Params, Progress, Result> {

    protected ITaskHandler taskHandler;

    public DataCallbackHandler() {
    }

    public DataCallbackHandler(ITaskHandler taskHandler) {
        this.taskHandler = taskHandler;
    }

    public void onSuccess(Result result) {
    }

    /** Progress the task reports while it runs. */
    public void onProgressUpdate(Progress... values) {
    }

    public void onError(AppException appException) {
        if (taskHandler != null) {
            taskHandler.handleError(appException);
        } else {
            Log.w(getClass().getName(), appException.getErrorCode() + " " + appException.getMessage(), appException);
        }
    }

    public void onHandleFinal() {
        if (taskHandler != null) {
            taskHandler.handleFinal();
        }
    }
}
