/*
 * Downloads an APK from the URL in the start intent, shows its progress in an ongoing
 * notification, and opens the system installer once the file is written and signed with the same
 * certificates as the running app. onStartCommand reads the URL and starts a worker thread that
 * streams the file to external storage. The worker reports only through messages to the handler,
 * which runs on the thread that created the service, so notification updates, toasts and the
 * install intent all happen there. A bad response, missing storage, an I/O error or a signature
 * mismatch each end in a toast and stopSelf.
 */
package com.velvarex.android.agentrob.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.function.SDCardStoragePath;
import com.velvarex.lib.utils.LogUtils;
import com.velvarex.lib.utils.SDCardUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class VersionUpdateService extends Service {

	public static final String APK_URL = "apk_url";
	public static final String SERVICE_ACTION = "com.velvarex.android.agentrob.service.versionupdate";

	private final String TAG = VersionUpdateService.class.getSimpleName();
	private final String APK_NAME = "robclient.apk";

	private final int MSG_LOADING = 1;
	private final int MSG_LOAD_SUCCESS = 2;
	private final int MSG_LOAD_FAILED = 3;

	private String mApkUrl;
	/**
	 * Holds the last percent reported and the highest percent already drawn. The handler redraws
	 * only when the new value is larger, so repeated equal percents cause no notification update.
	 */
	private int mLoadingProcess;
	private int mOldProcess = 0;
	private Notification notification;
	private NotificationManager mNotifiManager;
	/**
	 * Set by the worker thread and read by the handler when it builds the install intent.
	 */
	private String mApkFileLocalPath;
	private RemoteViews contentView;

	public static void startService(Context context, String apkUrl) {
		Intent intent = new Intent(context, VersionUpdateService.class);
		intent.setAction(SERVICE_ACTION);
		intent.putExtra(APK_URL, apkUrl);
		context.startService(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// A null intent makes this line throw, and the catch stops the service instead of
			// starting a download.
			mApkUrl = intent.getStringExtra(APK_URL);
			downLoadApk();
		} catch (Exception e) {
			e.printStackTrace();
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void downLoadApk() {
		mNotifiManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Because mOldProcess starts at 0, the handler skips this 0% message. The notification
		// first appears with the first percent above zero.
		sendMsg(MSG_LOADING, 0);

		new Thread() {

			@Override
			public void run() {
				LogUtils.d(TAG, "download start...");
				downloadApkFile();
			}

		}.start();
	}

	private void displayNotificationMessage(int msg) {

		// The notification and its RemoteViews are built once and reused. Later calls only update
		// the progress bar and the text.
		if (notification == null) {
			Intent notificationIntent = new Intent(this, getClass());
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);

			notification = new Notification();
			notification.icon = R.drawable.ic_launcher;
			notification.tickerText = getResources().getString(
					R.string.update_version_ticker);
			notification.when = System.currentTimeMillis();
			notification.flags |= Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
			notification.flags |= Notification.FLAG_NO_CLEAR; // 表明在点击了通知栏中的"清除通知"后，此通知不清除，经常与FLAG_ONGOING
																	// EVENT一起使用

			contentView = new RemoteViews(getPackageName(),
					R.layout.notification_version);
			contentView.setTextViewText(
					R.id.n_title,
					getResources().getString(R.string.update_version_title));
			notification.contentIntent = contentIntent;
		}
		contentView.setProgressBar(R.id.n_progress, 100, msg, false);
		contentView
				.setTextViewText(
						R.id.n_text,
						getResources().getString(
								R.string.update_version_percent)
								+ msg
								+ "% ");
		notification.contentView = contentView;

		// The same id 0 is used each time, so each call replaces the entry; the handler cancels id
		// 0 when the download ends.
		mNotifiManager.notify(0, notification);
	}

	private void downloadApkFile() {
		InputStream is = null;
		FileOutputStream out = null;
		try {
			URL url = new URL(mApkUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setUseCaches(true);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.connect();
			// 判断文件响应是否成功
			if (HttpURLConnection.HTTP_OK != conn.getResponseCode()) {
				handler.sendEmptyMessage(MSG_LOAD_FAILED);
				return;
			}
			is = conn.getInputStream();
			LogUtils.d("Content-Length:" + conn.getHeaderField("Content-Length"));
			int fileSize = conn.getContentLength();
			if (null == is) {
				conn.disconnect();
				return;
			}

			if (!SDCardUtils.isSDCardMounted()) {
				handler.sendEmptyMessage(MSG_LOAD_FAILED);
				return;
			}
			File file = SDCardUtils.createNewFile(
					SDCardStoragePath.DEFAULT_FOLDER_PATH + "/", APK_NAME);
			mApkFileLocalPath = file.getAbsolutePath();
			// Passing false truncates any earlier file with this name instead of appending to it.
			out = new FileOutputStream(file, false);
			byte[] buf = new byte[1024];
			int ch = 0;
			float currentLoading = 0;
			while ((ch = is.read(buf)) != -1) {
				out.write(buf, 0, ch);
				currentLoading += ch;
				// The percent is computed in float from the bytes read so far and the
				// Content-Length. For example, 512 of 2048 bytes gives 512*100/2048 = 25. A
				// message is posted for each buffer read, and the handler drops repeats.
				sendMsg(MSG_LOADING, (int) (currentLoading * 100 / fileSize));
			}
			out.flush();
			// The flush comes first so the archive is complete before its signatures are read. A
			// mismatching or unreadable archive is deleted.
			if (!hasSameSignatures(mApkFileLocalPath)) {
				file.delete();
				conn.disconnect();
				handler.sendEmptyMessage(MSG_LOAD_FAILED);
				return;
			}
			sendMsg(MSG_LOAD_SUCCESS, 0);
			conn.disconnect();
		} catch (Exception e) {
			handler.sendEmptyMessage(MSG_LOAD_FAILED);
			e.printStackTrace();
		} finally {
			if (null != out) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case MSG_LOADING:
					mLoadingProcess = msg.arg1;
					if (mLoadingProcess > mOldProcess) {
						displayNotificationMessage(mLoadingProcess);
						mOldProcess = mLoadingProcess;
					}
					break;
				case MSG_LOAD_SUCCESS:
					// Clears the progress entry before handing the file to the installer. NEW_TASK
					// is required because the activity is started from a service context.
					mNotifiManager.cancel(0);
					// 安装
					Intent intent = new Intent(Intent.ACTION_VIEW);
					LogUtils.d(TAG, mApkFileLocalPath);
					intent.setDataAndType(Uri.fromFile(new File(
							mApkFileLocalPath)),
							"application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);

					stopSelf();
					break;
				case MSG_LOAD_FAILED:
					Toast.makeText(
							VersionUpdateService.this,
							getResources().getString(
									R.string.update_version_failed),
							Toast.LENGTH_SHORT).show();
					stopSelf();
					mNotifiManager.cancel(0);
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Returns true only if both the archive and the installed package report at least one
	 * signature and the two sets are equal. Comparing sets ignores order and duplicates, so [A, B]
	 * matches [B, A] but not [A].
	 */
	private boolean hasSameSignatures(String apkPath) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (own.signatures == null || own.signatures.length == 0) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(own.signatures))
					.equals(new HashSet<Signature>(Arrays
							.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Packs a message type and a percent into a Message. It can be called from any thread, because
	 * the handler processes the message on its own looper.
	 */
	private void sendMsg(int flag, int process) {
		Message msg = new Message();
		msg.what = flag;
		msg.arg1 = process;
		handler.sendMessage(msg);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
