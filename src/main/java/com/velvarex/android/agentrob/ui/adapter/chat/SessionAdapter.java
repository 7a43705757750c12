/*
 * List adapter for chat sessions. Each row shows the avatar, name, formatted time and text of the
 * session's latest message, plus an unread-count badge. Views are found once per inflated row and
 * kept in a ViewHolder stored as the view's tag. The avatar goes through the shared ImageLoader
 * with the base class's display options; ROUND_PIEX and the person icon are handed to the base
 * constructor.
 */
package com.velvarex.android.agentrob.ui.adapter.chat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.chat.Session;
import com.velvarex.lib.ui.adapter.AbsImageAdapter;
import com.velvarex.lib.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *类型描述：会话列表的Adapter
 */
public class SessionAdapter extends AbsImageAdapter<Session> {
	private List<Session> mList;
	/**
	 * Holder of the row currently being bound; it is reassigned on every getView call, so it only
	 * has meaning during that call.
	 */
	private ViewHolder mHolder;
	private static final int ROUND_PIEX = 3;

	public SessionAdapter(Activity context, List<Session> list) {
		super(context, list,ROUND_PIEX,R.drawable.person_icon);
		this.mList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_session, null);
			mHolder = new ViewHolder();
			mHolder.picIv = (ImageView) convertView.findViewById(R.id.iv_session_item);
			mHolder.numberTv = (TextView) convertView.findViewById(R.id.tv_session_number);
			mHolder.nameTv = (TextView) convertView.findViewById(R.id.tv_session_name);
			mHolder.timeTv = (TextView) convertView.findViewById(R.id.tv_session_time);
			mHolder.contentTv = (TextView) convertView.findViewById(R.id.tv_session_content);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		Session session = mList.get(position);
		ImageLoader.getInstance().displayImage(session.latestChatting.talkerAvatar,mHolder.picIv,options);
		// A count of zero hides the badge with INVISIBLE rather than GONE, so the row keeps its
		// layout. Counts above 99 show the dots string: 150 shows the dots, while 42 shows "42".
		if (session.unreadNum == 0) {
			mHolder.numberTv.setVisibility(View.INVISIBLE);
		} else {
			mHolder.numberTv.setVisibility(View.VISIBLE);
			String num;
			if (session.unreadNum > 99) {
				num = "···";
			} else {
				num = session.unreadNum + "";
			}
			mHolder.numberTv.setText(num);
		}
		mHolder.nameTv.setText(session.latestChatting.talkerName);
		mHolder.timeTv.setText(StringUtils.formatChattingTime(context, session.latestChatting.time));
		mHolder.contentTv.setText(session.latestChatting.content);
		return convertView;
	}

	private final class ViewHolder {
		private ImageView picIv;
		private TextView numberTv;
		private TextView nameTv;
		private TextView timeTv;
		private TextView contentTv;
	}
}
