package com.cydetia.mobile.android.framework.handler;

import com.cydetia.android.base.exception.AppException;

/**
 * Shared handling of background work: the error of a task, and what runs after every task.
 */
public interface ITaskHandler {

    void handleFinal();

    void handleError(AppException appException);
}
