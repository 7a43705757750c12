/*
 * Stands in for the device's call log and contacts as a read-only ContentProvider whose rows come
 * from three static lists that tests fill. query chooses its answer from the URI. Anything under
 * the call-log authority gets every call row, and the contacts URI gets every contact. The phone
 * URI gets only the numbers whose contact id matches the one parsed from the selection. The write
 * methods change nothing, and any other URI gets null.
 */
package com.velvarex.android.agentrob.ui.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试里手机的通话记录和通讯录：登记在 call_log 与 com.android.contacts 两个 authority 下，
 * 只读，答三种查询：通话记录（最新的在前）、联系人、某个联系人的号码（selection "contact_id = N"）。
 */
public class PhoneDataProvider extends ContentProvider {

    /** 通话记录（按 "date DESC" 放好，最新的在前）：号码、类型（1 来电 2 去电 3 未接）、时间（毫秒）、缓存的姓名 */
    static final List<Object[]> sCalls = new ArrayList<Object[]>();
    /** 联系人：_id、姓名 */
    static final List<Object[]> sContacts = new ArrayList<Object[]>();
    /** 号码：contact_id、号码 */
    static final List<Object[]> sPhones = new ArrayList<Object[]>();

    @Override
    public boolean onCreate() {
        // There is nothing to set up because all data lives in the static lists.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Matching is by authority alone, so any path under the call log gets the full list;
        // projection, selection and sortOrder are ignored, and rows keep their list order.
        if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
            // The column order must match each row array: number, type, date, cached name.
            MatrixCursor cursor = new MatrixCursor(new String[] {CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
                    CallLog.Calls.DATE, CallLog.Calls.CACHED_NAME});
            for (Object[] row : sCalls) {
                cursor.addRow(row);
            }
            return cursor;
        }
        // This is an exact URI match, so other paths under the contacts authority fall through to
        // the checks below.
        if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME});
            for (Object[] row : sContacts) {
                cursor.addRow(row);
            }
            return cursor;
        }
        if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            // The id is whatever follows the first '=', trimmed: "contact_id = 2" gives "2"; with
            // no '=', indexOf returns -1 and the whole trimmed selection is used.
            String contactId = selection.substring(selection.indexOf('=') + 1).trim();
            for (Object[] row : sPhones) {
                // Ids are compared as strings, so an Integer 2 in a row becomes "2" and matches
                // the parsed text.
                if (String.valueOf(row[0]).equals(contactId)) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }
        // Unknown URIs get null, not an empty cursor.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
