/*
 * Stores house-listing drafts in the draft_msg table and reads them back. instance() creates one
 * shared provider, and on every call it reloads the account name that getContentValues writes into
 * each row. Writes go through getContentValues, which flattens an AgentHouse, joins its photo list
 * with ";" and stamps the save time. Reads go through getDraftFromCursor, which reverses that
 * mapping and closes the cursor. insertOrUpdateFromUi runs on a new thread and chooses between
 * insert and update by the house's _id.
 */
package com.velvarex.android.agentrob.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DraftProvider extends DataProviderBase {
    private static final String TAG = DraftProvider.class.getSimpleName();
    /**
     * Separator for the photos column, so a photo path that itself contains ";" comes back split
     * into pieces.
     */
    private final String PHOTO_SPLIT = ";";
    /**
     * Month, day, hour and minute with no year, written as text into the time column by every
     * insert and update.
     */
    private final String TIME_FORMAT = "MM-dd HH:mm";

    /**
     * Shared provider, built by instance() with the application object as its context.
     */
    private static DraftProvider mInstance = null;

    protected DraftProvider(Context context) {
        super(context);
    }

    public static DraftProvider instance(){
        if(mInstance == null) {
            // Double-checked creation: the outer test skips locking once the provider exists, and
            // the inner test stops two threads that both saw null from each building one.
            synchronized (RobClientProvider.class) {
                if(mInstance == null) {
                    mInstance = new DraftProvider(AgentrobApplicaion.getInstance());
                }
            }
        }
        // Runs on every call, so later calls refresh the account that getContentValues writes
        // with every draft.
        userAccount = AccountPreferenceHelper.newInstance().getUserName("");
        return mInstance;
    }

    /**
     * 获取草稿数量
     */
    public int queryCount(AgentHouse.Type type) {
        // The draft kind is stored as the enum ordinal, so the filter compares against
        // type.ordinal(). Reordering the AgentHouse.Type constants would make older rows match a
        // different type.
        String selection = "flag=" + type.ordinal();
        selection = appendUserAccount(selection);
        // The selection is plain text with the value already in it, so no selection arguments are
        // passed.
        return dBHelper.queryCount("draft_msg", selection, null);
    }

    /**
     * 插入草稿箱
     *
     * @return 数据库的id，当所传参数不合法时返回-1
     */
    public long insert(AgentHouse house) {
        // A null house returns -1 without touching the database.
        if (house == null) {
            return -1;
        }
        ContentValues values = getContentValues(house);
        return dBHelper.insert("draft_msg", values);
    }

    /**
     * 以_id为标识
     *
     * @return 所更新数据的条数，当所传参数不合法时返回-1
     */
    public long update(AgentHouse house) {
        if (house == null) {
            return -1;
        }
        ContentValues values = getContentValues(house);
        // Matches by the draft's _id. Every column from getContentValues is rewritten, including
        // time, so an update also refreshes the saved time.
        String where = "_id=" + house._id;
        return dBHelper.update("draft_msg", where, null, values);
    }

    /**
     * 删除草稿
     */
    public long delete(int houseId) {
        // Only negative ids are rejected; 0 is passed on to the delete.
        if (houseId < 0) {
            return -1;
        }
        String where = "_id= ?";
        String[] args = {
                String.valueOf(houseId)
        };
        return dBHelper.delete("draft_msg", where, args);
    }

    /**
     * Returns the drafts of one type for the current account in cursor order; no sort order is
     * passed.
     */
    public List<AgentHouse> queryDrafts(AgentHouse.Type type) {
        String selection = "flag=" + type.ordinal();
        selection = appendUserAccount(selection);
        Cursor cursor = dBHelper.query("draft_msg", selection, null);
        return getDraftFromCursor(cursor);
    }

    /**
     * 获取草稿
     */
    private List<AgentHouse> getDraftFromCursor(Cursor cursor) {
        List<AgentHouse> houseList = new ArrayList<AgentHouse>();
        // A null cursor yields an immutable empty list rather than houseList, so callers must not
        // add to the result in that case.
        if (cursor == null) {
            return Collections.emptyList();
        }
        /*数据库中字段序号*/
        int id = cursor.getColumnIndex("_id");
        int time = cursor.getColumnIndex("time");
        int type = cursor.getColumnIndex("type");
        int flag = cursor.getColumnIndex("flag");
        int housesName = cursor.getColumnIndex("hosues_name");
        int title = cursor.getColumnIndex("title");
        int description = cursor.getColumnIndex("description");
        int totalArea = cursor.getColumnIndex("total_area");
        int floor = cursor.getColumnIndex("floor");
        int orientation = cursor.getColumnIndex("orientation");
        int fitment = cursor.getColumnIndex("fitment");
        int price = cursor.getColumnIndex("price");
        int special = cursor.getColumnIndex("special");
        int houseNumber = cursor.getColumnIndex("number");
        int photo = cursor.getColumnIndex("photos");

        while (cursor.moveToNext()) {
            AgentHouse house = new AgentHouse();
            house._id = cursor.getInt(id);
            house.description = cursor.getString(description);
            house.fitment = cursor.getString(fitment);
            // flag holds the ordinal written by getContentValues, and Type.values()[n] turns it
            // back, so a stored 1 becomes the second constant.
            house.flag = AgentHouse.Type.values()[cursor.getInt(flag)];
            house.floor = cursor.getString(floor);
            house.housesName = cursor.getString(housesName);
            house.houseNumber = cursor.getString(houseNumber);
            house.orientation = cursor.getString(orientation);
            house.price = cursor.getString(price);
            house.title = cursor.getString(title);
            house.totalArea = cursor.getString(totalArea);
            house.houseType = cursor.getString(type);
            house.time = cursor.getString(time);
            // Splitting "a.jpg;;b.jpg" gives "a.jpg", "" and "b.jpg"; the empty piece is dropped,
            // so house.photos gets two entries. A column that StringUtils.isVoid rejects leaves
            // photos as the constructor made it.
            if(!StringUtils.isVoid(cursor.getString(photo))){
                String[] photos = cursor.getString(photo).split(PHOTO_SPLIT);
                int length = photos.length;
                for(int i = 0;i < length;i++){
                    if(!photos[i].equals("")){
                        house.photos.add(photos[i]);
                    }
                }
            }
            houseList.add(house);
        }
        // The cursor is closed here, so callers only ever receive the list.
        cursor.close();
        return houseList;
    }

    private ContentValues getContentValues(AgentHouse house) {
        ContentValues values = new ContentValues();
        // An empty photo list is stored as "".
        String photos = "";
        if(!house.photos.isEmpty()){
            int length = house.photos.size();
            for(int i = 0;i < length;i++){
                // Each path is followed by the separator, so [a, b] builds "a;b;", and the
                // trailing ";" is then cut at its last index, leaving "a;b".
                photos += (house.photos.get(i) + PHOTO_SPLIT);
            }
            if(photos.endsWith(PHOTO_SPLIT)){
                photos = photos.substring(0, photos.lastIndexOf(PHOTO_SPLIT));
            }
        }
        values.put("photos", photos);
        values.put("description", house.description);
        values.put("fitment", house.fitment);
        values.put("flag", house.flag.ordinal());
        values.put("floor", house.floor);
        values.put("number", house.houseNumber);
        values.put("hosues_name", house.housesName);
        values.put("orientation", house.orientation);
        values.put("price", house.price);
        values.put("title", house.title);
        values.put("total_area", house.totalArea);
        values.put("type", house.houseType);
        // The time is taken at write time, and house.time is not used when saving.
        values.put("time", new SimpleDateFormat(TIME_FORMAT, Locale.CHINESE).format(new Date()));
        // userAccount holds whatever the latest instance() call loaded, so the row is tagged with
        // the account that was current at that call.
        values.put("account", userAccount);
        return values;
    }

    public void insertOrUpdateFromUi(final AgentHouse agentHouse) {
        // Runs the database work on a new thread and returns at once. The result is only logged,
        // so the caller learns nothing of a failure.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long id;
                // An _id of 0 means the draft was never stored. The id from a successful insert is
                // copied back into agentHouse, so saving the same object again updates that row.
                if(agentHouse._id != 0){
                    id = DraftProvider.this.update(agentHouse);
                }else{
                    id = DraftProvider.this.insert(agentHouse);
                    if(id > 0){
                        // The write-back happens on the worker thread, so a save started before it
                        // lands still sees _id 0 and inserts a second row.
                        agentHouse._id = (int) id;
                    }
                }
                LogUtils.d(TAG,"insert or update id:" + id);
            }
        }).start();
    }


}
