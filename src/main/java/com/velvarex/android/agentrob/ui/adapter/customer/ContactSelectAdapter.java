/*
 * Shows contacts and call-log entries, optionally grouped under the first letter of each entry's
 * pinyin, and maps an index letter back to a list position. With headers on, getView compares each
 * entry's initial with the previous entry's, so each letter gets one header only if the list is
 * already sorted. Each row joins the name, call count, phone, latest call time and a call-type
 * icon. The time and icon are hidden when the entry's call type is NULL.
 */
package com.velvarex.android.agentrob.ui.adapter.customer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.customer.Contact;
import com.velvarex.lib.ui.adapter.AbsListAdapter;
import com.velvarex.lib.utils.StringUtils;

import java.util.List;
import java.util.Locale;

public class ContactSelectAdapter extends AbsListAdapter<Contact> implements
		SectionIndexer {
	/**
	 * Set only by the three-argument constructor; the two-argument one leaves headers off.
	 */
	private boolean mShowHead;
	/**
	 * The call type's ordinal indexes this array, so only ordinals 0 to 2 can be shown.
	 */
	private final int[] recordIcons = new int[] {
			R.drawable.ic_calllog_incomming2,
			R.drawable.ic_calllog_outgoing2,
			R.drawable.ic_calllog_missed2
			};

	public ContactSelectAdapter(Context context, List<Contact> list) {
		super(context, list);
	}

	public ContactSelectAdapter(Context context, List<Contact> list,
			boolean showHead) {
		super(context, list);
		mShowHead = showHead;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contact_select_item, null);
			mHolder = new ViewHolder();
			mHolder.nameTv = (TextView) convertView
					.findViewById(R.id.tv_contact_name);
			mHolder.phoneTv = (TextView) convertView
					.findViewById(R.id.tv_contact_phone);
			mHolder.timeTv = (TextView) convertView
					.findViewById(R.id.tv_contact_time);
			//通话类型图标
			mHolder.recordTypeIv = (ImageView) convertView.findViewById(R.id.iv_record_type);
			mHolder.headLetterTv = (TextView) convertView
					.findViewById(R.id.tv_contact_head);
			mHolder.headRl = (RelativeLayout) convertView
					.findViewById(R.id.rl_contact_head);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		Contact contact = list.get(position);
		if (mShowHead) {
			mHolder.headRl.setVisibility(View.VISIBLE);
			char c = '#';
			String tempPinyin = contact.pinyin;
			// Entries whose pinyin does not start with a letter fall under '#'.
			if (!StringUtils.isFirstCharLetter(tempPinyin)) {
				tempPinyin = "#";
			}
			c = tempPinyin.toUpperCase(Locale.CHINA).charAt(0);
			if (position == 0) {
				if (!StringUtils.isFirstCharLetter(tempPinyin)) {
					tempPinyin = "#";
				}
				mHolder.headLetterTv.setText(String.valueOf(tempPinyin
						.toUpperCase(Locale.CHINA).charAt(0)));
				mHolder.headRl.setVisibility(View.VISIBLE);
			} else {
				// A header shows only when this initial differs from the previous entry's. For
				// "zhang" followed by "zhao", both give Z, so only the first of the two rows shows
				// it.
				String tmpPinyin2 = list.get(position - 1).pinyin;
				if (!StringUtils.isFirstCharLetter(tmpPinyin2)) {
					tmpPinyin2 = "#";
				}
				char tmpC = tmpPinyin2.toUpperCase(Locale.CHINA).charAt(0);
				if (c != tmpC) {
					mHolder.headLetterTv.setText(String.valueOf(c));
					mHolder.headRl.setVisibility(View.VISIBLE);
				} else {
					mHolder.headRl.setVisibility(View.GONE);
				}
			}
		} else {
			mHolder.headRl.setVisibility(View.GONE);
		}

		String tempname = "";
		String tempphone = "";
		// With no contact name, the phone number takes the name line and the phone line is left
		// empty. A call count above one is appended, so "Li" called 3 times reads "Li(3)".
		if (StringUtils.isVoid(contact.contactName)) {
			tempname = contact.phone
					+ (contact.callTimes > 1 ? ("(" + contact.callTimes + ")")
							: "");
		} else {
			tempname = contact.contactName
					+ (contact.callTimes > 1 ? ("(" + contact.callTimes + ")")
							: "");
			tempphone = contact.phone;
		}
		mHolder.nameTv.setText(tempname);
		mHolder.phoneTv.setText(tempphone);
        //通话记录时间
		if(contact.callType != Contact.CallType.NULL){
			mHolder.timeTv.setText(StringUtils.formatTime(context, contact.latestTime));
			mHolder.timeTv.setVisibility(View.VISIBLE);
		}else{
			mHolder.timeTv.setVisibility(View.GONE);
		}
		
		//是否显示通话typed的三个状态
		if(contact.callType == Contact.CallType.NULL){
			mHolder.recordTypeIv.setVisibility(View.GONE);
		}else{
			mHolder.recordTypeIv.setVisibility(View.VISIBLE);
			mHolder.recordTypeIv.setBackgroundResource(recordIcons[contact.callType.ordinal()]);
		}
		
		return convertView;
	}

	public final class ViewHolder {
		public TextView headLetterTv;
		public RelativeLayout headRl;
		public TextView nameTv;
		public TextView phoneTv;
		//通话时间与通话类型
		public TextView timeTv;
		public ImageView recordTypeIv;		
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * The section is treated as a character code. '#' maps to position 0, and any other value maps
	 * to the first entry whose upper-cased pinyin starts with it, or to -1 when none does. Unlike
	 * getView, this compares the raw first character without folding non-letters into '#'.
	 */
	@Override
	public int getPositionForSection(int section) {
		if (section != '#') {
			for (int i = 0, len = list.size(); i < len; i++) {
				String tmpPinyin = list.get(i).pinyin;
				char firstChar = tmpPinyin.toUpperCase(Locale.CHINA).charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
			return -1;
		}
		return 0;
	}

	/**
	 * Hands back the position unchanged; with getSections returning null, no section labels are
	 * supplied.
	 */
	@Override
	public int getSectionForPosition(int position) {
		return position;
	}
}
