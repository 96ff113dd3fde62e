package com.cydetia.mobile.android.framework.handler;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;

/**
 * A task whose outcome goes to a DataCallbackHandler on the main thread: onSuccess with the result
 * of doBackground, or onError with the AppException it threw (other runtime errors become 9001),
 * then onHandleFinal either way. The handler may be null.
 */
public abstract class MAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private final DataCallbackHandler<Params, Progress, Result> handler;

    private AppException error;

    public MAsyncTask(DataCallbackHandler<Params, Progress, Result> handler) {
        this.handler = handler;
    }

    protected abstract Result doBackground(Params... params);

    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return doBackground(params);
        } catch (AppException e) {
            error = e;
        } catch (RuntimeException e) {
            error = new AppException(ErrorCode.e9001, e);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        if (handler != null) {
            handler.onProgressUpdate(values);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (handler == null) {
            return;
        }
        try {
            if (error != null) {
                handler.onError(error);
            } else {
                handler.onSuccess(result);
            }
        } finally {
            handler.onHandleFinal();
        }
    }
}
