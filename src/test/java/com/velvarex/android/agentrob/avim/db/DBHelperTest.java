/*
 * Opens the helper's database for jid "12" and inserts three messages for two peers. Raw SQL then
 * checks the per-account unread sums, the deletion of one account's rows, and that a row missing
 * required columns is rejected.
 */
package com.velvarex.android.agentrob.avim.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvarex.android.agentrob.AgentrobApplicaion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 每个经纪人一个 "<jid>_msg.db"：消息按对方账号存放，未读条数按账号统计，按账号删除整段对话。
 */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void messagesAreCountedAndDeletedPerPeerAccount() {
        SQLiteDatabase db = new DBHelper(AgentrobApplicaion.getInstance(), "12").getWritableDatabase();
        insert(db, "agent_7", 1);
        insert(db, "agent_7", 1);
        insert(db, "agent_8", 0);

        // Grouped by account and sorted, agent_7 comes first with 1 + 1 = 2, and agent_8 comes
        // second with 0.
        Cursor c = db.rawQuery("select " + Constants.MSG_ACCOUNT + ", sum(" + Constants.MSG_ISREADORNOT
                + ") from " + Constants.TAB_NAME_MSG + " group by " + Constants.MSG_ACCOUNT
                + " order by " + Constants.MSG_ACCOUNT, null);
        c.moveToFirst();
        assertEquals(2, c.getInt(1));
        c.moveToNext();
        assertEquals(0, c.getInt(1));
        c.close();

        // Deleting agent_7 removes both of its rows, leaving agent_8's single row.
        db.delete(Constants.TAB_NAME_MSG, Constants.MSG_ACCOUNT + "=?", new String[]{"agent_7"});
        c = db.query(Constants.TAB_NAME_MSG, null, null, null, null, null, null);
        assertEquals(1, c.getCount());
        c.close();

        // name 与 msgtime 不能为空
        ContentValues bad = new ContentValues();
        bad.put(Constants.MSG_ACCOUNT, "agent_9");
        // SQLiteDatabase.insert returns -1 instead of throwing when a constraint fails, and this
        // assertion relies on that.
        assertEquals(-1, db.insert(Constants.TAB_NAME_MSG, null, bad));
        db.close();
    }

    private void insert(SQLiteDatabase db, String account, int unread) {
        ContentValues values = new ContentValues();
        values.put(Constants.MSG_ACCOUNT, account);
        values.put(Constants.MSG_NAME, "李四");
        values.put(Constants.MSG_TEXT, "在吗");
        // The time is stored as epoch milliseconds.
        values.put(Constants.MSG_TIME, System.currentTimeMillis());
        values.put(Constants.MSG_ISREADORNOT, unread);
        db.insert(Constants.TAB_NAME_MSG, null, values);
    }
}
