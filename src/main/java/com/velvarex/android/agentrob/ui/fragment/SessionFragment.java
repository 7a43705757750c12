/*
 * Shows one row per conversation partner from the local "messageInfo" SQLite table, each row
 * carrying that partner's newest message and a count of rows flagged unread. queryMsg rebuilds the
 * list from scratch on every onResume and on each EventBus event tagged AVIMFRAGMENT. The database
 * handle opened in initView is shared by that query and by the long-press delete, and is closed in
 * onDestroy. Tapping a row opens the chat screen for that account, and long-pressing asks before
 * deleting all of that account's rows. The hosting activity must implement OnNewTipsListener.
 */
package com.velvarex.android.agentrob.ui.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.avim.bean.MsgInfo;
import com.velvarex.android.agentrob.avim.db.DBHelper;
import com.velvarex.android.agentrob.avim.ui.activity.ChatAVIMActivity;
import com.velvarex.android.agentrob.avim.ui.adapter.MessageAdapter;
import com.velvarex.android.agentrob.avim.ui.widget.DelDialog;
import com.velvarex.android.agentrob.listener.OnNewTipsListener;
import com.velvarex.android.agentrob.ui.widget.EmptyView;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.StringUtils;

import java.util.ArrayList;
import java.util.Observable;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SessionFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener{
    public static final String AVIMFRAGMENT = "ChatAVIMListActivity";

    private View mContainer;
    private EmptyView mEmptyView;
    private MyListView mListView;
    private ArrayList<MsgInfo> mList;
    private MessageAdapter mAdapter;
    private DelDialog mDelDialog;
    /**
     * Index into mList (header rows already subtracted) of the last tapped row, or -1 until a row
     * is tapped.
     */
    private int itemPosition = -1;

    private OnNewTipsListener onNewTipsListener;

    private SQLiteDatabase mSqLiteDatabase;

    /**
     * Stores the given position in the arguments under the "position" key.
     */
    public static Fragment newInstance(int position) {
        SessionFragment f = new SessionFragment();
        Bundle b = new Bundle();
        b.putInt("position", position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Casting at attach time makes a host without the interface fail at once with a clear
            // message.
            onNewTipsListener = (OnNewTipsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement OnNewTipsListener.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a recreated view hierarchy reuses the same View object.
        if(mContainer==null) {
            mContainer=inflater.inflate(R.layout.activity_chatavimlist, container,false);
        }

        return mContainer;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // initView finds its views through the activity, so the fragment's view must already be in
        // the activity's hierarchy.
        initView();

        // Registering after initView means an AVIMFRAGMENT event cannot reach queryMsg before
        // mList, the adapter and the database exist.
        EventBus.getDefault().register(this);


    }

    private void initView() {
        mEmptyView = (EmptyView) getActivity().findViewById(R.id.ev_fragment_avim);
        mListView = (MyListView) getActivity().findViewById(R.id.lv_fragment_avim);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mList = new ArrayList<>();
        mAdapter = new MessageAdapter(getActivity(), mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        //获取SQLiteDatabase对象
        if (mSqLiteDatabase == null) {
            // The null check keeps a single handle across repeated onActivityCreated calls.
            mSqLiteDatabase=new DBHelper(getActivity(), AgentrobApplicaion.CLIENT_ID).getWritableDatabase();
        }
    }

    @Override
    public void update(Observable observable, Object data) {

    }

    /**
     * 查询messageInfo表中的数据
     */
    @Subscriber(tag = AVIMFRAGMENT)
    private void queryMsg(int type) {
        // The type argument is not read; onResume passes -1.
        mList.clear();

        // Grouping by account with max(msgtime) in the column list uses SQLite's bare-column rule,
        // so the other columns come from each account's latest row. The getters below index into
        // this array; indexes 6, 7 and 9 are fetched but not read.
        String[] args={"account","name","myHeadPhoto","inputOrOutput","type","content","img","audio","msgtime","max(msgtime)","phone","otherHeadPhoto"};
        // Newest conversations come first.
        Cursor cur=mSqLiteDatabase.query("messageInfo",args,null,null,"account",null,"msgtime desc");
        while (cur.moveToNext()){
            MsgInfo msg = new MsgInfo();
            msg.account = cur.getString(0);
            msg.name = cur.getString(1);
            msg.headPhoto=cur.getString(2);
            msg.inputOrOutput = cur.getInt(3);
            msg.type = cur.getInt(4);
            msg.content = cur.getString(5);
            msg.time = cur.getLong(8);
            msg.phone=cur.getString(10);
            msg.otherHeadPhoto=cur.getString(11);
            // For each account, the unread count is the number of its rows whose isReadOrNot
            // equals "1"; three such rows give unReadCount 3.
            Cursor c=mSqLiteDatabase.query("messageInfo", new String[]{"isReadOrNot"},"account=? and isReadOrNot=?",new String[]{msg.account,"1"},null,null,null);
            msg.unReadCount=c.getCount();
            mList.add(msg);
            mAdapter.notifyDataSetChanged();
            c.close();
        }
        // The empty view shows only when the query returned no accounts.
        mEmptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        cur.close();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        // Adapter positions include header views, so the header count is subtracted to get an
        // mList index. A tap on a header gives a negative value and is ignored.
        int position = index - mListView.getHeaderViewsCount();
        if(position >= 0) {
            itemPosition = position;
            MsgInfo msg = mList.get(position);
            String uname;
            // A name of exactly 11 digits starting with 1, such as 13800000000, goes through
            // StringUtils.replaceNumber before it is shown. Any other name passes unchanged.
            if (StringUtils.isMatcherFinded("^1\\d{10}$", msg.name))
                uname = StringUtils.replaceNumber(msg.name);
            else
                uname = msg.name;
            ChatAVIMActivity.startChatAVIMActivity(getActivity(),msg.account,uname,msg.otherHeadPhoto);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int index, long id) {
        // Uses the same header offset as onItemClick; it is final so the dialog callback can read
        // it.
        final int pos = index - mListView.getHeaderViewsCount();
        if(pos>=0) {
            mDelDialog = new DelDialog(getActivity(), new DelDialog.OnDelListener() {
                @Override
                public void onDel(boolean isDel) {
                    mDelDialog.dismiss();
                    if (isDel) {
                        // This deletes every messageInfo row for the account, not just the newest
                        // one. The list entry is removed only if at least one row was deleted.
                        int num = mSqLiteDatabase.delete("messageInfo", "account=?", new String[]{mList.get(pos).account});
                        if (num > 0) {
                            mList.remove(pos);
                            mAdapter.notifyDataSetChanged();
                            mEmptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    }
                }
            });
            mDelDialog.show();
        }
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list each time the fragment resumes, so returning from a chat shows new
        // messages and unread counts.
        queryMsg(-1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onActivityCreated.
        EventBus.getDefault().unregister(this);
        /**关闭
         *
         */
        mSqLiteDatabase.close();
    }
}
