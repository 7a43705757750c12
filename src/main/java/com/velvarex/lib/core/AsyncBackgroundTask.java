package com.velvarex.lib.core;

import android.os.AsyncTask;

/**
 * 后台任务基类：doInBackground 在工作线程执行，onPostExecute / onProgressUpdate 回到主线程。
 * Everything comes from AsyncTask; subclasses only override what they need.
 */
public abstract class AsyncBackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
