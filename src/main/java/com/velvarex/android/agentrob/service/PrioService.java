/*
 * Keeps the app in the foreground by running a started, unbindable service that shows an ongoing
 * notification for as long as it lives. The static start and stop helpers build an explicit intent
 * from the application singleton, so callers need no context of their own. onCreate posts the
 * notification through startForeground, and onDestroy takes it down.
 */
package com.velvarex.android.agentrob.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.function.AgentRobNotification;
import com.velvarex.lib.utils.LogUtils;

public class PrioService extends Service {

	private final String DEBUG_TAG = PrioService.class.getSimpleName();
	private static final String PRIOSERVICE = "com.velvarex.android.agentrob.service.PrioService";

	public static void startPrioService() {
		Intent intent = new Intent(AgentrobApplicaion.getInstance()
				.getApplicationContext(), PrioService.class);
		intent.setAction(PRIOSERVICE);
		AgentrobApplicaion.getInstance().startService(intent);
	}

	public static void stopPrioService() {
		Intent intent = new Intent(AgentrobApplicaion.getInstance()
				.getApplicationContext(), PrioService.class);
		intent.setAction(PRIOSERVICE);
		AgentrobApplicaion.getInstance().stopService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.d(DEBUG_TAG, "on prioService start");
		AgentRobNotification
				.instance()
				.setNotification(
						this,
						getResources().getString(R.string.app_name),
						getResources()
								.getString(R.string.prio_notification));
		// The notification is configured on the shared AgentRobNotification instance just above
		// and then read back here, so that call must come first. The id passed to startForeground
		// must be nonzero.
		startForeground(1, AgentRobNotification.instance().getNotification());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startid) {
		return super.onStartCommand(intent, flags, startid);
	}

	@Override
	public void onDestroy() {
		// Passing true also removes the notification that onCreate posted.
		stopForeground(true);
		super.onDestroy();
	}
}
