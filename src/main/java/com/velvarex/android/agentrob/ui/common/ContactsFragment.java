/*
 * Lists address-book entries with a side index bar and returns the tapped entry's name and phone
 * to the hosting activity as its result. Data arrives through notify, and initData creates the
 * list and adapter from onCreate or notify, whichever runs first. onActivityCreated binds the
 * list, wires the SideBar to it and adds a floating TextView overlay to the window. While the user
 * drags along the bar, onTouchMove shows the string the SideBar reports in that overlay, and
 * onDestroyView removes the overlay from the window.
 */
package com.velvarex.android.agentrob.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.customer.Contact;
import com.velvarex.android.agentrob.ui.adapter.customer.ContactSelectAdapter;
import com.velvarex.android.agentrob.ui.widget.SideBar;
import com.velvarex.android.agentrob.ui.widget.SideBar.OnTouchMoveListener;
import com.velvarex.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsFragment extends Fragment implements OnItemClickListener,
		OnTouchMoveListener {
	private TextView mOverlay;
	private ListView mListView;
	private SideBar mSideBar;
	private WindowManager mWindowManager;

	private List<Contact> mContacts;
	private ContactSelectAdapter adapter;

	public static ContactsFragment newInstance(int flag) {
		ContactsFragment fragment = new ContactsFragment();
		Bundle b = new Bundle();
		b.putInt("position", flag);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.contact_fragment, container, false);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView = (ListView) getActivity().findViewById(R.id.lv_contact);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);

		// Inflated with no parent because it goes straight into the window below instead of into
		// the fragment's layout.
		mOverlay = (TextView) LayoutInflater.from(getActivity()).inflate(
				R.layout.sidbar_overlay, null);
		mSideBar = (SideBar) getActivity().findViewById(R.id.sb_contact_right);
		mSideBar.setListView(mListView);
		mSideBar.setOnTouchMoveListener(this);
		mSideBar.setVisibility(View.VISIBLE);
		mOverlay.setVisibility(View.INVISIBLE);
		try {
			// The overlay sizes to its text, sits in the application window layer and never takes
			// focus, so key input still reaches the activity.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			mWindowManager = (WindowManager) getActivity().getSystemService(
					Context.WINDOW_SERVICE);
			// removing a view that is not attached throws, so it must not skip addView
			try {
				mWindowManager.removeView(mOverlay);
			} catch (Exception e) {
			}
			mWindowManager.addView(mOverlay, lp);
		} catch (Exception e) {
			LogUtils.v("ContactsFragment",""+e.getMessage());
		}
	}

	public void notify(List<Contact> list) {
		initData();
		// Refilled in place, keeping the list object given to the adapter's constructor; the empty
		// view is attached only after data arrives while the fragment is resumed.
		mContacts.clear();
		mContacts.addAll(list);
		adapter.notifyDataSetChanged();
		
		if (mListView!=null&&isResumed()) {
			mListView.setEmptyView(getActivity().findViewById(R.id.tv_list_empty_contact));
		}
			
	}

	private void initData() {
		if (mContacts == null || adapter == null) {
			mContacts = new ArrayList<Contact>();
			adapter = new ContactSelectAdapter(getActivity(), mContacts, true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Contact contact = mContacts.get(position);
		Intent intent = getActivity().getIntent();
		intent.putExtra("name", contact.contactName);
		intent.putExtra("phone", contact.phone);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	@Override
	public void onDestroyView() {
		try {
			// The overlay is not part of the fragment's layout, so it is removed from the window
			// along with the view; the exception thrown when it was never added, or when
			// mWindowManager was never set, is ignored.
			mWindowManager.removeView(mOverlay);
		} catch (Exception e) {
		}
		super.onDestroyView();
	}

	@Override
	public void onTouchMove(String s) {
		// A null string hides the overlay; any other value is shown in it.
		if (s == null) {
			mOverlay.setVisibility(View.INVISIBLE);
		} else {
			mOverlay.setVisibility(View.VISIBLE);
			mOverlay.setText(s);
		}
	}

}
