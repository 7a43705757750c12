/*
 * Lists one row per chat partner, built from the local message database opened under the
 * application's CLIENT_ID. queryMsg rebuilds the list on every onResume and on every EventBus post
 * tagged AVIMFRAGMENT. For each partner it also counts the unread rows. Tapping a row opens
 * ChatAVIMActivity, and a long press deletes that partner's entire history after the user
 * confirms. The database stays open from initView until onDestroy.
 */
package com.velvarex.android.agentrob.avim.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.avim.bean.MsgInfo;
import com.velvarex.android.agentrob.avim.db.Constants;
import com.velvarex.android.agentrob.avim.db.DBHelper;
import com.velvarex.android.agentrob.avim.ui.adapter.MessageAdapter;
import com.velvarex.android.agentrob.avim.ui.widget.DelDialog;
import com.velvarex.android.agentrob.ui.widget.EmptyView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.StringUtils;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 
* @Description: 消息界面	
 */
public class ChatAVIMListActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * EventBus tag that routes a post to queryMsg; the poster must send an int payload with this
	 * tag.
	 */
	public static final String AVIMFRAGMENT = "ChatAVIMListActivity";
	
	private MyListView mListView;

	private MessageAdapter mAdapter;

	private ArrayList<MsgInfo> mList;

	private EmptyView mEmptyView;

	// 数据库相关
	private SQLiteDatabase mSqLiteDatabase;

	//删除对话框
	private DelDialog mDelDialog;
	
	/**
	 * Starts the list with no extras, because everything shown comes from the local database.
	 */
	public static void startChatAVIMListActivity(Activity context){
		Intent intent = new Intent(context,ChatAVIMListActivity.class);
		context.startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatavimlist);
		initView();
		// Registers only after initView so that a posted event finds mList, the adapter and the
		// database already set up.
		EventBus.getDefault().register(this);
	}

	private void initView() {
		TitleView titleView = (TitleView) findViewById(R.id.tv_chatavimlist_title);
	    titleView.setLeftToBack(this);
		mEmptyView = (EmptyView) findViewById(R.id.ev_fragment_avim);
		mListView = (MyListView) findViewById(R.id.lv_fragment_avim);
		
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		
		// mList is the adapter's backing list, so queryMsg and the delete path change it in place
		// and then call notifyDataSetChanged.
		mList = new ArrayList<MsgInfo>();
		mAdapter = new MessageAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		//进入该界面时连接到该客户在用户名下的数据库
		mSqLiteDatabase = new DBHelper(this, AgentrobApplicaion.CLIENT_ID)
				.getWritableDatabase();
	}
	

	/**
	 * 从数据库从读取数据进行拼接转：SQLite 数据库语句
	 */
	@Subscriber(tag = AVIMFRAGMENT)
	private void queryMsg(int type) {
		// Clearing first makes every call a full reload, so repeated posts never duplicate rows.
		mList.clear();

		// The position in this array is the index the getters below use; indexes 6, 7 and 9 are
		// selected but never read.
		String[] columns = { Constants.MSG_ACCOUNT, // 账号
				Constants.MSG_NAME, // 昵称
				Constants.MSG_HEADPHOTO, // 自己头像
				Constants.MSG_INPUTOROUTPUT, // 输入或输出
				Constants.MSG_TYPE, // 消息类型
				Constants.MSG_TEXT, // 拼接内容
				Constants.MSG_IMG, // 图片
				Constants.MSG_AUDIO, // 语音
				Constants.MSG_TIME, // 时间
				"max(" + Constants.MSG_TIME + ")", // 时间
				Constants.MSG_PHONE, // 电话
				Constants.MSG_OTHERHEADPHOTO // 对方头像
		};

		// Grouping by account with max(msgtime) makes SQLite take the other bare columns from each
		// account's newest row, so every partner shows their latest message; "msgtime desc" puts
		// the most recent conversation first.
		Cursor cur = mSqLiteDatabase.query(Constants.TAB_NAME_MSG, columns,
				null, null, Constants.MSG_ACCOUNT, null, Constants.MSG_TIME
						+ " desc");

		while (cur.moveToNext()) {
			MsgInfo msg = new MsgInfo();
			msg.account = cur.getString(0);
			msg.name = cur.getString(1);
			msg.headPhoto = cur.getString(2);
			msg.inputOrOutput = cur.getInt(3);
			msg.type = cur.getInt(4);

			msg.content = cur.getString(5);
			// Index 8 is that newest row's msgtime; with this grouping it equals the max() at
			// index 9.
			msg.time = cur.getLong(8);
			msg.phone = cur.getString(10);
			msg.otherHeadPhoto = cur.getString(11);
			
			// A second query for each partner counts the rows whose isReadOrNot is "1"; for
			// example, three such rows give unReadCount 3.
			Cursor c = mSqLiteDatabase.query(Constants.TAB_NAME_MSG, new String[] {Constants.MSG_ISREADORNOT},
							Constants.MSG_ACCOUNT + "=?" + " and " +  Constants.MSG_ISREADORNOT + "=?", new String[] { msg.account, "1" },
							null, null, null);
			
			msg.unReadCount = c.getCount();
			
			mList.add(msg);
			// The adapter is notified once per row, inside the loop, rather than once after it.
			mAdapter.notifyDataSetChanged();
			
			c.close();
		}
		// The empty view is shown only when no account has any rows.
		mEmptyView.setVisibility(mList.isEmpty()?View.VISIBLE:View.GONE);
		cur.close();
	}

	private int itemPosition = -1;
	
	/**
	 * 判断是否是姓名或者电话号码进行替换
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// List positions include header views, so the header count is subtracted; a negative
		// result means a header was tapped and is ignored.
		position = position - mListView.getHeaderViewsCount();
		if (position >= 0) {
			itemPosition = position;
			MsgInfo msg = mList.get(position);
			
			String uname = "";
			// Matches an 11-digit name that starts with 1, such as "13800000000"; only such names
			// go through StringUtils.replaceNumber before being shown as the chat title.
			String phone = "^1\\d{10}$";
			boolean right = StringUtils.isMatcherFinded(phone,msg.name);
			if(right){
				uname = StringUtils.replaceNumber(msg.name);
			}else{
				uname = msg.name;
			}
			ChatAVIMActivity.startChatAVIMActivity(this, msg.account,uname,msg.otherHeadPhoto);
		}
	}
	
	/**
	 * 长按删除
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,final int position,
			long arg3) {
		// pos is final so the dialog listener can use it later; it indexes mList as the list was
		// when the long press happened.
		final int pos = position - mListView.getHeaderViewsCount();
		if (pos >= 0) {
			mDelDialog = new DelDialog(this, new DelDialog.OnDelListener() {
				@Override
				public void onDel(boolean isDel) {
					mDelDialog.dismiss();
					if (isDel) {
						// Deletes every row for that account, which is the whole conversation; the
						// in-memory row is removed only if the database reports at least one
						// deleted row.
						int num = mSqLiteDatabase.delete(Constants.TAB_NAME_MSG,
								Constants.MSG_ACCOUNT + "=?",
								new String[] { mList.get(pos).account });
						if (num > 0) {
							mList.remove(pos);
							mAdapter.notifyDataSetChanged();
							mEmptyView.setVisibility(mList.isEmpty()?View.VISIBLE:View.GONE);
						}
					}
				}
			});
			mDelDialog.show();
		}
		
		// Returning true consumes the long press, so the normal item click does not also open the
		// chat.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// queryMsg ignores its argument, so -1 only satisfies the EventBus method signature.
		queryMsg(-1);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Unregistering happens before the close, so no later event can query a closed database.
		mSqLiteDatabase.close();
	}

}
