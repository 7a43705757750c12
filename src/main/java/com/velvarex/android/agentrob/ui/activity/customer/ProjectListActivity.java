/*
 * Lets the user pick a property project. The screen loads the projects for the city and type ids
 * passed as intent extras and lists their names. On a tap it returns the project's name, fid, bid
 * and filingpattern to the caller and closes. A caller that used startActivityForResult receives
 * these values in onActivityResult. Analytics sessions are opened and closed with the activity's
 * resume and pause.
 */
package com.velvarex.android.agentrob.ui.activity.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.customer.ProjectBean;
import com.velvarex.android.agentrob.bean.customer.ProjectListBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @ 功能描述
 * 选择楼盘
 */
public class ProjectListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private ListView mListView;
    private TitleView mTitleView;
    private List<ProjectBean> beanList;
    private ChoiceProjectAdapter adapter;
    /**
     * Held as a field but not read anywhere in this class.
     */
    private AccountPreferenceHelper mPreferenceHelper = AccountPreferenceHelper
            .newInstance();
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_project);
        createView();
    }

    private void createView() {
        mTitleView = (TitleView) findViewById(R.id.tv_select_project_title);
        mTitleView.setLeftToBack(this);
        mListView = (ListView) findViewById(R.id.lv_select_project);
        // The request callback and the adapter share this list; rows appended by the callback
        // appear after notifyDataSetChanged.
        beanList = new ArrayList<>();
        createData();
        adapter = new ChoiceProjectAdapter(this, beanList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
    }

    private void createData() {
        mLoadingDialog = new LoadingDialog(this, true);
        mLoadingDialog.show();
        // Both ids default to 0 when the extras are missing and are passed to getHomeList.
        int cityId = getIntent().getIntExtra("homeCityId", 0);
        int typeid = getIntent().getIntExtra("typeid", 0);
        new CrmHttpTask().getHomeList(cityId, typeid, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T result) {
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                ProjectListBean bean = (ProjectListBean) result;
                if (bean != null) {
                    // Success needs both a result of 0 and a non-null homes list. Rows are
                    // appended, not replaced.
                    if (bean.getResult() == 0 && bean.getHomes() != null) {
                        beanList.addAll(bean.getHomes());
                        adapter.notifyDataSetChanged();
                    } else {
                        // The first toast is for a server-side failure or a missing list, and the
                        // second for a null result.
                        ToastUtil.showShorMsg(ProjectListActivity.this,
                                "搜索失败");
                    }
                } else {
                    ToastUtil.showShorMsg(ProjectListActivity.this, "失败");
                }
            }
        });
    }

    /**
     * Renders only the project name. onItemClick reads beanList directly, not through this
     * adapter.
     */
    public class ChoiceProjectAdapter extends BaseAdapter {
        private Context context;
        private List<ProjectBean> mList;

        private ChoiceProjectAdapter(Context context, List<ProjectBean> list) {
            this.context = context;
            mList = list;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only a new one is inflated. Because it is inflated with
            // no parent, the root's layout params come from the list.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.search_item, null);
            }
            TextView text = (TextView) convertView
                    .findViewById(R.id.tv_search_name);
            // String concatenation shows a null name as "null".
            text.setText("" + mList.get(position).getBname());
            return convertView;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The caller reads the extras "project", "fid", "bid" and "filingpattern" from the result
        // intent.
        Intent intent = new Intent();
        intent.putExtra("project", beanList.get(position).getBname());
        intent.putExtra("fid", beanList.get(position).getFid());
        intent.putExtra("bid", beanList.get(position).getBid());
        intent.putExtra("filingpattern", beanList.get(position)
                .getFilingpattern());
        // Only a tap returns RESULT_OK; leaving with back gives the caller RESULT_CANCELED and no
        // data.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with MobclickAgent.onPause so the analytics session covers the time the screen is
        // in front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
