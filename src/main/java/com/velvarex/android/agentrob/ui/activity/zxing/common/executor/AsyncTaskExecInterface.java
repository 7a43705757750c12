/*
 * Starts a given AsyncTask with arguments matching its parameter type.
 */
package com.velvarex.android.agentrob.ui.activity.zxing.common.executor;

import android.os.AsyncTask;

public interface AsyncTaskExecInterface {

  public <T> void execute(AsyncTask<T,?,?> task, T... args);

}
