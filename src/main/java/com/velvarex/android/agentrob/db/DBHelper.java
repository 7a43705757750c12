/*
 * Opens and shares one SQLite connection for the app and defines the draft, message and session
 * tables. instance lazily creates a single helper, and the context passed on the first call is the
 * one used. Insert, update, delete, query and run open mDb on first use and then reuse it until
 * closeDataBase sets it back to null. Updates and deletes each run in their own transaction, and
 * run wraps a caller's block in one; data methods print exceptions and return -1, 0 or null, while
 * an exception from a Transaction propagates.
 */
package com.velvarex.android.agentrob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvarex.android.agentrob.db.DBConstants.TB_DRAFT;
import com.velvarex.android.agentrob.db.DBConstants.TB_MESSAGE;
import com.velvarex.android.agentrob.db.DBConstants.TB_SESSION;
import com.velvarex.android.agentrob.utils.StringUtils;

public class DBHelper extends SQLiteOpenHelper {

    private static volatile DBHelper mInstance = null;
    /**
     * Null means not yet opened, closed, or the last open attempt failed.
     */
    public SQLiteDatabase mDb = null;

    /**
     * @param context Context
     */
    private DBHelper(Context context) {
        super(context, DBConstants.DATABASE_NAME, null, DBConstants.DATABASE_VERSION_1_0);
    }

    /**
     * Double-checked locking: the unlocked check skips the lock once created, and volatile makes
     * the finished instance visible to other threads.
     */
    public static DBHelper instance(Context context) {
        if (null == mInstance) {
            synchronized (DBHelper.class) {
                if (null == mInstance) {
                    mInstance = new DBHelper(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Every table gets an AUTOINCREMENT _id and an account column so providers can filter rows per
     * account.
     */
    private final String TABLE_DRAFT = "CREATE TABLE IF NOT EXISTS " + TB_DRAFT.TABLE_NAME + " (" +
            TB_DRAFT._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            TB_DRAFT.DESCRIPTION + " TEXT," + TB_DRAFT.FITMENT + " TEXT," +
            TB_DRAFT.FLAG + " INTEGER," + TB_DRAFT.FLOOR + " TEXT," +
            TB_DRAFT.HOUSE_NUMBER + " TEXT," + TB_DRAFT.HOUSE_SPECIAL + " TEXT," +
            TB_DRAFT.HOUSES_NAME + " TEXT," + TB_DRAFT.ORIENTATION + " TEXT," +
            TB_DRAFT.PRICE + " TEXT," + TB_DRAFT.TITLE + " TEXT," +
            TB_DRAFT.TOTAL_AREA + " TEXT," + TB_DRAFT.SAVE_TIME + " TEXT," +
            TB_DRAFT.TYPE + " TEXT," + TB_DRAFT.PHOTOS + " TEXT," +
            DBConstants.USER_ACCOUNT + " TEXT" + ");";

    /**
     * SQLite gives the LONG type name numeric affinity, so millisecond times are kept as integers
     * and read back with getLong.
     */
    private final String TABLE_MESSAGE = "CREATE TABLE IF NOT EXISTS " + TB_MESSAGE.TABLE_NAME + " (" +
            TB_MESSAGE._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            TB_MESSAGE.TALKER_PHONE + " TEXT," + TB_MESSAGE.TALKER_NAME + " TEXT," +
            TB_MESSAGE.TALKER_AVATAR + " TEXT," + TB_MESSAGE.TALKER_SEX + " INTEGER," +
            TB_MESSAGE.SESSION_ID + " TEXT," + TB_MESSAGE.TIME + " LONG," +
            TB_MESSAGE.CHATTING_STATE + " INTEGER," + TB_MESSAGE.SEND_TYPE + " INTEGER," +
            TB_MESSAGE.CONTENT + " TEXT," + TB_MESSAGE.CONTENT_LENGTH + " INTEGER," +
            TB_MESSAGE.CONTENT_TYPE + " INTEGER," +
            DBConstants.USER_ACCOUNT + " TEXT" + ");";

    private final String TABLE_SESSION = "CREATE TABLE IF NOT EXISTS " + TB_SESSION.TABLE_NAME + " (" +
            TB_SESSION._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            TB_SESSION.SESSION_ID + " TEXT," + TB_SESSION.TALKER_PHONE + " TEXT," +
            TB_SESSION.TALKER_NAME + " TEXT," + TB_SESSION.TALKER_AVATAR + " TEXT," +
            TB_SESSION.TIME + " LONG," + TB_SESSION.CONTENT + " TEXT," +
            TB_SESSION.CONTENT_TYPE + " INTEGER," + TB_SESSION.UREAD_NUM + " INTEGER," +
            TB_SESSION.IS_TOP + " INTEGER," + TB_SESSION.NOTIFY_OPEN + " INTEGER," +
            DBConstants.USER_ACCOUNT + " TEXT" + ");";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_DRAFT);
        db.execSQL(TABLE_MESSAGE);
        db.execSQL(TABLE_SESSION);
    }

    /**
     * Reruns the CREATE TABLE IF NOT EXISTS statements, so raising DATABASE_VERSION creates a
     * missing table but leaves existing tables and their columns unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(TABLE_DRAFT);
        db.execSQL(TABLE_MESSAGE);
        db.execSQL(TABLE_SESSION);
    }

    /**
     * @param db
     * @param table
     */
    private void dropTable(SQLiteDatabase db, final String table) {
        db.execSQL("DROP TABLE IF EXISTS " + table);
    }

    /**
     * @param db
     * @param originTableName
     * @param newTableName
     */
    private void alterTableName(SQLiteDatabase db, final String originTableName, final String newTableName) {
        db.execSQL("ALTER TABLE " + originTableName + " RENAME TO " + newTableName);
    }


    /**
     * Run process within a transaction.
     */
    public boolean run(Transaction transaction) {
        // Returns false without calling perform when the database cannot be opened. If perform
        // throws, setTransactionSuccessful is skipped, endTransaction rolls back, and the
        // exception reaches the caller.
        openWritableDataBase();
        if (null == mDb) {
            return false;
        }
        mDb.beginTransaction();
        try {
            transaction.perform(mDb);
            mDb.setTransactionSuccessful();
        } finally {
            mDb.endTransaction();
        }
        return true;
    }

    /**
     * @return long
     */
    public long insert(String tableName, ContentValues values) {

        // If opening failed, the NullPointerException from mDb.insert is caught below, so the
        // result is -1, as when SQLiteDatabase.insert itself fails.
        openWritableDataBase();

        long rowId = -1;
        try {
            rowId = mDb.insert(tableName, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    /**
     * @return long
     */
    public long update(String tableName, String where, String[] whereArgs, ContentValues values) {
        openWritableDataBase();
        if (null == mDb) {
            return -1;
        }

        // Stays -1 when the update throws; otherwise it holds the number of changed rows, and the
        // change commits.
        long rs = -1;
        try {
            mDb.beginTransaction();
            rs = mDb.update(tableName, values, where, whereArgs);

            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDb.endTransaction();
        }
        return rs;
    }

    /**
     *
     * @param tableName
     * @return
     */
    public long update(String tableName, String where, ContentValues values) {
        // Same as the four-argument update but with no where arguments, so any values must already
        // sit inside where.
        openWritableDataBase();
        if (null == mDb) {
            return -1;
        }

        long rs = -1;
        try {
            mDb.beginTransaction();
            rs = mDb.update(tableName, values, where, null);

            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDb.endTransaction();
        }
        return rs;
    }

    /**
     * 修改id,是该表重新从0开始
     * @param tableName
     */
    public void resetTable(String tableName) {
        // Uses mDb as it stands without opening it, so an earlier call must have opened the
        // database. AUTOINCREMENT tables keep their highest issued id in sqlite_sequence, and
        // setting it to 0 lets an emptied table issue ids from 1 again.
        if (StringUtils.isVoid(tableName)) {
            return;
        }
        String sql = "update sqlite_sequence set seq=0 where name=?";
        mDb.execSQL(sql, new Object[]{tableName});
    }

    /**
     * @param tableName
     * @param sortOrder
     * @return cursor Cursor 放到数据库操作外层处理
     */
    public Cursor query(String tableName, String where, String sortOrder) {
        // Returns null when the query throws or the database could not be opened; a returned
        // cursor stays open and the caller must close it, as getChattings does.
        openReadableDataBase();

        Cursor cursor = null;
        try {
            cursor = mDb.query(tableName, null, where, null, null, null, sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * @param tableName table name
     * @param where     where cause
     * @param next      where args
     * @param sortOrder order
     * @return cursor
     */
    public Cursor query(String tableName, String where, String[] next, String sortOrder, String limit) {
        // limit is a SQL LIMIT string such as "20", and null means no limit; results and closing
        // work as in the three-argument query.
        openReadableDataBase();

        Cursor cursor = null;
        try {
            cursor = mDb.query(tableName, null, where, next, null, null, sortOrder, limit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * @param tableName table name
     * @param where     where cause
     * @param next      arggus
     * @return 查询出来的数目
     */
    public int queryCount(String tableName, String where, String[] next) {
        openReadableDataBase();

        // Counts by running the full query and reading getCount; the cursor is closed in finally,
        // and 0 is returned when the query fails.
        int count = 0;
        Cursor cursor = null;
        try {
            cursor = mDb.query(tableName, null, where, next, null, null, null);
            if (null != cursor) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * @param tableName
     * @param where
     * @param whereArgs
     */
    public long delete(String tableName, String where, String[] whereArgs) {
        openWritableDataBase();
        if (null == mDb) {
            return -1;
        }
        // Returns the number of deleted rows, or -1 on failure; a null where would delete every
        // row, but ChattingProvider always passes an account clause.
        long result = -1;
        try {
            mDb.beginTransaction();
            result = mDb.delete(tableName, where, whereArgs);
            mDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mDb.endTransaction();
        }
        return result;
    }

    /**
     * open writable database
     */
    private void openWritableDataBase() {
        // Opens only while mDb is null; on failure mDb is reset to null, which the public methods
        // check.
        try {
            if (null == mDb) {
                mDb = getWritableDatabase();
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            mDb = null;
        } catch (SQLiteException ex) {
            ex.printStackTrace();
            mDb = null;
        }
    }

    /**
     * open readable database, access database by public method such as
     * "query". Careful, not close database here
     */
    private void openReadableDataBase() {
        // Because mDb is reused once set, a connection opened here also serves later writes.
        try {
            if (null == mDb) {
                mDb = getReadableDatabase();
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            mDb = null;
        } catch (SQLiteException ex) {
            ex.printStackTrace();
            mDb = null;
        }
    }

    public void closeDataBase() {
        // Clearing mDb lets the next data call reopen the database.
        if (mDb != null && mDb.isOpen()) {
            mDb.close();
            mDb = null;
        }
    }

    /**
     * perform receives the open mDb inside the transaction; ChattingProvider ignores it and calls
     * dBHelper methods, which use the same connection.
     */
    public interface Transaction {
        void perform(SQLiteDatabase db);
    }
}
