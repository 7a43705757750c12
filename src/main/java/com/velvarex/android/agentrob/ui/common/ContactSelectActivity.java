/*
 * Lets the user pick a phone number from recent calls or from the address book, shown as two
 * tabbed fragments that set the activity's result. Loaded lists are kept in two static lists
 * shared by every instance. onCreate shows a loading dialog, then either replays those cached
 * lists to the fragments or, when either is empty, reads both providers on a background task. That
 * task builds the call records and the pinyin-sorted contacts, and onPostExecute fills the static
 * lists, dismisses the dialog and pushes the data to both fragments.
 */
package com.velvarex.android.agentrob.ui.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.customer.Contact;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.lib.core.AsyncBackgroundTask;
import com.velvarex.lib.ui.adapter.SlidingTabsAdapter;
import com.velvarex.lib.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import com.github.stuxuhai.jpinyin.PinyinHelper;

public class ContactSelectActivity extends BaseSlidTabFragmentActivity {
	private SlidingTabsAdapter mPagerAdapter;
	/**
	 * Both fragments are created with the activity instance, so notify can reach them before they
	 * are attached; index 0 is call records and 1 is contacts, matching mTitles.
	 */
	private Fragment[] mFragments = {
			CallRecordsFragment.newInstance(0),
			ContactsFragment.newInstance(1) };
	private int[] mTitles = { R.string.contact_tab_records,
			R.string.contact_tab_book };

	private LoadingDialog mLoadingDialog;
	/**
	 * Static so loaded data outlives this activity; only onPostExecute writes them, and onCreate
	 * takes the cached path only when both are non-empty.
	 */
	private static List<Contact> sCallRecords=new ArrayList<Contact>();
	private static List<Contact> sContacts = new ArrayList<Contact>();

	public static void startContactSelectActivity(Activity actity,
			int requestCode) {
		Intent intent = new Intent(actity, ContactSelectActivity.class);
		actity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_select_activity);
		initView();
		
		mLoadingDialog=new LoadingDialog(this, true);
		mLoadingDialog.show();
		
		if (!sCallRecords.isEmpty()&&!sContacts.isEmpty()) {
			// Replays the cached lists to both fragments 500 ms later, then closes the loading
			// dialog in the same runnable.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					((CallRecordsFragment) mFragments[0]).notify(sCallRecords);
					((ContactsFragment) mFragments[1]).notify(sContacts);
					if (mLoadingDialog!=null&&mLoadingDialog.isShowing()) {
						mLoadingDialog.dismiss();
					}
				}
			}, 500);
		} else {
			initDataInChildThread();
		}
	}

	private void initView() {
		mPagerSlidingTab = (PagerSlidingTabStrip) findViewById(R.id.psts_contact_tabs);
		mViewPager = (ViewPager) findViewById(R.id.vp_contact_slid_tab);
		mPagerAdapter = new SlidingTabsAdapter(this,
				getSupportFragmentManager(), mTitles, mFragments);
		mViewPager.setAdapter(mPagerAdapter);

		TitleView tv = (TitleView) findViewById(R.id.tv_contact_title);
		tv.setLeftToBack(this);

		// Runs last because initSlidTabs binds the tab strip to the pager, which has its adapter
		// only after the lines above.
		super.initSlidTabs();
	}

	@SuppressWarnings("unchecked")
	private <T> void initDataInChildThread() {
		new AsyncBackgroundTask<String, String, String>() {
			private List<Contact> mLoadedRecords;
			private List<Contact> mLoadedContacts;

			@Override
			protected String doInBackground(String... params) {
			
				// Lists are loaded here and copied into the shared static lists in onPostExecute.
				mLoadedRecords = getCallRecords();
				
				List<Contact> contacts = getPhoneContacts();
				sortList(contacts);
				mLoadedContacts = contacts;
				return null;
			}

			protected void onPostExecute(String result) {
				// Each static list is cleared before refilling so entries from an earlier load do
				// not remain, and the fragments are notified only after the dialog is dismissed.
				sCallRecords.clear();
				sCallRecords.addAll(mLoadedRecords);
				sContacts.clear();
				sContacts.addAll(mLoadedContacts);

				if (mLoadingDialog!=null&&mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
			
				((CallRecordsFragment) mFragments[0]).notify(sCallRecords);
				((ContactsFragment) mFragments[1]).notify(sContacts);
			}
		}.execute("");
	}

	@SuppressWarnings("unchecked")
	public void sortList(List<Contact> listData) {
		// Orders entries by their pinyin field with a Chinese-locale Collator, fetching a Collator
		// for each comparison.
		Collections.sort(listData, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				String item1 = ((Contact) lhs).pinyin;
				String item2 = ((Contact) rhs).pinyin;
				return Collator.getInstance(Locale.CHINA).compare(item1, item2);

			}
		});
	}

	/**
	 * 获取拨打记录
	 * 
	 * @return
	 */
	private List<Contact> getCallRecords() {
		List<Contact> records = new ArrayList<Contact>();
		// Rows come newest first, so the first row seen for a number is its most recent call and
		// supplies its type, time and cached name.
		Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
				null, null, null, "date DESC");

		while (cursor.moveToNext()) {
			String tempPhone = cursor.getString(cursor.getColumnIndex(
					CallLog.Calls.NUMBER));
			if (!StringUtils.isVoid(tempPhone)) {
				int index = getExistRecordIndex(records, tempPhone);
				// Later rows for a number already seen only add to its count; for example, rows A
				// (missed, today), B, A (incoming, yesterday) give A callTimes 2 with type missed.
				if (index >= 0) {
					records.get(index).callTimes++;
				} else {
					Contact contact = new Contact();
					contact.callTimes = 1;
					contact.phone = tempPhone;

					// Type codes 1, 2 and 3 are CallLog.Calls.INCOMING_TYPE, OUTGOING_TYPE and
					// MISSED_TYPE; every other code maps to CallType.NULL.
					switch (Integer.parseInt(cursor.getString(cursor.
							getColumnIndex(CallLog.Calls.TYPE)))) {
					case 1:
						contact.callType = Contact.CallType.INCOMING_TYPE;
						break;
					case 2:
						contact.callType = Contact.CallType.OUTGOING_TYPE;
						break;
					case 3:
						contact.callType = Contact.CallType.MISSED_TYPE;
						break;
					default:
						contact.callType = Contact.CallType.NULL;
						break;
					}

					contact.latestTime = Long.parseLong(cursor.getString(cursor
							.getColumnIndexOrThrow(CallLog.Calls.DATE)));
					contact.contactName = cursor.getString(cursor
							.getColumnIndexOrThrow(CallLog.Calls.CACHED_NAME));
					records.add(contact);
				}

			}
		}
		cursor.close();

		return records;
	}

	private int getExistRecordIndex(List<Contact> records, String phone) {
		// Linear search by exact phone string that returns -1 when the number is absent, so
		// building the records takes time proportional to rows times distinct numbers.
		int len = records.size();
		for (int i = 0; i < len; i++) {
			Contact contact = records.get(i);
			if (contact.phone != null && contact.phone.equals(phone)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 获取联系人
	 */
	private List<Contact> getPhoneContacts() {
		List<Contact> records = new ArrayList<Contact>();
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
				null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
		while (cursor.moveToNext()) {
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));

			// Runs one phone query per contact, matched on CONTACT_ID; a contact with two numbers
			// yields two entries that share a name, and one with no number yields none.
			Cursor phone = cr.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
							+ contactId, null, null);
			while (phone.moveToNext()) {
				Contact contact = new Contact();
				contact.contactName = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				// Converts the name to pinyin with no separator between syllables, giving the key
				// that sortList orders by.
				contact.pinyin = PinyinHelper
						.convertToPinyinString(contact.contactName, "");

				contact.phone = phone
						.getString(phone
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				records.add(contact);
			}
			phone.close();
		}
		cursor.close();

		return records;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports each resume and its matching pause to MobclickAgent for session analytics.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
