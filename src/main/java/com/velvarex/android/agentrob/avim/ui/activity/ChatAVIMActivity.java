/*
 * Runs a one-to-one chat screen between this client (member "agent_" plus the application client
 * id) and one account passed in the launching Intent, backed by a local SQLite table "messageInfo"
 * and a LeanCloud AVIM conversation. onCreate builds the views, pages stored history into mList
 * through selectDB, and starts an asynchronous conversation lookup that falls back to creating
 * one; every send path waits for that conversation in mAVIMConversation. Each outgoing message
 * first fetches the server date, which becomes its timestamp and the key used to find its row
 * again. Each message is shown at once, then marked sent or failed in the send callback, and only
 * successes are written to the database. Incoming messages arrive through a local broadcast and
 * are appended, and unread rows are cleared on every resume.
 */
package com.velvarex.android.agentrob.avim.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.callback.AVServerDateCallback;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.avim.bean.MsgInfo;
import com.velvarex.android.agentrob.avim.db.DBHelper;
import com.velvarex.android.agentrob.avim.enums.AttachEnum;
import com.velvarex.android.agentrob.avim.ui.adapter.ChatAVIMAdapter;
import com.velvarex.android.agentrob.avim.ui.adapter.ChatAttachAdapter;
import com.velvarex.android.agentrob.avim.ui.adapter.ChatBottomAdapter;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.function.SDCardStoragePath;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.SysPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.mine.MessageSettingActivity;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.PhotoFolderListActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.BottomDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.VerifyDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.NetworkUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.utils.BitmapUtils;
import com.velvarex.lib.utils.KeyboardUtils;
import com.velvarex.lib.utils.LogUtils;
import com.velvarex.lib.utils.SDCardUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * 聊天界面activity
 */
public class ChatAVIMActivity extends Activity implements MyListView.IListViewListener,
		View.OnClickListener {
	// 数据库相关
	private SQLiteDatabase db;
	// 发送人account
	private String account;
	// 发送人姓名
	private String name;
	// 发送人头像
	private String otherHeadPhoto;
	// 标题
	private TitleView mTitleView;
	// 取消和泰断
	private RelativeLayout mQuxiaoRl, mTaiduanRl, mShanghuaRl;
	// 音量
	private ImageView mYinliangIv;
	// listView
	private MyListView mListView;
	// 聊天内容list
	private ArrayList<MsgInfo> mList;
	// 适配器
	private ChatAVIMAdapter mAdapter;
	// 是否是文本输入
	private boolean isTextInput = true;

	// 底部输入框的输入方式切换
	private View mInputTypeV;
	// 底部输入框
	private EditText mInputEt;
	// 底部+
	private View mAddV;
	// 快捷回复
	private View mKuaijieV;
	// 输入框中语音输入
	private TextView mYuyinTv;
	// 底部add区域
	private RelativeLayout mBottomRl;
	// 底部快捷回复
	private ListView mBottomListView;
	// 底部add列表
	private GridView mBottomAddGv;
	// handler
	private Handler mHandler = new Handler();
	// 发送人类型
	private final int sender = 210;
	/**
	 * Set by the conversation query or the creation callback; stays null until one of them
	 * succeeds, and every send method checks it first and shows a not-connected toast instead of
	 * sending.
	 */
	private AVIMConversation mAVIMConversation;

	/**
	 * Holds the account of the chat screen whose initView ran most recently, so code outside this
	 * class can tell which conversation is on screen; onDestroy does not reset it.
	 */
	public static String CHATTAG = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatavimdetail);

		// Raised here and lowered in onDestroy, so the application-wide flag is true only while an
		// instance of this screen is alive.
		AgentrobApplicaion.isOpenChat = true;
		initView();
		// The lookup runs in the background and may finish after the user starts typing; until it
		// does, sends are refused by the null check on mAVIMConversation.
		queryAllConversation();
		// 此方法可以检测是否网络是否畅通
		if (!NetworkUtils.instance().isNetworkAvailable()) {
			ToastUtil.showShorMsg(this,
					getString(R.string.http_notconnect));
		}
		// 注册广播
		LocalBroadcastManager.getInstance(this).registerReceiver(mChatReceiver,
				new IntentFilter(CHATAVIMDETAIL));
		// After selectDB the newest stored message is the last list item, so this selection shows
		// the bottom of the history; with an empty history the argument is -1.
		mListView.setSelection(mList.size() - 1);
	}

	// 跳转到聊天界面
	public static void startChatAVIMActivity(Activity activity, String account,
			String name, String otherHeadPhoto) {
		// The three extras are read back in initView under the same keys, so renaming one here
		// requires the same change there.
		Intent mIntent = new Intent(activity, ChatAVIMActivity.class);
		mIntent.putExtra("account", account);
		mIntent.putExtra("name", name);
		mIntent.putExtra("otherHeadPhoto", otherHeadPhoto);
		activity.startActivity(mIntent);
	}

	// 初始化view
	private void initView() {
		// 打开数据库
		db = new DBHelper(this, AgentrobApplicaion.CLIENT_ID)
				.getWritableDatabase();
		// 获取账号，人名，头像
		account = getIntent().getStringExtra("account");
		// Published before anything else reads the intent so that CHATTAG already names this peer
		// while the rest of the screen is being built.
		CHATTAG = account;
		name = getIntent().getStringExtra("name");
		otherHeadPhoto = getIntent().getStringExtra("otherHeadPhoto");
		// 标题
		mTitleView = (TitleView) findViewById(R.id.tv_chatavim_title);
		mTitleView.setLeftToBack(this);
		mTitleView.setTitle(name);
		// 几个语音状态
		mQuxiaoRl = (RelativeLayout) findViewById(R.id.rl_chatavim_yuyin_quxiao);
		mTaiduanRl = (RelativeLayout) findViewById(R.id.rl_chatavim_yuyin_taiduan);
		mShanghuaRl = (RelativeLayout) findViewById(R.id.rl_chatavim_yuyin_zhong);
		// 音量
		mYinliangIv = (ImageView) findViewById(R.id.iv_chatavim_yuyin_zhong);
		// listView
		mListView = (MyListView) findViewById(R.id.lv_chatavim);
		// Only pull-to-refresh at the top is used, and it loads older pages through onRefresh;
		// loading more at the bottom stays off, and onLoadMore is left empty.
		mListView.setPullLoadEnable(false);
		// 聊天内容list
		mList = new ArrayList<MsgInfo>();
		// 适配器
		mAdapter = new ChatAVIMAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setListViewListener(this);
		// 数据库查询消息
		selectDB();
		// 传递对方头像
		mAdapter.setAgentPhoto(otherHeadPhoto);
		// 底部输入框的输入方式切换
		mInputTypeV = findViewById(R.id.v_chatavim_bottom_input);
		// 底部+
		mAddV = findViewById(R.id.v_chatavim_bottom_add);
		// 快捷回复
		mKuaijieV = findViewById(R.id.v_chatavim_bottom_kuaijie);
		// 底部输入框
		mInputEt = (EditText) findViewById(R.id.et_chatavim_bottom_input);
		// 输入框中语音输入
		mYuyinTv = (TextView) findViewById(R.id.tv_chatavim_bottom_input);
		// 底部add区域
		mBottomRl = (RelativeLayout) findViewById(R.id.rl_chatavim_bottom);
		// 发送按钮
		mSendBtn = (Button) findViewById(R.id.btn_chatavim_send);
		// The send button and this layout take turns: while the text box is empty the layout is
		// shown and the button hidden, and the text watcher and the input-mode toggle both keep
		// that pairing.
		mInputkongLl = (LinearLayout) findViewById(R.id.ll_chatavim_inputkong);
		// 点击事件
		mInputTypeV.setOnClickListener(this);
		mAddV.setOnClickListener(this);
		mKuaijieV.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);
		// 输入文字监听
		setInputListener();
		// 输入文字点击输入框拉起键盘
		mInputEt.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Touching the text box closes the quick-reply and attachment panel; returning
				// false lets the EditText still handle the touch and bring up the keyboard.
				mBottomRl.setVisibility(View.GONE);
				return false;
			}
		});
		// 初始化录音器
		recorder = new MediaRecorder();
		// 录音监听
		setAudioListener();
		// dialog
		View view = getLayoutInflater().inflate(R.layout.alert_dialog_photo,
				null);
		// One photo-source dialog is built up front and reused; its three buttons route into
		// onClick by view id alongside the bottom-bar buttons.
		mAlertDialog = new BottomDialog(this, view, true);
		// 拍照
		view.findViewById(R.id.btn_dialog_token).setOnClickListener(this);
		// 相册
		view.findViewById(R.id.btn_dialog_choose).setOnClickListener(this);
		// 取消
		view.findViewById(R.id.btn_dialog_cancel).setOnClickListener(this);
		// 底部list
		mBottomListView = (ListView) findViewById(R.id.lv_chatavim_bottom_kuai);
		// listview header
		View header = getLayoutInflater().inflate(
				R.layout.item_chatavim_bottom_header, null);
		// The header must be added before setAdapter; it takes position 0, so the item click
		// handler subtracts the header count to reach the reply list.
		mBottomListView.addHeaderView(header);
		// 快捷回复内容
		mBottomList = new ArrayList<String>();
		// Quick replies come from system preferences and are read again in onActivityResult after
		// the settings screen returns, so the list always mirrors the stored set.
		String[] heads = SysPreferenceHelper.newInstance().getChattingReplies(
				this);
		mBottomList.addAll(Arrays.asList(heads));
		// 快捷回复适配器
		mBottomAdapter = new ChatBottomAdapter(this, mBottomList);
		mBottomListView.setAdapter(mBottomAdapter);
		// gridview
		mBottomAddGv = (GridView) findViewById(R.id.ll_chatavim_bottom_add);
		// ChatAttachAdapter draws the attachment grid, and the click handler compares the grid
		// position with AttachEnum codes, so the adapter's item order and the enum codes must
		// agree.
		mBottomAddGv.setAdapter(new ChatAttachAdapter(this));
		mBottomAddGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> list, View v, int pos,
					long id) {
				// The business card branch checks getCompanyStatus: 1 shows a plain prompt with an
				// OK button, any value other than 3 shows the verification dialog, and only 3 goes
				// on to fetch the server date and send the card.
				if (pos == AttachEnum.MingPian.getCode()) {// 名片
					mBottomRl.setVisibility(View.GONE);
					if (mAccountPreferenceHelper.getCompanyStatus() == 1) {
						CommonPromptDialog cd = new CommonPromptDialog(
								ChatAVIMActivity.this,
								true,
								getString(R.string.dialog_verify_prompt_company_shenhe),
								null);
						cd.displayOkBtn();
						cd.show();
					} else if (mAccountPreferenceHelper.getCompanyStatus() != 3) {
						VerifyDialog vd = new VerifyDialog(
								ChatAVIMActivity.this, true, getString(R.string.personal_firm_approve),
								getString(R.string.dialog_verify_prompt_company),
								getString(R.string.personal_firm_approve));
						vd.show();
					} else {
						// The server date is fetched before building the message so the card
						// carries server time; on failure only a toast is shown and nothing is
						// queued.
						AVOSCloud.getServerDateInBackground(new AVServerDateCallback(){
							@Override
							public void done(Date now, AVException e) {
								if(e == null){
									sendMingpian(now);
									MobclickAgent.onEvent(ChatAVIMActivity.this, "message_business_card");
								} else {
									ToastUtil.showLongMsg(ChatAVIMActivity.this, getString(R.string.server_connect_error));
								}
							}
						});
					}
				} else if (pos == AttachEnum.FangYuan.getCode()) {// 房源
					mBottomRl.setVisibility(View.GONE);
					// The chosen house comes back through onActivityResult under REQUEST_HOUSE as
					// a serialized AgentHouse extra named "bean".
					ChooseHouseActivity.startChooseHouseActivityForResult(
							ChatAVIMActivity.this, REQUEST_HOUSE);
					MobclickAgent.onEvent(ChatAVIMActivity.this, "message_house");
				} else if (pos == AttachEnum.LouPan.getCode()) {// 楼盘
					mBottomRl.setVisibility(View.GONE);
					ChooseLoupanActivity.startChooseLoupanActivityForResult(
							ChatAVIMActivity.this, REQUEST_LOUPAN);
					MobclickAgent.onEvent(ChatAVIMActivity.this, "chat_send_loupan");
				} else if (pos == AttachEnum.WeiZhi.getCode()) {// 位置
					SendLocationActivity.startSendLocationActivity(
							ChatAVIMActivity.this, REQUEST_LOCATION);
					mBottomRl.setVisibility(View.GONE);
					MobclickAgent.onEvent(ChatAVIMActivity.this, "message_location");

				} else if (pos == AttachEnum.TuPian.getCode()) {// 图片
					// Unlike the other grid items this one leaves the bottom panel open; the
					// dialog's camera and album buttons close it in onClick.
					mAlertDialog.show();
				}
			}

		});
		
		// Any touch on the message list closes the bottom panel; returning false keeps scrolling
		// and pull-to-refresh working.
		mListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mBottomRl.setVisibility(View.GONE);
				return false;
			}
		});
		
		// 底部list
		mBottomListView
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						// Converts the list position into an index into mBottomList; with one
						// header, position 0 gives -1 and opens reply settings, while position 3
						// gives reply 2.
						int _pos = position - mBottomListView.getHeaderViewsCount();
						if (_pos >= 0) {
							mBottomRl.setVisibility(View.GONE);
							mInputEt.setText(mBottomList.get(_pos));
							mInputEt.requestFocus();
							mInputEt.setSelection(mInputEt.getText().toString()
									.length());
							// Choosing a reply while in voice mode switches back to text mode,
							// because the chosen text would otherwise sit in a hidden EditText.
							if (!isTextInput) {
								mInputEt.setVisibility(View.VISIBLE);
								mYuyinTv.setVisibility(View.GONE);
								mInputTypeV
										.setBackgroundResource(R.drawable.background_chat_yuyin);
								isTextInput = true;
							}
						} else {
							// 点击header进入快捷回复设置
							MessageSettingActivity.startMessageSettingForResult(
									ChatAVIMActivity.this, REQUEST_KUAIJIE_REPLAY);
							MobclickAgent.onEvent(ChatAVIMActivity.this, "setting_shorcut_repley");
						}

					}

				});
	}

	/**
	 * 查询非读入库的数据 优选20
	 */
	private long lastMsgTime = System.currentTimeMillis();

	// 分页查询数据库中的消息
	private void selectDB() {
		// Column order matters: the loop below reads by index, so index 13 must stay msgtime and
		// index 3 is selected but not read.
		final String[] columns = new String[] { "_id", "account", "name",
				"myHeadPhoto", "phone", "inputOrOutput", "type", "content",
				"img", "audio", "audioTime", "isPlay", "isHeng", "msgtime",
				"longitude", "latitude", "address", "otherHeadPhoto" };
		// Pages backward in time: only rows for this account older than lastMsgTime, newest first,
		// at most 20 rows per call, so repeated calls walk from newest to oldest.
		Cursor cur = db.query("messageInfo", columns, "account=? and msgtime<"
				+ lastMsgTime, new String[] { account }, null, null,
				"msgtime desc", "20");
		// Rows arrive newest first and each is inserted at index 0, so after the loop mList runs
		// oldest to newest; for rows at times 30, 20, 10 the list becomes 10, 20, 30 in front of
		// any earlier page.
		while (cur.moveToNext()) {
			MsgInfo bean = new MsgInfo();

			// 0 marks a row loaded from the local database, while the send methods set 1 for
			// messages built in this session.
			bean.isLocOrLeanCloud = 0;
			bean._id = cur.getInt(0);
			bean.account = cur.getString(1);
			bean.name = cur.getString(2);
			// The own avatar is taken from the current preferences rather than the stored
			// myHeadPhoto column, so an avatar change also shows on old messages.
			bean.headPhoto = mAccountPreferenceHelper.getPersonPath("");
			bean.phone = cur.getString(4);
			bean.inputOrOutput = cur.getInt(5);
			bean.type = cur.getInt(6);
			bean.content = cur.getString(7);
			bean.img = cur.getString(8);
			bean.audio = cur.getString(9);
			bean.audioTime = cur.getString(10);
			bean.isPlay = cur.getInt(11);
			bean.imgHeng = cur.getInt(12);
			bean.time = cur.getLong(13);
			bean.longitude = cur.getString(14);
			bean.latitude = cur.getString(15);
			bean.address = cur.getString(16);
			bean.otherHeadPhoto = mAccountPreferenceHelper
					.getIMAccountHeadPhoto(bean.account, "");
			// Each prepend is followed by a notify so the adapter sees the new size; the listener
			// fires once per row.
			mList.add(0, bean);
			mAdapter.notifyDataSetChanged();
		}
		// With descending order the last cursor row is the oldest of this page, so its msgtime
		// becomes the upper bound for the next refresh; an empty page leaves the bound unchanged.
		if (cur.moveToLast()) {
			lastMsgTime = cur.getLong(13);
		}

		mListView.stopRefresh();
		// A page shorter than 20 means the history is used up, so pull-to-refresh is switched off;
		// a page of exactly 20 leaves it on even if nothing older remains, and the next pull then
		// returns zero rows.
		if (cur.getCount() < 20) {
			// 没数据不允许下啦刷新
			mListView.setPullRefreshEnable(false);
		}
		cur.close();
	}

	// 发送按钮，输入为空时显示的区域
	private Button mSendBtn;
	private LinearLayout mInputkongLl;
	
	// 输入监听
	private void setInputListener() {
		// Only onTextChanged acts; it reads the EditText itself rather than the CharSequence,
		// which holds the same text at that point.
		mInputEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				//发送按钮显示隐藏监听
				if (mInputEt.getText().toString().equals("")) {
					// Empty text shows the placeholder layout in place of the send button, so an
					// empty message cannot be started from the button.
					mSendBtn.setVisibility(View.GONE);
					mInputkongLl.setVisibility(View.VISIBLE);
				} else {
					mSendBtn.setVisibility(View.VISIBLE);
					mInputkongLl.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	// 更新未读信息，置为已读
	private void updateUnread() {
		// Unread rows carry isReadOrNot 1 and read rows 0; this update turns every unread row from
		// this peer into a read one.
		ContentValues values = new ContentValues();
		values.put("isReadOrNot", 0);
		// db.update returns the number of rows changed, so a is 0 when nothing from this peer was
		// unread.
		int a = db.update("messageInfo", values, "account=? and isReadOrNot=?",
				new String[] { account, "1" });

		// Subscribers are notified only when rows actually changed, so reopening an already-read
		// chat posts nothing.
		if (a > 0) {
			// 跟新chatAVIMListActivity
			Cursor cur = db.query("messageInfo", new String[] { "isReadOrNot" },
					"isReadOrNot=?", new String[] { "1" }, null, null, null);
			if (cur.getCount() >= 0) {
			}
			// Both events carry -1 and differ only in tag, one for the chat list screen and one
			// for the main screen, so each refreshes its unread display.
			EventBus.getDefault().post(Integer.valueOf(-1),
					"ChatAVIMListActivity");
			EventBus.getDefault().post(Integer.valueOf(-1), "mainactivity");
			cur.close();
		}
	}

	/**
	 * Looks for an existing conversation holding both members; on success it stores the first
	 * match and passes it to the adapter, which needs it for its own work.
	 */
	private void queryAllConversation() {
		AVIMClient client = AgentrobApplicaion.getIMClient();
		AVIMConversationQuery query = client.getQuery();
		List<String> queryClientIds = new ArrayList<String>();
		// The own member id is "agent_" followed by the application CLIENT_ID, and
		// createConversation uses the same format, so the query can find conversations this code
		// created.
		queryClientIds.add("agent_" + AgentrobApplicaion.CLIENT_ID);
		queryClientIds.add(account);
		// "m" is the members field of an AVIM conversation; whereContainsAll matches conversations
		// whose members include both ids, which may include larger groups as well.
		query.whereContainsAll("m", queryClientIds);
		query.findInBackground(new AVIMConversationQueryCallback() {

			@Override
			public void done(List<AVIMConversation> list, AVIMException e) {
				if(e != null) {
					// An error retries every 2 seconds until a conversation is found or the screen
					// is destroyed. An empty result creates a new conversation.
					mHandler.postDelayed(queryConversationRunnable, 2000L);
				} else {
					// With several matches the first returned is used; removing the pending retry
					// here stops any query still scheduled from an earlier failure.
					if(list != null && !list.isEmpty() ) {
						mHandler.removeCallbacks(queryConversationRunnable);
						mAVIMConversation = list.get(0);
						mAdapter.setAVIMConversation(mAVIMConversation);
					} else {
						createConversation();
					}
				}
			}
			
		});
	}

	/**
	 * Creates a conversation with both members and attribute type 0; when the callback yields no
	 * conversation it retries every 2 seconds until one is created or onDestroy removes the
	 * runnable.
	 */
	private void createConversation() {
		List<String> members = new ArrayList<String>();
		members.add("agent_" + AgentrobApplicaion.CLIENT_ID);
		members.add(account);
		Map<String, Object> otherAttributes = new HashMap<String, Object>();
		// The same attribute key and value 0 are put on text messages, so type 0 here is set
		// alongside the message type codes used elsewhere in this class.
		otherAttributes.put("type",0);
		AgentrobApplicaion.getIMClient().createConversation(members, otherAttributes, new AVIMConversationCreatedCallback() {

			@Override
			public void done(AVIMConversation conv, AVIMException e) {
				if(conv != null) {
					// Clears any retry scheduled by an earlier failure so that only one
					// conversation is adopted.
					mHandler.removeCallbacks(createConversationRunnable);
					mAVIMConversation = conv;
					mAdapter.setAVIMConversation(mAVIMConversation);
				} else {
					mHandler.postDelayed(createConversationRunnable, 2000L);
				}
				
			}
		});
	}
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh loads the next older page; selectDB itself calls stopRefresh to end the
		// pull animation.
		selectDB();
	}

	@Override
	public void onLoadMore() {
	}

	private BottomDialog mAlertDialog;
	// 快捷回复
	private ChatBottomAdapter mBottomAdapter;
	private ArrayList<String> mBottomList;
	// 选择拍照的路径
	private String tokenPhoto;
	// 跳转监听
	private final int REQUEST_PHOTO_TOKEN = 11;
	private final int REQUEST_PHOTO_CHOOSE = 12;
	private final int REQUEST_LOCATION = 13;
	private final int REQUEST_HOUSE = 14;
	private final int REQUEST_LOUPAN = 15;
	/**
	 * These codes tell onActivityResult which screen returned; each one must be unique among the
	 * screens started from here.
	 */
	private final int REQUEST_KUAIJIE_REPLAY = 1001;
	
	@Override
	public void onClick(View v) {
		// One handler serves the bottom-bar controls, the send button and the photo dialog
		// buttons, dispatching on view id.
		switch (v.getId()) {
		// 输入框中输入方式切换
		case R.id.v_chatavim_bottom_input:
			// Hiding the keyboard before switching keeps it from covering the voice button or the
			// bottom panel.
			KeyboardUtils.hideSoftInput(this);
			// isTextInput still holds the old mode here: while in text mode the button takes the
			// keyboard image offering a switch back, and the flag flips only after the views
			// change.
			mInputTypeV
					.setBackgroundResource(isTextInput ? R.drawable.background_chat_jianpan
							: R.drawable.background_chat_yuyin);
			mInputEt.setVisibility(isTextInput ? View.GONE : View.VISIBLE);
			mYuyinTv.setVisibility(isTextInput ? View.VISIBLE : View.GONE);
			isTextInput = !isTextInput;
			// After the switch the send button is shown only if the text box is visible and holds
			// text; in voice mode it stays hidden even with leftover text.
			if (mInputEt.getVisibility() == View.VISIBLE
					&& !mInputEt.getText().toString().equals("")) {
				mSendBtn.setVisibility(View.VISIBLE);
				mInputkongLl.setVisibility(View.GONE);
			} else {
				mSendBtn.setVisibility(View.GONE);
				mInputkongLl.setVisibility(View.VISIBLE);
			}
			mBottomRl.setVisibility(View.GONE);
			MobclickAgent.onEvent(this, "message_voice");
			break;
		// 出现快捷回复
		case R.id.v_chatavim_bottom_kuaijie:
			KeyboardUtils.hideSoftInput(this);
			// Quick replies and the attachment grid share mBottomRl, so opening one hides the
			// other.
			mBottomRl.setVisibility(View.VISIBLE);
			mBottomListView.setVisibility(View.VISIBLE);
			mBottomAddGv.setVisibility(View.GONE);
			MobclickAgent.onEvent(this, "message_shortcut_reply");
			break;
		// 出现+
		case R.id.v_chatavim_bottom_add:
			KeyboardUtils.hideSoftInput(this);
			mBottomRl.setVisibility(View.VISIBLE);
			mBottomListView.setVisibility(View.GONE);
			mBottomAddGv.setVisibility(View.VISIBLE);

			break;
		// 发送
		case R.id.btn_chatavim_send:
			AVOSCloud.getServerDateInBackground(new AVServerDateCallback(){
				@Override
				public void done(Date now, AVException e) {
					if(e == null){
						sendText(now);
					} else {
						ToastUtil.showLongMsg(ChatAVIMActivity.this, getString(R.string.server_connect_error));
					}
					
				}});
			
			break;
		// 拍照
		case R.id.btn_dialog_token:
			// The returned path is kept in tokenPhoto because the camera result Intent is not used
			// for this request; REQUEST_PHOTO_TOKEN in onActivityResult sends that saved file.
			tokenPhoto = SDCardUtils.takePhotoInternal(this, REQUEST_PHOTO_TOKEN);
			mAlertDialog.dismiss();
			mBottomRl.setVisibility(View.GONE);
			break;
		// 相册
		case R.id.btn_dialog_choose:
			// Sets the album screen's static limit to one picture; onActivityResult then sends
			// only the first entry of the returned list.
			PhotoFolderListActivity.sMaxPicNum = 1;
			PhotoFolderListActivity.startPhotoFolderListActivity(this,
					REQUEST_PHOTO_CHOOSE, new ArrayList<String>());
			mAlertDialog.dismiss();
			mBottomRl.setVisibility(View.GONE);
			break;
		// 取消
		case R.id.btn_dialog_cancel:
			mAlertDialog.dismiss();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for every request code, including the
		// quick-reply settings screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PHOTO_TOKEN:
				// Each result path fetches the server date before building the message, so every
				// outgoing timestamp comes from the server clock and not the device.
				AVOSCloud.getServerDateInBackground(new AVServerDateCallback(){
					@Override
					public void done(Date now, AVException e) {
						if(e == null) {
							sendImgMsg(tokenPhoto, now);
						} else {
							ToastUtil.showLongMsg(ChatAVIMActivity.this, getString(R.string.server_connect_error));
						}
					}});
				break;
			case REQUEST_PHOTO_CHOOSE:
				// The album screen returns paths as a string list extra "list_data"; a null or
				// empty list sends nothing.
				if (data != null) {
					final ArrayList<String> list = data
							.getStringArrayListExtra("list_data");
					if (list != null && !list.isEmpty()) {
						AVOSCloud.getServerDateInBackground(new AVServerDateCallback(){
							@Override
							public void done(Date now, AVException e) {
								if(e == null) {
									sendImgMsg(list.get(0), now);
								}	else {
									ToastUtil.showLongMsg(ChatAVIMActivity.this, getString(R.string.server_connect_error));
								}
							}});
					}
				}
				break;
			case REQUEST_LOCATION:
				if (data != null) {
					// Coordinates come back as strings and are parsed in sendLocatioin, so a
					// missing or non-numeric extra fails there.
					final String addr = data.getStringExtra("address");
					final String longitude = data.getStringExtra("longitude");
					final String latitude = data.getStringExtra("latitude");
					AVOSCloud.getServerDateInBackground(new AVServerDateCallback(){
						@Override
						public void done(Date now, AVException e) {
							if(e == null) {
								sendLocatioin(addr, longitude, latitude, now);
							} else {
								ToastUtil.showLongMsg(ChatAVIMActivity.this, getString(R.string.server_connect_error));
							}
						}});
				}
				break;
			case REQUEST_HOUSE:
				if (data != null) {
					// The extra is cast and used inside the callback without a null check, so
					// sendFangyuan receives whatever the house picker put under "bean".
					final AgentHouse bean = (AgentHouse) data
							.getSerializableExtra("bean");
					AVOSCloud.getServerDateInBackground(new AVServerDateCallback(){
						@Override
						public void done(Date now, AVException e) {
							if(e == null) {
								sendFangyuan(bean, now);
							} else {
								ToastUtil.showLongMsg(ChatAVIMActivity.this, getString(R.string.server_connect_error));
							}
						}});
				}
				break;
			case REQUEST_LOUPAN:
				if (data != null) {
					final CommissionItem bean = (CommissionItem) data
							.getSerializableExtra("bean");
					AVOSCloud.getServerDateInBackground(new AVServerDateCallback(){
						@Override
						public void done(Date now, AVException e) {
							if(e == null) {
								sendLoupan(bean, now);
							} else {
								ToastUtil.showLongMsg(ChatAVIMActivity.this, getString(R.string.server_connect_error));
							}
						}});
				}
				break;
			case REQUEST_KUAIJIE_REPLAY:
				// Reloads the replies in place and notifies the adapter, so the list built in
				// initView picks up edits made in the settings screen.
				String[] heads = SysPreferenceHelper.newInstance()
						.getChattingReplies(this);
				mBottomList.clear();
				mBottomList.addAll(Arrays.asList(heads));
				mBottomAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
		// The superclass is called for every result, handled or not.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 通知聊天列表内容改变
	private void noticeChange() {
	}

	
	// 发送文字
	private void sendText(final Date now) {
		// Without a conversation nothing is built or queued; the typed text stays in the box so it
		// can be sent later.
		if(mAVIMConversation == null) {
			ToastUtil.showLongMsg(this, this.getString(R.string.http_notconnect));
		} else {
			final String str = mInputEt.getText().toString();
			if (mAVIMConversation == null || str.trim().equals("")) {
				return;
			}
			// A blank or whitespace-only text has already returned above, so only text with
			// visible characters reaches this point.
			AVIMTextMessage msg = new AVIMTextMessage();
			msg.setText(str);
			
			// Builds the row shown at once; inputOrOutput 1 marks an outgoing message and type 0 a
			// text, matching the type stored in the database.
			final MsgInfo info = new MsgInfo();
			info.account = account;
			info.headPhoto = mAccountPreferenceHelper.getPersonPath("");
			info.otherHeadPhoto = otherHeadPhoto;
			// isSending 0 marks the row as in flight; the send callback sets it to 1 once the
			// outcome is known.
			info.inputOrOutput = 1;
			info.type = 0;
			info.name = name;
			info.time = now.getTime();
			info.isLocOrLeanCloud = 1;
			info.message = msg;
			info.isSending = 0;
			
			// These attributes travel with the message; "type" uses the same code as MsgInfo.type
			// so the receiving side can render it.
			Map<String, Object> attrs = new HashMap<String, Object>();
			attrs.put("type", 0);
			attrs.put("avatar", mAccountPreferenceHelper.getPersonPath(""));
			attrs.put("name", mAccountPreferenceHelper.getTrueName(""));
			attrs.put("phone", mAccountPreferenceHelper.getUserName(""));
			attrs.put("sender", sender);
			msg.setAttrs(attrs);
			
			// The index adds the list header count to size minus one; with five messages and one
			// header the new item goes at index 5, the end of the list.
			mList.add(mList.size()-1 + mListView.getHeaderViewsCount(), info);
			mAdapter.notifyDataSetChanged();
			// getCount of the ListView includes header and footer views, so count minus one is its
			// last row.
			mListView.smoothScrollToPosition(mListView.getCount() - 1);
			// Clearing the box fires the text watcher, which hides the send button again.
			mInputEt.setText("");
			KeyboardUtils.hideSoftInput(this);
			
			// The same value 17 is passed as the second argument in every send call in this class,
			// with the callback deciding the row's outcome.
			mAVIMConversation.sendMessage(msg, 17, new AVIMConversationCallback() {

				@Override
				public void done(AVIMException e) {
					// The callback finds the pending row by its server timestamp; isSendSuccess 1
					// marks failure and 0 success, and both set isSending to 1 to end the
					// in-flight state.
					if(e != null) {
						for(int i = 0; i < mList.size(); i++) {
							MsgInfo msgInfo = mList.get(i);
							if(msgInfo.time == now.getTime()) {
								mList.get(i).isSendSuccess = 1;
								mList.get(i).isSending = 1;
								break;
							}
						}
						mAdapter.notifyDataSetChanged();
					} else {
						// Only a successful send is persisted, so a failed message lives only in
						// memory and is gone when the screen is reopened.
						for(int i = 0; i < mList.size(); i++) {
							MsgInfo msgInfo = mList.get(i);
							if(msgInfo.time == now.getTime()) {
								mList.get(i).isSendSuccess = 0;
								mList.get(i).isSending = 1;
								break;
							}
						}
						mAdapter.notifyDataSetChanged();
						// The insert leaves isReadOrNot unset, so any table default applies;
						// outgoing rows are not counted by the unread update unless that default
						// is 1.
						ContentValues values = new ContentValues();
						values.put("account", account);
						values.put("inputOrOutput", 1);
						values.put("name", name);
						values.put("otherHeadPhoto", otherHeadPhoto);
						values.put("type", 0);
						values.put("content", str);
						values.put("msgtime", now.getTime());
						// The callback may run after onDestroy has closed the database; checking
						// isOpen skips the insert then and treats it as failed (-1).
						long qq = db.isOpen() ? db.insert("messageInfo", null, values) : -1;
						if (qq != -1) {
							noticeChange();
						}
					}
				}
				
			});
		}
	}

	// 发送图片信息
	private void sendImgMsg(String filePath, final Date now) {
		// Sending needs the conversation; without it the picked image is dropped with a toast.
		if(mAVIMConversation == null) {
			ToastUtil.showLongMsg(this, this.getString(R.string.http_notconnect));
		} else {
			try {
				// The image is compressed into DEFAULT_IMAGE_PATH first and the compressed file is
				// what gets uploaded and shown; any failure here or below lands in the catch and
				// sends nothing.
				final File file = BitmapUtils.commpressImage(SDCardStoragePath.DEFAULT_IMAGE_PATH, filePath);
				AVIMImageMessage msg = new AVIMImageMessage(file);
				final MsgInfo info = new MsgInfo();
				info.account = account;
				info.headPhoto = mAccountPreferenceHelper.getPersonPath("");
				info.otherHeadPhoto = otherHeadPhoto;
				info.inputOrOutput = 1;
				info.type = 1;
				info.name = name;
				info.time = now.getTime();
				info.isLocOrLeanCloud = 1;
				info.message = msg;
				// imgHeng is 1 for a portrait image and 0 otherwise, so a 600 by 800 image gives 1
				// and a square one gives 0.
				if(msg.getWidth() < msg.getHeight()) {
					info.imgHeng = 1;
				} else {
					info.imgHeng = 0;
				}
				info.isSending = 0;
				// The shown row points at the compressed file, while the database row written on
				// success stores the original filePath.
				info.img = file.getAbsolutePath();
				
				final Map<String, Object> attrs = new HashMap<String, Object>();
				attrs.put("type", 1);
				attrs.put("avatar", mAccountPreferenceHelper.getPersonPath(""));
				attrs.put("name", mAccountPreferenceHelper.getTrueName(""));
				attrs.put("phone", mAccountPreferenceHelper.getUserName(""));
				attrs.put("sender", sender);
				msg.setAttrs(attrs);
				mList.add(mList.size()-1 + mListView.getHeaderViewsCount(), info);
				mAdapter.notifyDataSetChanged();
				mListView.smoothScrollToPosition(mListView.getCount() - 1);
				
				mAVIMConversation.sendMessage(msg, 17, new AVIMConversationCallback() {

					@Override
					public void done(AVIMException e) {
						if(e != null) {
							for(int i = 0; i < mList.size(); i++) {
								MsgInfo msgInfo = mList.get(i);
								if(msgInfo.time == now.getTime()) {
									mList.get(i).isSendSuccess = 1;
									mList.get(i).isSending = 1;
									break;
								}
							}
							mAdapter.notifyDataSetChanged();
						} else {
							for(int i = 0; i < mList.size(); i++) {
								MsgInfo msgInfo = mList.get(i);
								if(msgInfo.time == now.getTime()) {
									mList.get(i).isSendSuccess = 0;
									mList.get(i).isSending = 1;
									break;
								}
							}
							mAdapter.notifyDataSetChanged();
							
							ContentValues values = new ContentValues();
							values.put("account", account);
							values.put("inputOrOutput", 1);
							values.put("name", name);
							values.put("otherHeadPhoto", otherHeadPhoto);
							values.put("type", 1);
							values.put("img", filePath);
							values.put("isHeng", info.imgHeng);
							values.put("msgtime", now.getTime());
							long qq = db.isOpen() ? db.insert("messageInfo", null, values) : -1;
							if (qq != -1) {
								noticeChange();
							}
						}
					}
				});
				
			} catch (Exception e) {
				// Errors are only printed; no toast or row appears, so the user sees no result.
				e.printStackTrace();
			}
		}
	}
	
	// 发送位置信息
	private void sendLocatioin(final String addr, final String longitude, final String latitude, final Date now) {
		// Sending needs the conversation; without it the chosen location is dropped with a toast.
		if(mAVIMConversation == null) {
			ToastUtil.showLongMsg(this, this.getString(R.string.http_notconnect));
		} else {
			AVIMLocationMessage msg = new AVIMLocationMessage();
			// AVGeoPoint takes latitude first, then longitude; Double.valueOf throws on a null or
			// non-numeric string, which this method does not catch.
			AVGeoPoint point = new AVGeoPoint(Double.valueOf(latitude), Double.valueOf(longitude));
			msg.setLocation(point);
			msg.setText(addr);
			
			final MsgInfo info = new MsgInfo();
			info.account = account;
			info.headPhoto = mAccountPreferenceHelper.getPersonPath("");
			info.otherHeadPhoto = otherHeadPhoto;
			info.inputOrOutput = 1;
			info.type = 6;
			info.name = name;
			info.time = now.getTime();
			info.isLocOrLeanCloud = 1;
			info.message = msg;
			info.isSending = 0;
			
			Map<String, Object> attrs = new HashMap<String, Object>();
			attrs.put("type", 6);
			attrs.put("avatar", mAccountPreferenceHelper.getPersonPath(""));
			attrs.put("name", mAccountPreferenceHelper.getTrueName(""));
			attrs.put("phone", mAccountPreferenceHelper.getUserName(""));
			attrs.put("sender", sender);
			msg.setAttrs(attrs);
			
			// Same placement rule as the other sends: header count plus size minus one, which is
			// the end of the list when one header is present.
			mList.add(mList.size() - 1 + mListView.getHeaderViewsCount(), info);
			mAdapter.notifyDataSetChanged();
			mListView.smoothScrollToPosition(mListView.getCount() - 1);
			mAVIMConversation.sendMessage(msg, 17, new AVIMConversationCallback() {

				@Override
				public void done(AVIMException e) {
					if(e != null) {
						for(int i = 0; i < mList.size(); i++) {
							MsgInfo msgInfo = mList.get(i);
							if(msgInfo.time == now.getTime()) {
								mList.get(i).isSendSuccess = 1;
								mList.get(i).isSending = 1;
								break;
							}
						}
						mAdapter.notifyDataSetChanged();
					} else {
						for(int i = 0; i < mList.size(); i++) {
							MsgInfo msgInfo = mList.get(i);
							if(msgInfo.time == now.getTime()) {
								mList.get(i).isSendSuccess = 0;
								mList.get(i).isSending = 1;
								break;
							}
						}
						mAdapter.notifyDataSetChanged();
						// Coordinates and address are stored as the strings received, so a later
						// load from selectDB gets them back unchanged.
						ContentValues values = new ContentValues();
						values.put("account", account);
						values.put("inputOrOutput", 1);
						values.put("name", name);
						values.put("otherHeadPhoto", otherHeadPhoto);
						values.put("type", 6);
						values.put("longitude", longitude);
						values.put("latitude", latitude);
						values.put("address", addr);
						values.put("msgtime", now.getTime());
						long qq = db.isOpen() ? db.insert("messageInfo", null, values) : -1;
						if (qq != -1) {
							noticeChange();
						}
					}
				}
				
			});
			
		}
	}
	
	// 录音
	private MediaRecorder recorder;
	// 语音时间监听
	private int num = 0;
	// 音频路径
	private String audioStr = "";
	// 是否发送和删除语音
	private boolean isSendAudio = true;
	// 初始按下y坐标
	private int dy;
	
	/**
	 * Drives recording from the voice button: press starts recording and the one-second timer,
	 * moving up more than 80 pixels arms cancel, and release stops and then sends or deletes
	 * through upTosend.
	 */
	private void setAudioListener() {
		mYuyinTv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// Press state: records the start y for the cancel gesture, starts a new recording
				// file, and resets the seconds counter before the timer's first tick.
				case MotionEvent.ACTION_DOWN:
					mYuyinTv
							.setBackgroundResource(R.drawable.shape_yuyin_press);
					// Touch y is relative to the button, and y grows downward, so dragging upward
					// makes the later y smaller than this value.
					dy = (int) event.getY();
					// makeAudio returns "" when no path could be built or prepare failed; that
					// case is caught just below by turning isCanSend off.
					audioStr = makeAudio();
					num = 0;
					mHandler.post(recordTimerRunnable);
					isRecorderOver = false;
					mAdapter.setIsRecorde(true);
					// With no file, the recording hint stays hidden, and upTosend later does
					// nothing beyond stopping the recorder.
					if (audioStr == null || audioStr.trim().equals("")) {
						isCanSend = false;
					} else {
						isCanSend = true;
						setYuyinVis(3);
						mAdapter.setIsRecorde(true);
					}

					break;
				// If the timer already hit 60 seconds it has called upTosend itself, so release
				// only resets state to avoid sending twice.
				case MotionEvent.ACTION_UP:
					// 松开手指是否录音结束
					if (!isRecorderOver) {
						// The timer is cancelled before sending so the counter does not keep
						// running while the file is stopped and sent.
						mHandler.removeCallbacks(recordTimerRunnable);
						upTosend();

					}
					// Reset on every release so the next press starts with a fresh over-limit
					// flag.
					isRecorderOver = false;
					mAdapter.setIsRecorde(false);
					num = 0;
					break;
				// Moves are ignored once the recording has hit the time limit or when no file
				// exists.
				case MotionEvent.ACTION_MOVE:
					// 上滑超过80像素取消发送
					if (!isRecorderOver && isCanSend) {
						int my = (int) event.getY();
						// Going more than 80 pixels above the press point arms cancel: with dy 200
						// a move to 110 (90 up) shows the cancel hint, and going back to 150 (50
						// up) restores the recording hint.
						if (dy - my > 80) {
							isSendAudio = false;
							setYuyinVis(1);
						} else {
							isSendAudio = true;
							setYuyinVis(3);
						}
					}
					break;

				default:
					break;
				}
				return true;
			}
		});
	}

	// 是否能发送录音
	private boolean isCanSend = true;
	/**
	 * Set when the 60-second limit ends a recording, so the release that follows does not call
	 * upTosend again.
	 */
	private boolean isRecorderOver = false;
	// 录音计时，满60秒自动发送
	private Runnable recordTimerRunnable = new Runnable() {

		@Override
		public void run() {
			// Counts whole seconds from the press, the first tick running at once when the press
			// posts it, so the limit is reached after about 59 seconds of waiting.
			num = num + 1;
			// At the limit the recording is ended as if released; otherwise the runnable
			// reschedules itself one second later.
			if (num >= 60) {
				isRecorderOver = true;
				upTosend();
			} else {
				mHandler.postDelayed(recordTimerRunnable, 1000);
			}

		}
	};

	
	// 发送语音松开手指执行的方法
	private void upTosend() {
		// Restores the idle look of the voice button and hides all three hints before the
		// recording is finished.
		mYuyinTv.setBackgroundResource(R.drawable.shape_888786_withcorner);
		setYuyinVis(0);

		// The background thread only sleeps 100 ms; the recorder is stopped and the send started
		// back on the UI thread, so the recording runs about 100 ms past the release.
		new Thread() {
			public void run() {
				try {
					sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						stopAudio();// 停止录音
						// isCanSend false means no file was started, so neither send nor delete is
						// tried and the adapter's recording flag is left to the release handler.
						if (isCanSend) {
							if (isSendAudio) {
								AVOSCloud.getServerDateInBackground(new AVServerDateCallback(){
									@Override
									public void done(Date now, AVException e) {
										if(e == null){
											sendAudio(now);
										} else {
											ToastUtil.showLongMsg(ChatAVIMActivity.this, getString(R.string.server_connect_error));
										}
									}
								});
								
							} else {
								// A cancelled recording is removed from storage so it is neither
								// sent nor kept.
								delAudio();// 删除语音
							}
							mAdapter.setIsRecorde(false);
						}
					}
				});
			};
		}.start();
	}

	// 监听语音按钮位置
	private void setYuyinVis(int pos) {
		// Mode codes: 0 hides all hints, 1 shows cancel, 2 shows too-short, 3 shows the
		// recording-and-volume hint; at most one is visible.
		mQuxiaoRl.setVisibility(pos == 1 ? View.VISIBLE : View.GONE);
		mTaiduanRl.setVisibility(pos == 2 ? View.VISIBLE : View.GONE);
		mShanghuaRl.setVisibility(pos == 3 ? View.VISIBLE : View.GONE);
	}

	// 创建语音文件
	private String makeAudio() {
		// reset returns the recorder to its initial state so it can be set up again for each new
		// press after an earlier stop.
		recorder.reset();
		// 数据处理
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// MediaRecorder requires this order: source before output format, format before encoder,
		// then output file, then prepare and start.
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

		String str = "";
		str = getFile();
		// With no storage the recorder has been set up but not started, and the caller sees "" and
		// blocks sending.
		if (str == null || str.trim().equals("")) {
			return "";
		}
		// Each press gets its own file, so a cancelled or sent recording does not overwrite
		// another.
		recorder.setOutputFile(str);
		try {
			// prepare must succeed before start; on failure the empty return stops sending for
			// this press.
			recorder.prepare();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		// Recording begins here, and volume polling starts at the same moment; stopAudio removes
		// the polling again.
		recorder.start();
		// Amplitude polling begins only after start, because getMaxAmplitude reads the active
		// recording.
		mHandler.post(amplitudeRunnable);
		return str;
	}

	// 录音初始文件
	private String getFile() {
		// Returns "" when external storage is not mounted, after showing a toast asking the user
		// to check for an SD card.
		String result = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File audioFile = new File(SDCardStoragePath.DEFAULT_AUDIO_PATH);
			if (!audioFile.exists()) {
				audioFile.mkdir();
			}
			// The file name comes from the local time to the second in the pattern
			// audio_yyyyMMddHHmmss.amr.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String str = sdf.format(new Date());
			String fileName = String.format("audio_%s.amr", str);
			result = new File(audioFile, fileName).getAbsolutePath();
		} else {
			ToastUtil.showLongMsg(this, "请检查是否插入了sd卡");
		}
		return result;
	}

	// 停止录音
	private void stopAudio() {
		// Polling is removed before stop so the volume display stops updating with the recording.
		try {
			mHandler.removeCallbacks(amplitudeRunnable);
			// stop throws when no valid audio was captured, such as a release right after the
			// press or a recorder that never started; the error is ignored and the file left as
			// is.
			recorder.stop();
		} catch (Exception e) {
			return;
		}
	}

	// 删除语音
	private void delAudio() {
		// audioStr is the path from the most recent press; an empty path names no existing file,
		// so nothing is deleted.
		File f = new File(audioStr);
		if (f.exists()) {
			f.delete();
		}
	}

	// 音量监听音量的变化
	private Runnable amplitudeRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				if (recorder != null) {
					// getMaxAmplitude gives the peak since its previous call, so each 100 ms poll
					// reflects that interval only.
					int mi = recorder.getMaxAmplitude();
					if (mShanghuaRl.getVisibility() == View.VISIBLE) {
						// The peak is sorted into six volume images by the bounds 500, 1000, 3000,
						// 6000 and 10000; a peak of 2500 shows the third image and 12000 the
						// sixth.
						if (mi < 500) {
							mYinliangIv
									.setImageResource(R.mipmap.chatavim_yin1);
						} else if (mi >= 500 && mi < 1000) {
							mYinliangIv
									.setImageResource(R.mipmap.chatavim_yin2);
						} else if (mi >= 1000 && mi < 3000) {
							mYinliangIv
									.setImageResource(R.mipmap.chatavim_yin3);
						} else if (mi >= 3000 && mi < 6000) {
							mYinliangIv
									.setImageResource(R.mipmap.chatavim_yin4);
						} else if (mi >= 6000 && mi < 10000) {
							mYinliangIv
									.setImageResource(R.mipmap.chatavim_yin5);
						} else if (mi >= 10000) {
							mYinliangIv
									.setImageResource(R.mipmap.chatavim_yin6);
						}
					}
				}
			} catch (Exception e) {
			}
			// Reschedules itself every 100 ms even after an error, until stopAudio or onDestroy
			// removes it.
			mHandler.postDelayed(this, 100);
		}
	};

	// 发送语音
	private void sendAudio(final Date now) {
		// Sending needs the conversation; without it the recorded file stays on storage unsent.
		if(mAVIMConversation == null) {
			ToastUtil.showLongMsg(this, this.getString(R.string.http_notconnect));
		} else {
			try {
				// Builds the message from the file at audioStr; this constructor can throw
				// IOException, which is printed and ends the send.
				final AVIMAudioMessage msg = new AVIMAudioMessage(audioStr);
				// A recording shorter than 0.5 shows the too-short hint for one second and is not
				// sent; the old hide task is removed first so quick repeats get a full second.
				if (msg.getDuration() < 0.5) {
					setYuyinVis(2);
					mHandler.removeCallbacks(hideYuyinRunnable);
					mHandler.postDelayed(hideYuyinRunnable, 1000);
				} else {
					final MsgInfo info = new MsgInfo();
					info.account = account;
					info.headPhoto = mAccountPreferenceHelper.getPersonPath("");
					info.otherHeadPhoto = otherHeadPhoto;
					info.inputOrOutput = 1;
					info.type = 2;
					info.name = name;
					info.time = now.getTime();
					info.isLocOrLeanCloud = 1;
					info.message = msg;
					info.isSending = 0;
					info.audio = audioStr;
					
					Map<String, Object> attrs = new HashMap<String, Object>();
					attrs.put("type", 2);
					attrs.put("avatar", mAccountPreferenceHelper.getPersonPath(""));
					attrs.put("name", mAccountPreferenceHelper.getTrueName(""));
					attrs.put("phone", mAccountPreferenceHelper.getUserName(""));
					attrs.put("sender", sender);
					msg.setAttrs(attrs);
					// Same placement rule as the other sends: the new row goes to the end of the
					// list when one header view is present.
					mList.add(mList.size() - 1 + mListView.getHeaderViewsCount(), info);
					mAdapter.notifyDataSetChanged();
					mListView.smoothScrollToPosition(mListView.getCount() - 1);
					mAVIMConversation.sendMessage(msg, 17, new AVIMConversationCallback() {

						@Override
						public void done(AVIMException e) {
							if(e != null) {
								for(int i = 0; i < mList.size(); i++) {
									MsgInfo msgInfo = mList.get(i);
									if(msgInfo.time == now.getTime()) {
										mList.get(i).isSendSuccess = 1;
										mList.get(i).isSending = 1;
										break;
									}
								}
								mAdapter.notifyDataSetChanged();
							} else {
								for(int i = 0; i < mList.size(); i++) {
									MsgInfo msgInfo = mList.get(i);
									if(msgInfo.time == now.getTime()) {
										mList.get(i).isSendSuccess = 0;
										mList.get(i).isSending = 1;
										break;
									}
								}
								mAdapter.notifyDataSetChanged();
								
								ContentValues values = new ContentValues();
								values.put("account", account);
								values.put("inputOrOutput", 1);
								values.put("name", name);
								values.put("otherHeadPhoto", otherHeadPhoto);
								values.put("type", 2);
								values.put("audio", audioStr);
								// Stored length is the whole-number part plus one, as a string, so
								// a duration of 3.4 is saved as "4" and 0.7 as "1".
								values.put("audioTime", (int) msg.getDuration() + 1 + "");
								values.put("msgtime", now.getTime());
								long qq = db.isOpen() ? db.insert("messageInfo", null, values) : -1;
								if (qq != -1) {
									noticeChange();
								}
							}
						}
						
					});
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	// 发送名片
	private void sendMingpian(final Date now) {
		// The second branch condition is always true once the first fails, so a card is sent
		// whenever a conversation exists.
		if(mAVIMConversation == null) {
			ToastUtil.showLongMsg(this, this.getString(R.string.http_notconnect));
		} else if (mAVIMConversation != null) {
			AVIMTextMessage msg = new AVIMTextMessage();
			
			final MsgInfo info = new MsgInfo();
			info.account = account;
			info.headPhoto = mAccountPreferenceHelper.getPersonPath("");
			info.otherHeadPhoto = otherHeadPhoto;
			info.inputOrOutput = 1;
			info.type = 3;
			info.name = name;
			info.time = now.getTime();
			info.isLocOrLeanCloud = 1;
			info.message = msg;
			info.isSending = 0;
			
			// Besides avatar, name and phone, the card carries company and store names from the
			// account preferences.
			Map<String, Object> attrs = new HashMap<String, Object>();
			attrs.put("type", 3);
			attrs.put("avatar", mAccountPreferenceHelper.getPersonPath(""));
			attrs.put("company", mAccountPreferenceHelper.getAgentName(""));
			attrs.put("store", mAccountPreferenceHelper.getOutlet(""));
			attrs.put("name", mAccountPreferenceHelper.getTrueName(""));
			attrs.put("phone", mAccountPreferenceHelper.getUserName(""));
			attrs.put("sender", sender);
			msg.setAttrs(attrs);
			mList.add(mList.size() - 1 + mListView.getHeaderViewsCount(), info);
			mAdapter.notifyDataSetChanged();
			mListView.smoothScrollToPosition(mListView.getCount() - 1);
			mAVIMConversation.sendMessage(msg, 17, new AVIMConversationCallback() {

				@Override
				public void done(AVIMException e) {
					if(e != null) {
						for(int i = 0; i < mList.size(); i++) {
							MsgInfo msgInfo = mList.get(i);
							if(msgInfo.time == now.getTime()) {
								mList.get(i).isSendSuccess = 1;
								mList.get(i).isSending = 1;
								break;
							}
						}
						mAdapter.notifyDataSetChanged();
					} else {
						for(int i = 0; i < mList.size(); i++) {
							MsgInfo msgInfo = mList.get(i);
							if(msgInfo.time == now.getTime()) {
								mList.get(i).isSendSuccess = 0;
								mList.get(i).isSending = 1;
								break;
							}
						}
						mAdapter.notifyDataSetChanged();
						ContentValues values = new ContentValues();
						values.put("account", account);
						values.put("inputOrOutput", 1);
						values.put("name", name);
						values.put("otherHeadPhoto", otherHeadPhoto);
						values.put("type", 3);
						// The stored content is a single-quoted, JSON-like string built by
						// concatenation; values containing a quote end up inside it unescaped.
						values.put(
								"content",
								"{'phone':'"
										+ mAccountPreferenceHelper
												.getUserName("")
										+ "','name':'"
										+ mAccountPreferenceHelper
												.getTrueName("")
										+ "','company':'"
										+ mAccountPreferenceHelper
												.getAgentName("")
										+ "','store':'"
										+ mAccountPreferenceHelper
												.getOutlet("") + "'}");
						// For a card the img column keeps the own avatar path, not an image file.
						values.put("img", mAccountPreferenceHelper.getPersonPath(""));
						values.put("msgtime", now.getTime());
						long qq = db.isOpen() ? db.insert("messageInfo", null, values) : -1;
						if (qq != -1) {
							noticeChange();
						}
					}
				}
			});
		}
	}

	// 发送楼盘
	private void sendLoupan(final CommissionItem bean, final Date now) {
		// Same send flow as the card, with type 7 and the building details taken from the
		// CommissionItem picked in ChooseLoupanActivity.
		if(mAVIMConversation == null) {
			ToastUtil.showLongMsg(this, this.getString(R.string.http_notconnect));
		} else if (mAVIMConversation != null) {
			AVIMTextMessage msg = new AVIMTextMessage();
			
			final MsgInfo info = new MsgInfo();
			info.account = account;
			info.headPhoto = mAccountPreferenceHelper.getPersonPath("");
			info.inputOrOutput = 1;
			info.type = 7;
			info.name = name;
			info.time = now.getTime();
			// This row sets the own phone and, unlike the other sends, leaves otherHeadPhoto unset
			// on the shown item.
			info.phone = mAccountPreferenceHelper.getUserName("");
			info.isLocOrLeanCloud = 1;
			info.message = msg;
			info.isSending = 0;
			
			Map<String, Object> attrs = new HashMap<String, Object>();
			attrs.put("type", 7);
			attrs.put("avatar", mAccountPreferenceHelper.getPersonPath(""));
			attrs.put("name", mAccountPreferenceHelper.getTrueName(""));
			attrs.put("phone", mAccountPreferenceHelper.getUserName(""));
			// The fields are sent under the keys the receiver reads: area carries districtName,
			// plate carries address, price carries priceRemark, and buildUrl and clickUrl carry
			// the image and share links.
			attrs.put("bid", bean.bid);
			attrs.put("bname", bean.bname);
			attrs.put("cityName", bean.cityName);
			attrs.put("area", bean.districtName);
			attrs.put("plate", bean.address);
			attrs.put("price", bean.priceRemark);
			attrs.put("buildUrl", bean.buildPath);
			attrs.put("clickUrl", bean.fxUrl);
			attrs.put("sender", sender);
			msg.setAttrs(attrs);
			
			mList.add(mList.size() - 1 + mListView.getHeaderViewsCount(), info);
			mAdapter.notifyDataSetChanged();
			mListView.smoothScrollToPosition(mListView.getCount() - 1);
			mAVIMConversation.sendMessage(msg, 17, new AVIMConversationCallback() {

				@Override
				public void done(AVIMException e) {
					if(e != null) {
						for(int i = 0; i < mList.size(); i++) {
							MsgInfo msgInfo = mList.get(i);
							if(msgInfo.time == now.getTime()) {
								mList.get(i).isSendSuccess = 1;
								mList.get(i).isSending = 1;
								break;
							}
						}
						mAdapter.notifyDataSetChanged();
					} else {
						for(int i = 0; i < mList.size(); i++) {
							MsgInfo msgInfo = mList.get(i);
							if(msgInfo.time == now.getTime()) {
								mList.get(i).isSendSuccess = 0;
								mList.get(i).isSending = 1;
								break;
							}
						}
						mAdapter.notifyDataSetChanged();
						ContentValues values = new ContentValues();
						values.put("account", account);
						values.put("inputOrOutput", 1);
						values.put("name", name);
						values.put("otherHeadPhoto", otherHeadPhoto);
						values.put("type", 7);
						// Unlike the text fields, bid is written without quotes in the stored
						// string, so its value appears bare.
						values.put(
								"content",
								"{'buildUrl':'" + bean.buildPath + "','clickUrl':'"
										+ bean.fxUrl + "','bid':" + bean.bid
										+ ",'bname':'" + bean.bname
										+ "','cityName':'" + bean.cityName
										+ "','area':'" + bean.districtName
										+ "','plate':'" + bean.address
										+ "','price':'" + bean.priceRemark + "'}");
						values.put("img", bean.buildPath);
						values.put("msgtime", now.getTime());
						long qq = db.isOpen() ? db.insert("messageInfo", null, values) : -1;
						if (qq != -1) {
							noticeChange();
						}
					}
				}
			});
		}
	}

	// 发送房源
	private void sendFangyuan(final AgentHouse bean, final Date now) {
		// Same send flow with type 5; the AgentHouse comes from ChooseHouseActivity, and its
		// photos list must be non-null since isEmpty is called on it.
		if(mAVIMConversation == null) {
			ToastUtil.showLongMsg(this, this.getString(R.string.http_notconnect));
		} else if (mAVIMConversation != null) {
			AVIMTextMessage msg = new AVIMTextMessage();
			
			final MsgInfo info = new MsgInfo();
			info.account = account;
			info.headPhoto = mAccountPreferenceHelper.getPersonPath("");
			info.otherHeadPhoto = otherHeadPhoto;
			info.inputOrOutput = 1;
			info.type = 5;
			info.name = name;
			info.time = now.getTime();
			info.isLocOrLeanCloud = 1;
			info.message = msg;
			info.isSending = 0;
			
			Map<String, Object> attrs = new HashMap<String, Object>();
			attrs.put("type", 5);
			attrs.put("avatar", mAccountPreferenceHelper.getPersonPath(""));
			attrs.put("houseType", bean.type);
			attrs.put("hid", bean.hId);
			attrs.put("bid", bean.bid);
			attrs.put("bname", bean.bname);
			attrs.put("area", bean.district);
			attrs.put("plate", bean.plate);
			// Price is sent as text with the ten-thousand unit appended, so a price of 120 becomes
			// "120万".
			attrs.put("price", bean.price + "万");
			// Combines room layout and floor area into one line, for example rooms "3室" and area
			// 89 give "3室 89㎡".
			attrs.put("house", bean.houseRoom + " "
					+ bean.buildArea + "㎡");
			attrs.put("title", bean.title);
			// With no photos the image link is an empty string; otherwise only the first photo is
			// sent.
			attrs.put("buildUrl", bean.photos.isEmpty()?"":bean.photos.get(0));
			attrs.put("clickUrl", bean.url != null?bean.url:"");
			attrs.put("name", mAccountPreferenceHelper.getTrueName(""));
			attrs.put("phone", mAccountPreferenceHelper.getUserName(""));
			attrs.put("sender", sender);
			msg.setAttrs(attrs);
			
			mList.add(mList.size() - 1 + mListView.getHeaderViewsCount(), info);
			mAdapter.notifyDataSetChanged();
			mListView.smoothScrollToPosition(mListView.getCount() - 1);
			
			mAVIMConversation.sendMessage(msg, 17, new AVIMConversationCallback() {

				@Override
				public void done(AVIMException e) {
					if(e != null) {
						for(int i = 0; i < mList.size(); i++) {
							MsgInfo msgInfo = mList.get(i);
							if(msgInfo.time == now.getTime()) {
								mList.get(i).isSendSuccess = 1;
								mList.get(i).isSending = 1;
								break;
							}
						}
						mAdapter.notifyDataSetChanged();
					} else {
						for(int i = 0; i < mList.size(); i++) {
							MsgInfo msgInfo = mList.get(i);
							if(msgInfo.time == now.getTime()) {
								mList.get(i).isSendSuccess = 0;
								mList.get(i).isSending = 1;
								break;
							}
						}
						mAdapter.notifyDataSetChanged();
						
						ContentValues values = new ContentValues();
						values.put("account", account);
						values.put("inputOrOutput", 1);
						values.put("name", name);
						values.put("otherHeadPhoto", otherHeadPhoto);
						values.put("type", 5);
						// The stored content keeps only the image link, title, click link and
						// building name; a null url is written as the text "null" here, while the
						// sent attributes use "" instead.
						values.put("content", "{'buildUrl':'"
								+ (bean.photos.isEmpty() ? "" : bean.photos
										.get(0)) + "','title':'"
								+ bean.title + "','clickUrl':'" + bean.url
								+ "','bname':'" + bean.bname + "'}");
						values.put("img", bean.photos.isEmpty() ? "" : bean.photos.get(0));
						values.put("msgtime", now.getTime());
						long qq = db.isOpen() ? db.insert("messageInfo", null, values) : -1;
						if (qq != -1) {
							noticeChange();

						}
					}
				}
			});
		}
	}

	// 隐藏语音异常
	private Runnable hideYuyinRunnable = new Runnable() {

		@Override
		public void run() {
			// Runs one second after the too-short hint appears and hides all voice hints.
			setYuyinVis(0);

		}
	};
	// 聊天消息监听更新消息队列
	public static final String CHATAVIMDETAIL = "ChatAVIMDetail";
	public static final String CHATAVIMDETAILACTIVITY = "ChatAVIMActivity";
	/**
	 * Receives messages from the local broadcast registered in onCreate for CHATAVIMDETAIL and
	 * appends each one at the end of the list.
	 */
	private BroadcastReceiver mChatReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (CHATAVIMDETAIL.equals(action)) {
				MsgInfo msg = (MsgInfo) intent
						.getSerializableExtra("msg");
				LogUtils.d("receive type == " + msg.type);
				if (msg != null) {
					// 对方头像变化时更新全部消息的头像
					if (!mList.isEmpty()) {
						// The peer's avatar is compared with the last row only; if it differs,
						// every row is given the new avatar so the whole chat matches.
						if (!mList.get(mList.size() - 1).otherHeadPhoto
								.equals(msg.otherHeadPhoto)) {
							for (int i = 0; i < mList.size(); i++) {
								mList.get(i).otherHeadPhoto = msg.otherHeadPhoto;
							}
						}
					}

					// Incoming messages are appended after any pending outgoing rows, and the list
					// scrolls to the bottom.
					mList.add(mList.size(), msg);
					mAdapter.notifyDataSetChanged();
					mListView.smoothScrollToPosition(mListView.getCount() - 1);
				}
			} 
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Removes any notification posted with this peer's account as tag and id 0, then marks the
		// peer's messages read.
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(account, 0);
		updateUnread();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops audio playback when the screen leaves the foreground and resets the adapter's
		// views.
		mAdapter.stopPlayer();
		mAdapter.restoreView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lowered first so that other code stops treating the chat as open while the rest of
		// cleanup runs.
		AgentrobApplicaion.isOpenChat = false;
		mAdapter.releasePlayer();
		mHandler.removeCallbacks(createConversationRunnable);
		mHandler.removeCallbacks(hideYuyinRunnable);
		mHandler.removeCallbacks(amplitudeRunnable);
		mHandler.removeCallbacks(queryConversationRunnable);
		// Every posted runnable is removed before or around releasing the recorder, since the
		// amplitude and timer runnables would otherwise keep reading the released recorder.
		recorder.release();
		mHandler.removeCallbacks(recordTimerRunnable);
		// 注销广播
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mChatReceiver);
		// 关闭数据库
		mAdapter.closeDB();
		// Closed last, after the receiver is unregistered, so no further inserts run on it; send
		// callbacks arriving later find it closed and skip the insert.
		db.close();
	}

	/**
	 * Created at construction rather than in onCreate, because the grid handler and every send
	 * method read account details through it.
	 */
	private AccountPreferenceHelper mAccountPreferenceHelper = AccountPreferenceHelper.newInstance();
	/**
	 * Posted by the query callback after an error, so the lookup repeats every 2 seconds until it
	 * succeeds or onDestroy removes it.
	 */
	private Runnable queryConversationRunnable = new Runnable() {

		@Override
		public void run() {
			queryAllConversation();
			
		}
	};
	/**
	 * Posted after a failed creation to try again in 2 seconds; removed on success and in
	 * onDestroy.
	 */
	private Runnable createConversationRunnable = new Runnable() {

		@Override
		public void run() {
			createConversation();
			
		}
	};
	
	
}
