/*
 * Runs an AsyncTask that holds its target only through a WeakReference, so a task that outlives
 * its target does not keep the target alive. Each final lifecycle method fetches the target and
 * calls the matching subclass hook only while the target is still reachable.
 */
package com.velvarex.android.agentrob.utils;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * 防泄漏asynctask,合适在只需要弱引用内的资源的asytask使用
 */
public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends
        AsyncTask<Params, Progress, Result> {

    protected WeakReference<WeakTarget> mTarget;

    public WeakAsyncTask(WeakTarget target) {
        mTarget = new WeakReference<WeakTarget>(target);
    }

    @Override
    protected final void onPreExecute() {
        WeakTarget t = mTarget.get();
        if (t != null) {
            this.onPreExecute(t);
        }
    }

    @Override
    protected final Result doInBackground(Params... params) {
        WeakTarget t = mTarget.get();
        if (t != null) {
            return this.doInBackground(t, params);
        }

        // When the target is gone, the work is skipped and null becomes the result.
        return null;
    }

    @Override
    protected final void onPostExecute(Result result) {
        final WeakTarget t = mTarget.get();
        if (t != null) {
            this.onPostExecute(t, result);
        }
    }

    protected abstract Result doInBackground(WeakTarget t, Params... params);

    protected void onPreExecute(WeakTarget t) {
    }

    @SuppressWarnings("UnusedParameters")
    protected void onPostExecute(WeakTarget t, Result result) {
    }

}
