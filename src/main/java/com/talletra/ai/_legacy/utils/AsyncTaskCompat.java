package com.talletra.ai._legacy.utils;

import android.os.AsyncTask;

public class AsyncTaskCompat {
    /** Runs the task on the shared thread pool, beside other tasks instead of after them. */
    @SafeVarargs
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeParallel(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
