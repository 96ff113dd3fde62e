package com.cydetia.mobile.android.framework.handler;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The framework's AsyncTask: onPreExecute on the calling thread, doInBackground on a pool thread,
 * onProgressUpdate and onPostExecute on the main thread. A task that throws in the background is
 * logged and gets no onPostExecute.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AsyncTask #" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    /** Tasks started and not yet delivered to the main thread. */
    private static final AtomicInteger RUNNING = new AtomicInteger();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * How many tasks are still working or waiting for the main thread to take their result.
     */
    public static int running() {
        return RUNNING.get();
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    protected final void publishProgress(final Progress... values) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(values);
            }
        });
    }

    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        RUNNING.incrementAndGet();
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final Result result;
                try {
                    result = doInBackground(params);
                } catch (RuntimeException e) {
                    Log.e(AsyncTask.this.getClass().getName(), "background work failed", e);
                    RUNNING.decrementAndGet();
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onPostExecute(result);
                        } finally {
                            RUNNING.decrementAndGet();
                        }
                    }
                });
            }
        });
        return this;
    }
}
