/*
 * Keeps one row per chat session in the session table, holding the latest message, its sender
 * details and the unread count. appendUserAccount is overridden to pass mUserAccount, so every
 * selection built here goes through it with this provider's account, while insertSession writes
 * the account column itself. Reads map cursor rows to Session objects through getSessions, and
 * writes flatten a Session through getContentValue. deleteSession matches rows by _id and the
 * other methods by session_id. insertOrUpdate first checks whether the session_id exists and then
 * either updates or inserts.
 */
package com.velvarex.android.agentrob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velvarex.android.agentrob.bean.chat.Chatting;
import com.velvarex.android.agentrob.bean.chat.ChattingContent;
import com.velvarex.android.agentrob.bean.chat.Session;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.lib.utils.LogUtils;
import com.velvarex.lib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SessionProvider extends DataProviderBase {
    private static final String TAG = "SessionProvider";
    /**
     * Read from preferences once in the constructor; later account changes apply only through
     * setUserAccount.
     */
    private String mUserAccount;

    public SessionProvider(Context context) {
        super(context);
        mUserAccount = AccountPreferenceHelper.newInstance().getUserName("");
    }

    @Override
    protected String appendUserAccount(String where) {
        // Uses this instance's account instead of any value held by the base class.
        return super.appendUserAccount(where, getUserAccount());
    }

    public String getUserAccount() {
        return mUserAccount;
    }

    public void setUserAccount(String userId) {
        this.mUserAccount = userId;
    }

    public void deleteSession(Session session) {
        // An id of -1 marks a session that was never stored; it is logged and skipped.
        if (session.getId() == -1L) {
            LogUtils.d(TAG, "delete Session - id is INVALID_ID");
            return;
        }
        // Deletes by the row _id, whereas clearSession deletes by session_id.
        String where = appendUserAccount("_id=" + session.getId());
        dBHelper.delete("session", where, null);
    }

    public List<Session> queryAllSession() {
        String selection = appendUserAccount("");
        // Newest sessions first, by the latest message time.
        String sortOrder = "create_time"
                + " DESC";
        Cursor cursor = dBHelper.query("session",
                selection,
                null,
                sortOrder,
                null);
        List<Session> SessionList = getSessions(cursor);
        // The cursor is closed here, after getSessions has read all of its rows.
        cursor.close();
        return SessionList;
    }

    private List<Session> getSessions(Cursor cursor) {
        List<Session> SessionList = new ArrayList<Session>();
        if (cursor != null) {
            /*数据库中字段序号*/
            int colIdxId = cursor.getColumnIndex("_id");
            int colIdxUnreadNum = cursor.getColumnIndex("unread_num");
            int colIdxContent = cursor
                    .getColumnIndex("content");
            int colIdxContentType = cursor
                    .getColumnIndex("content_type");
            int colIdxCreateTime = cursor
                    .getColumnIndex("create_time");
            int colIdxTalkerPhone = cursor
                    .getColumnIndex("talker_phone");
            int colIdxTalkerName = cursor
                    .getColumnIndex("user_name");
            int colIdxTalkerAvatar = cursor
                    .getColumnIndex("talker_avatar");
            int colIdxSessionId = cursor
                    .getColumnIndex("session_id");

            while (cursor.moveToNext()) {
                Session Session = new Session();
                Session.latestChatting = new Chatting();
                Session.latestChatting.content = cursor.getString(colIdxContent);
                Session.latestChatting.time = cursor
                        .getLong(colIdxCreateTime);
                Session.latestChatting.talkerPhone = cursor
                        .getString(colIdxTalkerPhone);
                Session.latestChatting.talkerName = cursor
                        .getString(colIdxTalkerName);
                Session.latestChatting.talkerAvatar = cursor
                        .getString(colIdxTalkerAvatar);
                Session.sessionId = cursor
                        .getString(colIdxSessionId);
                // content_type holds the ordinal written by getContentValue and is mapped back
                // through ChattingContent.values().
                Session.latestChatting.contentType = ChattingContent
                        .values()[cursor.getInt(colIdxContentType)];
                Session.unreadNum = cursor.getInt(colIdxUnreadNum);

                Session.id = cursor.getLong(colIdxId);
                SessionList.add(Session);
            }
        }
        return SessionList;
    }

    public long insertSession(Session session) {
        ContentValues values = getContentValue(session);
        // account is added here rather than in getContentValue, so updates keep the account the
        // row was inserted with.
        values.put("account", getUserAccount());
        long id = dBHelper.insert("session", values);
        // The new row id is copied into the session, so later getId checks in the update methods
        // pass.
        session.setId(id);
        LogUtils.i(TAG, "insert Session - id: " + id);
        return id;
    }

    public long updateSession(Session session) {
        // The guard checks the row id, yet the update matches by session_id and account, so the
        // Session must carry both a stored id and its session_id.
        if (session.getId() == -1L) {
            LogUtils.d(TAG, "update Session - id is INVALID_ID");
            return -1;
        }
        ContentValues values = getContentValue(session);
        String whereClause = appendUserAccount("session_id"
                + "=?");
        return dBHelper.update("session",
                whereClause,
                new String[] {
                    session.getSessionId()
                },
                values);
    }

    /**
     * Writes only unread_num, taken from the unread argument, and leaves the other columns
     * unchanged.
     */
    public long updateUnreadSession(Session session, int unread) {
        if (session.getId() == -1L) {
            LogUtils.d(TAG, "update Session - id is INVALID_ID");
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("unread_num",
                unread);
        String whereClause = appendUserAccount("session_id"
                + "=?");
        return dBHelper.update("session",
                whereClause,
                new String[] {
                    session.getSessionId()
                },
                values);
    }

    public long insertOrUpdate(Session session) {
        long id;
        // The return value differs by path: updateSession gives the number of rows changed, and
        // insertSession gives the new row id.
        if (isSessionExist(session.sessionId)) {
            id = updateSession(session);
        } else {
            id = insertSession(session);
        }
        return id;
    }

    public boolean isSessionExist(String SessionId) {
        String where = appendUserAccount("session_id" + "=?");
        int result = dBHelper.queryCount("session", where,
                new String[] {
                    SessionId
                });
        // Any matching row for this account counts, so duplicates still report true.
        return result > 0;
    }

    /**
     * 根据Session对象插入content values
     *
     * @param session Session对象
     * @return ContentValues对象
     */
    private ContentValues getContentValue(Session session) {
        ContentValues values = new ContentValues();
        values.put("content", session.latestChatting.content);
        values.put("create_time", session.latestChatting.time);
        values.put("talker_phone", session.latestChatting.talkerPhone);
        values.put("user_name", session.latestChatting.talkerName);
        values.put("talker_avatar", session.latestChatting.talkerAvatar);
        values.put("session_id", session.getSessionId());
        values.put("content_type", session.latestChatting.contentType.ordinal());
        // Every call writes unread_num from the session, so a full update also overwrites the
        // unread count.
        values.put("unread_num", session.getUnreadNum());
        return values;
    }

    public void clearSession(String sessionId) {
        // A session_id that StringUtils.isVoid rejects is logged, and nothing is deleted.
        if (StringUtils.isVoid(sessionId)) {
            LogUtils.d(TAG, "clear Session - session is null");
            return;
        }
        String selection = appendUserAccount("session_id" + "=?");
        dBHelper.delete("session", selection, new String[] {
            sessionId
        });
    }

    /**
     * 清空session聊天界面
     */
    public void clearAllSessions() {
        // Starts from an empty where, so the only condition is the one appendUserAccount adds for
        // the current account.
        String selection = appendUserAccount("");
        dBHelper.delete("session", selection, null);
    }
}
