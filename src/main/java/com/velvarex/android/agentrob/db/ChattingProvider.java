/*
 * Stores and reads chat messages in the message table for the account captured when the provider
 * is built. Each where clause passes through appendUserAccount, so reads, updates and deletes
 * touch only that account's rows, and inserts stamp the same account. Enum fields are stored as
 * ordinals and turned back into enums through values() when getChattings maps rows to Chatting
 * objects. All SQL goes through the shared DBHelper singleton, and the batch insert wraps the
 * single-row insert in one DBHelper transaction.
 */
package com.velvarex.android.agentrob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvarex.android.agentrob.bean.chat.Chatting;
import com.velvarex.android.agentrob.bean.chat.ChattingContent;
import com.velvarex.android.agentrob.bean.chat.ChattingState;
import com.velvarex.android.agentrob.bean.chat.ChattingType;
import com.velvarex.android.agentrob.db.DBConstants.TB_MESSAGE;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @className ChattingProvider
 */
public class ChattingProvider extends DataProviderBase {

    private static final String TAG = "ChattingProvider";

    /**
     * Read once in the constructor with an empty-string default and never reassigned, so a
     * provider built before an account switch keeps filtering by the old account.
     */
    private final String mUserAccount;

    public ChattingProvider(Context context) {
        super(context);
        mUserAccount = AccountPreferenceHelper.newInstance().getUserName("");
    }

    /**
     * Routes the one-argument form to the captured mUserAccount instead of the static field in
     * DataProviderBase.
     */
    @Override
    protected String appendUserAccount(String where) {
        return super.appendUserAccount(where, getUserAccount());
    }

    public String getUserAccount() {
        return mUserAccount;
    }

    /** @param chatting Chatting */
    public void deleteChatting(Chatting chatting) {
        // -1 marks a message without a row id, which is what insertChatting stores when
        // DBHelper.insert fails; nothing is deleted then.
        if (chatting.id == -1L) {
            LogUtils.d(TAG, "deleteChatting - mId is INVALID_ID");
            return;
        }
        // The id is a number, so it is concatenated directly; the account clause is added before
        // the delete, so only this account's row can match.
        String where = TB_MESSAGE._ID + "=" + chatting.id;
        where = appendUserAccount(where);
        dBHelper.delete(TB_MESSAGE.TABLE_NAME, where, null);
    }

    public List<Chatting> queryBySession(String sessionId) {
        String where = TB_MESSAGE.SESSION_ID + "=?";
        where = appendUserAccount(where);
        // Highest row id first, so the list starts with the most recently stored message.
        String sortOrder = TB_MESSAGE._ID + " DESC";
        Cursor cursor = dBHelper.query(
                TB_MESSAGE.TABLE_NAME, where, new String[]{sessionId}, sortOrder, null);
        return getChattings(cursor);
    }

    public List<Chatting> queryBySession(String sessionId, String oldWhere, String limit) {
        // oldWhere may be empty, and appendUserAccount then yields only the account clause; the
        // session condition is appended after it, with ? bound to sessionId.
        String where = appendUserAccount(oldWhere);
        where += " AND " + TB_MESSAGE.SESSION_ID + "=?";
        String sortOrder = TB_MESSAGE._ID + " DESC";
        Cursor cursor = dBHelper.query(
                TB_MESSAGE.TABLE_NAME, where, new String[]{sessionId}, sortOrder, limit);
        return getChattings(cursor);
    }

    public List<Chatting> queryBySessionAndStartId(String sessionId, Long startId, String limit) {
        // Pages backwards: startId 120 with limit "20" returns at most 20 rows with ids 119 and
        // lower, newest first; a null startId drops the id bound and returns the newest rows.
        String startIdSQL = (startId != null ? TB_MESSAGE._ID + "<" + startId : "");
        return queryBySession(sessionId, startIdSQL, limit);
    }

    /**
     * Reads every row and then closes the cursor; a null cursor, which DBHelper.query returns when
     * the query fails, gives an empty list.
     */
    private List<Chatting> getChattings(Cursor cursor) {
        List<Chatting> chattings = new ArrayList<Chatting>();

        if (null != cursor) {
            final int colIdxId = cursor.getColumnIndex(TB_MESSAGE._ID);
            final int colIdxChatType = cursor.getColumnIndex(TB_MESSAGE.SEND_TYPE);
            final int colIdxContentLength = cursor.getColumnIndex(TB_MESSAGE.CONTENT_LENGTH);
            final int colIdxContent = cursor.getColumnIndex(TB_MESSAGE.CONTENT);
            final int colIdxContentType = cursor.getColumnIndex(TB_MESSAGE.CONTENT_TYPE);
            final int colIdxCreateTime = cursor.getColumnIndex(TB_MESSAGE.TIME);
            final int colIdxTalkerPhone = cursor.getColumnIndex(TB_MESSAGE.TALKER_PHONE);
            final int colIdxTalkerName = cursor.getColumnIndex(TB_MESSAGE.TALKER_NAME);
            final int colIdxTalkerAvatar = cursor.getColumnIndex(TB_MESSAGE.TALKER_AVATAR);
            final int colIdxSessionId = cursor.getColumnIndex(TB_MESSAGE.SESSION_ID);
            final int colIdxState = cursor.getColumnIndex(TB_MESSAGE.CHATTING_STATE);

            while (cursor.moveToNext()) {
                Chatting chatting = new Chatting();
                chatting.id = cursor.getInt(colIdxId);
                chatting.content = cursor.getString(colIdxContent);
                chatting.contentLength = cursor.getInt(colIdxContentLength);
                chatting.time = cursor.getLong(colIdxCreateTime);
                chatting.talkerPhone = cursor.getString(colIdxTalkerPhone);
                chatting.talkerName = cursor.getString(colIdxTalkerName);
                chatting.talkerAvatar = cursor.getString(colIdxTalkerAvatar);
                chatting.sessionId = cursor.getString(colIdxSessionId);
                // These integers are enum ordinals written by insertChatting, so reordering or
                // removing constants changes how existing rows are read, and a value outside the
                // enum throws ArrayIndexOutOfBoundsException.
                chatting.state = ChattingState.values()[cursor.getInt(colIdxState)];
                chatting.type = ChattingType.values()[cursor.getInt(colIdxChatType)];
                chatting.contentType = ChattingContent.values()[cursor.getInt(colIdxContentType)];

                // A message still marked as sending 30 seconds after its time is reported as
                // failed: time 1,000,000 read at 1,031,000 gives outTime 31,000, which is at least
                // 30,000. Only the returned object changes; the stored row keeps its state.
                if (chatting.state == ChattingState.STATE_SENDING) {
                    long outTime = System.currentTimeMillis() - chatting.time;
                    if (outTime >= 30000L) { //超出时间
                        chatting.state = ChattingState.STATE_SEND_FAILED;
                    }
                }

                chattings.add(chatting);
            }

            cursor.close();
        }

        return chattings;
    }

    /**
     * @param chatting Chatting
     * @return long
     */
    public long insertChatting(Chatting chatting) {
        // content must be non-null because its length is stored rather than
        // chatting.contentLength; state, type and contentType must be non-null for ordinal().
        ContentValues cv = new ContentValues();
        cv.put(TB_MESSAGE.CONTENT, chatting.content);
        cv.put(TB_MESSAGE.CONTENT_LENGTH, chatting.content.length());
        cv.put(TB_MESSAGE.TIME, chatting.time);
        cv.put(TB_MESSAGE.TALKER_PHONE, chatting.talkerPhone);
        cv.put(TB_MESSAGE.TALKER_NAME, chatting.talkerName);
        cv.put(TB_MESSAGE.TALKER_AVATAR, chatting.talkerAvatar);
        cv.put(TB_MESSAGE.SESSION_ID, chatting.sessionId);
        cv.put(TB_MESSAGE.CHATTING_STATE, chatting.state.ordinal());
        cv.put(TB_MESSAGE.SEND_TYPE, chatting.type.ordinal());
        cv.put(TB_MESSAGE.CONTENT_TYPE, chatting.contentType.ordinal());
        //保存账号
        cv.put(DBConstants.USER_ACCOUNT, getUserAccount());

        // The new row id, or -1 on failure, is also written into chatting.id, which the later
        // update and delete methods check.
        long id = dBHelper.insert(TB_MESSAGE.TABLE_NAME, cv);
        chatting.id = id;
        LogUtils.i(TAG, "insertChatting - id: " + id);
        return id;
    }

    /**
     * Writes only content, its length and state; time, talker and session columns keep their
     * stored values.
     */
    public void updateChatting(Chatting chatting) {
        if (chatting.id == -1L) {
            LogUtils.d(TAG, "updateChatting - mId is INVALID_ID");
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put(TB_MESSAGE.CONTENT, chatting.content);
        cv.put(TB_MESSAGE.CONTENT_LENGTH, chatting.content.length());
        cv.put(TB_MESSAGE.CHATTING_STATE, chatting.state.ordinal());
        String where = TB_MESSAGE._ID + "=" + chatting.id;
        where = appendUserAccount(where);
        dBHelper.update(TB_MESSAGE.TABLE_NAME, where, cv);
    }

    public void updateChattingState(Chatting chatting) {
        if (chatting.id == -1L) {
            LogUtils.d(TAG, "updateChatting - mId is INVALID_ID");
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put(TB_MESSAGE.CHATTING_STATE, chatting.state.ordinal());
        String where = TB_MESSAGE._ID + "=" + chatting.id;
        where = appendUserAccount(where);
        dBHelper.update(TB_MESSAGE.TABLE_NAME, where, cv);
    }

    /**
     * @param sessionId String
     */
    public void clearChattings(String sessionId) {
        // Returns without deleting when StringUtils.isVoid holds for sessionId, so no session
        // filter is built from it.
        if (StringUtils.isVoid(sessionId)) {
            LogUtils.d(TAG, "clearChattings - takerPhone is null");
            return;
        }

        String where = TB_MESSAGE.SESSION_ID + "=?";
        where = appendUserAccount(where);

        dBHelper.delete(TB_MESSAGE.TABLE_NAME, where, new String[]{sessionId});
    }

    /**
     * An empty where becomes only the account clause, so this deletes every message of the current
     * account and leaves other accounts' rows.
     */
    public void clearAllChattings() {
        String where = "";
        where = appendUserAccount(where);

        dBHelper.delete(TB_MESSAGE.TABLE_NAME, where, null);
    }

    private boolean executePendingTransaction(DBHelper.Transaction transaction) {
        return dBHelper.run(transaction);
    }

    public void insertChattings(final List<Chatting> chattings) {
        // An empty list does nothing, and a single message skips the transaction and is inserted
        // directly.
        if (chattings.isEmpty()) {
            return;
        }

        if (chattings.size() == 1) {
            insertChatting(chattings.get(0));
            return;
        }
        // insertChatting goes through dBHelper.insert, which uses the same mDb connection the
        // transaction began on, so the rows commit together. A row whose insert throws is caught
        // inside DBHelper.insert and gets id -1 while the others still commit.
        executePendingTransaction(new DBHelper.Transaction() {
            @Override
            public void perform(SQLiteDatabase db) {
                for (Chatting chatting : chattings) {
                    insertChatting(chatting);
                }
            }
        });
    }

}
