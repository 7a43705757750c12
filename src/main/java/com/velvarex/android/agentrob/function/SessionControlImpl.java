package com.velvarex.android.agentrob.function;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.bean.chat.Chatting;
import com.velvarex.android.agentrob.bean.chat.Session;
import com.velvarex.android.agentrob.db.SessionProvider;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.lib.core.AsyncBackgroundTask;
import com.velvarex.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class SessionControlImpl extends Observable {

	public static final String TAG = SessionControlImpl.class.getSimpleName();

	public static final String TAG_NEW_MSG_IN_TOP = "new_msg_in_top";
	public static final String TAG_UMREAD_CHANGED = "unread_changed";

	private static SessionControlImpl mInstance = null;
	private String mCurSessionId = "";

	private SessionProvider mProvider = new SessionProvider(AgentrobApplicaion.getInstance());

	private List<Session> mSessions = new ArrayList<Session>();
	private int mTotalUnReadCount;

	private long mLastNotifyMessageTime;

	private SessionControlImpl(){
	}

	public static SessionControlImpl instance() {
		if (mInstance == null) {
			synchronized (SessionControlImpl.class) {
				if (mInstance == null) {
					mInstance = new SessionControlImpl();
				}
			}
		}

		return mInstance;
	}

	/**
	 * Moves the session to the top of the list and counts the message as unread only when its
	 * session is not the one open.
	 */
	public void receiveNewMessage(Chatting chatting) {
		ChattingControlImpl.instance().receiveNewChatting(chatting,
				mCurSessionId);

		int sessionPos = getSessionsPos(chatting.sessionId);
		// getSessionsPos returns -1 when the session is absent, which leads to a new Session.
		Session session = (sessionPos < 0 ? null : mSessions.get(sessionPos));

		boolean bNewSession = false;
		if (session == null) {
			bNewSession = true;
			session = new Session();
		}

		notifyNewMessage(chatting);

		boolean bSessionChanged = !chatting.sessionId.equals(getCurSessionId());
		if (bSessionChanged) {
			session.unreadNum++;
			mTotalUnReadCount++;
		}

		session.sessionId = chatting.sessionId;

		if (bNewSession) {// 新的session
			session.updateLastChatting(chatting);

			// Insert first so the session carries its database id before it is listed.
			session.id = mProvider.insertSession(session);
			mSessions.add(0, session);
		} else {
			session.updatelatestChatting(chatting.content, chatting.time, chatting.talkerName, chatting.talkerAvatar);

			mProvider.updateSession(session);
			mSessions.remove(session);
			mSessions.add(0, session);
		}

		notifyDataSetChanged(TAG);
	}

	private void notifyNewMessage(Chatting chatting) {
		long now = System.currentTimeMillis();
		// Alerts at most once per 2000 ms. The timestamp moves only when an alert fires: after an
		// alert at 0, a message at 1500 stays silent and one at 2500 alerts.
		boolean enableNotify = (now - mLastNotifyMessageTime > 2000);
		if (enableNotify) {
			mLastNotifyMessageTime = now;
		}

		// In the background a notification is always posted, and the throttle flag goes in both of
		// its other arguments. In the foreground, another session vibrates and rings, while the
		// open session only vibrates.
		if (!AgentrobApplicaion.getInstance().isAppVisible()) {
			AgentRobNotification.instance().setChattingNotification(AgentrobApplicaion.getInstance(), chatting.talkerName, chatting.content);
			AgentRobNotification.instance().showNotification(AgentrobApplicaion.getInstance(), enableNotify, enableNotify);
		} else if (!chatting.sessionId.equals(getCurSessionId())) {
			vibrate((enableNotify));
			ringtone((enableNotify));
		} else if (chatting.sessionId.equals(getCurSessionId())) {
			vibrate((enableNotify));
		}
	}

	private void vibrate(boolean isVibrate) {
		if (isVibrate) {
			Vibrator vibrator = (Vibrator) AgentrobApplicaion.getInstance()
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(200);
		}
	}

	private void ringtone(boolean isRingTone) {
		if (isRingTone) {
			Context context = AgentrobApplicaion.getInstance();
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone rt = RingtoneManager.getRingtone(
					context.getApplicationContext(), notification);
			rt.play();
		}
	}

	/**
	 * Does nothing when the session is not in the list.
	 */
	public void sendMessge(Chatting chatting) {
		Session session = getSessions(chatting.sessionId);
		if (session != null) {
			session.updatelatestChatting(chatting.content, chatting.time);
			mProvider.updateSession(session);
			mSessions.remove(session);
			mSessions.add(0, session);
			notifyDataSetChanged(TAG);
		}
	}

	/**
	 * Updates the latest message text and time without moving the session in the list.
	 */
	public void deleteMessage(Chatting chatting) {
		Session session = getSessions(chatting.sessionId);
		if (session != null) {
			session.latestChatting.content = chatting.content;
			session.latestChatting.time = chatting.time;
			mProvider.updateSession(session);
			notifyDataSetChanged(TAG);
		}
	}

	public void updateUnreadMsg(final Session session) {
		if (session.unreadNum > 0) {
			// The total drops at once on the caller's thread, while the session's own count is
			// zeroed in the background.
			mTotalUnReadCount -= session.unreadNum;
			new AsyncBackgroundTask<String, String, String>() {

				@Override
				protected String doInBackground(String... params) {
					if (session != null) {
						session.unreadNum = 0;
						LogUtils.d(TAG, "unreadNum:" + session.unreadNum);
						mProvider.updateUnreadSession(session, 0);
					}

					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					setChanged();
					notifyObservers(TAG_UMREAD_CHANGED);
				}
			}.execute("");
		}
	}

	public synchronized Session getSessions(String sessionId){
		Session session = null;
		int size = mSessions.size();
		// session is reset after each miss, so no match returns null.
		for(int index = 0; index < size; ++index){
			session = mSessions.get(index);
			if(session.getSessionId().equals(sessionId)){
				break;
			}
			session = null;
		}
		return session;
	}

	public synchronized int getSessionsPos(String sessionId){
		int pos = -1;
		int size = mSessions.size();
		for(int index = 0; index < size; ++index){
			Session session = mSessions.get(index);
			if(session.getSessionId().equals(sessionId)){
				pos = index;
				break;
			}
		}
		return pos;
	}

	/**
	 * The total must be zeroed before getLocalSessions, because that method adds to the current
	 * value.
	 */
	public void getNewAccountSesssions() {
		ChattingControlImpl.instance().removeInstance();
		mTotalUnReadCount = 0;
		mProvider.setUserAccount(AccountPreferenceHelper.newInstance().getUserName(""));
		getLocalSessions();
	}

	/**
	 * Runs only when a user is logged in. The list is replaced and every unread count is added to
	 * the running total.
	 */
	public synchronized void getLocalSessions(){
		if(AccountPreferenceHelper.newInstance().isUserLogined()){
			new AsyncBackgroundTask<String, String, String>() {

				@Override
				protected String doInBackground(String... params) {
					List<Session> list = mProvider.queryAllSession();
					mSessions.clear();
					mSessions.addAll(list);


					int size = mSessions.size();
					for(int index = 0; index < size; ++index){
						mTotalUnReadCount += mSessions.get(index).unreadNum;
					}

					return "";
				}

				@Override
				protected void onPostExecute(String result) {
					notifyDataSetChanged(TAG);
				}
			}.execute("");
		}
	}

	public synchronized void deleteSession(Session session) {
		mProvider.deleteSession(session);
		mSessions.remove(session);
		notifyDataSetChanged(TAG);
	}

	public void notifyDataSetChanged(final String data) {
		// Observers are always notified on the application handler's thread.
		AgentrobApplicaion.getInstance().getHander().post(new Runnable() {

			@Override
			public void run() {
				setChanged();
				notifyObservers(data);
			}
		});
	}

	public void clearSessions() {
		mSessions.clear();
		mTotalUnReadCount = 0;
		notifyDataSetChanged(TAG);
	}

	/**
	 * Returns the backing list itself, so changes made by a caller affect this controller.
	 */
	public List<Session> getSessions() {
		return mSessions;
	}

	public String getCurSessionId() {
		return mCurSessionId;
	}

	public void setCurSessionId(String sessionId) {
		mCurSessionId = sessionId;
	}

	public int getTotalUnReadCount() {
		return mTotalUnReadCount;
	}

}
