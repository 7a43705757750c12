/*
 * Builds and shows the app's notifications through one lazily created singleton. The persistent
 * notification is built once by setNotification and handed out by getNotification, which returns
 * null until then. Chat notifications take two steps: setChattingNotification stores a title and
 * text, and showNotification builds from whatever was stored last. Both paths go through build,
 * which adds a tap action that opens the app.
 */
package com.velvarex.android.agentrob.function;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.velvarex.android.agentrob.R;

/**
 * 通知栏：常驻服务的通知（setNotification / getNotification）与聊天消息通知。
 */
public class AgentRobNotification {

	/** 聊天消息通知的id（常驻通知由 startForeground 用 1） */
	private static final int CHATTING_NOTIFICATION_ID = 2;

	private static AgentRobNotification mInstance = null;

	private Notification mNotification;
	private String mChattingTitle;
	private String mChattingText;

	private AgentRobNotification() {
	}

	public static synchronized AgentRobNotification instance() {
		if (mInstance == null) {
			mInstance = new AgentRobNotification();
		}
		return mInstance;
	}

	/**
	 * 建立常驻通知，之后由 getNotification 取得。
	 */
	public void setNotification(Context context, String title, String text) {
		// Vibration and sound are both off, so the persistent notification is silent.
		mNotification = build(context, title, text, false, false);
	}

	public Notification getNotification() {
		return mNotification;
	}

	/**
	 * 记下聊天通知的标题（对方名字）和内容，由 showNotification 显示。
	 */
	public void setChattingNotification(Context context, String name, String content) {
		// The context is not used; only the two strings are kept, and a later call overwrites them
		// before they are shown.
		mChattingTitle = name;
		mChattingText = content;
	}

	/**
	 * 显示最近一次 setChattingNotification 的聊天通知。
	 */
	public void showNotification(Context context, boolean vibrate, boolean sound) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// If setChattingNotification was never called, the title and text are null.
		Notification notification = build(context, mChattingTitle, mChattingText, vibrate, sound);
		// Tapping the chat notification also removes it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Reusing id 2 means each new chat notification replaces the one still showing instead of
		// stacking.
		manager.notify(CHATTING_NOTIFICATION_ID, notification);
	}

	/**
	 * Notification.Builder.build() is API 16; the annotation only silences lint and does not guard
	 * older devices.
	 */
	@TargetApi(16)
	private Notification build(Context context, String title, String text, boolean vibrate, boolean sound) {
		Notification.Builder builder = new Notification.Builder(context);
		builder.setSmallIcon(R.mipmap.log_notification);
		builder.setContentTitle(title);
		builder.setContentText(text);
		builder.setTicker(text);
		builder.setWhen(System.currentTimeMillis());
		// With both flags false, defaults stays 0 and the notification makes no vibration or
		// sound.
		int defaults = 0;
		if (vibrate) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}
		if (sound) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		builder.setDefaults(defaults);
		// 点击打开应用
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// getLaunchIntentForPackage can return null; the notification is then built without a tap
		// action.
		if (intent != null) {
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for both
			// notification kinds; FLAG_IMMUTABLE is required on Android 12 and later.
			builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
					| PendingIntent.FLAG_IMMUTABLE));
		}
		return builder.build();
	}
}
