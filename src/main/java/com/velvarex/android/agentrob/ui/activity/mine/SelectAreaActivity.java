/*
 * Shows the districts of the account's saved city in a list and returns the one the user taps to
 * the calling activity. On creation it shows a loading dialog and asks the server for the
 * districts of the stored city name and id. The callback appends them to the list behind the
 * adapter and refreshes it. Tapping a row puts the district's name under "area" and its id under
 * "areaId" in a result intent, sets RESULT_OK and closes the screen. The title bar's right icon
 * opens the dialer with the support number, and resume and pause are reported to the analytics
 * agent.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.bean.AllAreaBean;
import com.bigkoo.pickerview.bean.AreaBean;
import com.velvarex.android.agentrob.R;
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
 * 选择城区
 */
public class SelectAreaActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private TitleView mTitleView;
    private ListView mListView;
    /**
     * Backing list shared by reference with the adapter: the network callback fills it and the
     * adapter reads it, so it must stay the same instance for notifyDataSetChanged to show the
     * rows.
     */
    private List<AreaBean> beanList;
    private ChoiceAreaAdapter adapter;
    private AccountPreferenceHelper mPreferenceHelper = AccountPreferenceHelper.newInstance();
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_area);
        createView();
    }

    private void createView() {
        mTitleView = (TitleView) findViewById(R.id.tv_select_area_title);
        mTitleView.setLeftToBack(this);
        // Opens the dialer prefilled with the about_us_phone number; ACTION_DIAL only fills in the
        // dialer and places no call itself.
        mTitleView.mRightButtonIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent phoneIntent = new Intent(
                        "android.intent.action.DIAL",
                        Uri.parse("tel:"
                                + getResources().getString(
                                R.string.about_us_phone)));
                startActivity(phoneIntent);
            }
        });

        mListView = (ListView) findViewById(R.id.lv_select_area);

        // The list exists before the request starts so the callback has a target, and the adapter
        // below is given this same list.
        beanList = new ArrayList<AreaBean>();
        getArea();

        adapter = new ChoiceAreaAdapter(this, beanList);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

    }

    private void getArea() {

        // With no city stored, this falls back to an empty name and id 0, and the request is still
        // sent with those values.
        String cityName = mPreferenceHelper.getCityName("");
        int cityId = mPreferenceHelper.getCityId(0);
        mLoadingDialog = new LoadingDialog(this, true);
        mLoadingDialog.show();
        new CrmHttpTask().getArea(cityName, cityId, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                // The dialog is dismissed first so that it closes on the success path and on both
                // failure paths.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                AllAreaBean bean = (AllAreaBean) t;
                if (bean != null) {
                    // A reply without a district table shows "请求失败" and leaves the list empty; a
                    // null reply shows "失败" instead.
                    if (bean.getDistricttable() != null) {
                        // Appends to the shared list; the ListView only sees the new rows after
                        // notifyDataSetChanged.
                        beanList.addAll(bean.getDistricttable());
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showShorMsg(SelectAreaActivity.this, "请求失败");
                    }

                } else {
                    ToastUtil.showShorMsg(SelectAreaActivity.this, "失败");
                }

            }
        });

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("area", beanList.get(position).getName());
        intent.putExtra("areaId", beanList.get(position).getDtid());
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Adapter that draws one text row per district from the activity's own list rather than a
     * copy.
     */
    public class ChoiceAreaAdapter extends BaseAdapter {

        private Context context;
        private List<AreaBean> mList;

        private ChoiceAreaAdapter(Context context, List<AreaBean> list) {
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
            View view = convertView;
            // A recycled row is reused and only its text is rewritten; a new row is inflated
            // without a parent.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(R.layout.search_item, null);
            }
            TextView text = (TextView) view.findViewById(R.id.tv_search_name);
            // Appending an empty string turns a null name into the text "null" instead of passing
            // null to setText.
            text.setText(mList.get(position).getName() + "");

            return view;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resumed activity to the analytics agent, paired with onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
