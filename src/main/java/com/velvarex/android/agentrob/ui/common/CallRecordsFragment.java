/*
 * Shows the grouped call log in a list and returns the tapped entry's name and phone to the
 * hosting activity as its result. The activity pushes data in through notify, which can run before
 * or after the views exist. So initData creates the backing list and adapter from whichever of
 * onCreate or notify runs first, and onActivityCreated later binds that adapter to the list view.
 */
package com.velvarex.android.agentrob.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.customer.Contact;
import com.velvarex.android.agentrob.ui.adapter.customer.ContactSelectAdapter;

import java.util.ArrayList;
import java.util.List;

public class CallRecordsFragment extends Fragment implements OnItemClickListener {
	private ListView mListView;
	private List<Contact> mContacts;
	private ContactSelectAdapter adapter;

	public static CallRecordsFragment newInstance(int flag) {
		CallRecordsFragment fragment = new CallRecordsFragment();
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
		 return inflater.inflate(R.layout.call_records_fragment, container,
		 false);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mListView = (ListView) getActivity().findViewById(R.id.lv_call_record);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
	}

	public void notify(List<Contact> list) {
		initData();
		// The list is refilled in place rather than replaced, keeping the same object that was
		// handed to the adapter's constructor.
		mContacts.clear();
		mContacts.addAll(list);
		adapter.notifyDataSetChanged();
		
		// The empty view is attached only after data has arrived while the fragment is resumed, so
		// an empty list during loading shows no empty message.
		if (mListView != null&&isResumed()) {
			mListView.setEmptyView(getActivity().findViewById(R.id.tv_list_empty_call_record));
		}
	}

	private void initData() {
		if (mContacts == null || adapter == null) {
			mContacts = new ArrayList<Contact>();
			adapter = new ContactSelectAdapter(getActivity(), mContacts);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Contact contact = mContacts.get(position);
		// Name and phone are added as the "name" and "phone" extras on the intent that started the
		// activity and returned as an OK result, then the picker closes.
		Intent intent = getActivity().getIntent();
		intent.putExtra("name", contact.contactName);
		intent.putExtra("phone", contact.phone);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}
}
