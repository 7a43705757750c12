/*
 * Loads a list of properties (CommissionItem rows) for a city, then either returns the tapped
 * property to the caller or, when started with a customer id, submits that customer's intent for
 * it directly. The city starts from the saved account preference and can be changed through
 * SelectCityActivity, which reloads the list. Each load is tracked through mLoadingDialog so that
 * only the newest request's callback updates the list.
 */
package com.velvarex.android.agentrob.ui.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.City;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.home.SelectCityActivity;
import com.velvarex.android.agentrob.ui.adapter.customer.AddHouseAdapter;
import com.velvarex.android.agentrob.ui.widget.EmptyView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.lib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加楼盘
 */
public class AddHouseActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    private TitleView mTitleView;
    private TextView cityTv; //切换城市
    private ListView houseLv; //楼盘列表
    private EmptyView emptyView;
    private AddHouseAdapter mAdapter;
    /**
     * Request code for SelectCityActivity, checked in onActivityResult.
     */
    private final int CITY_SELECT = 1;
    private List<CommissionItem> houseList; //楼盘列表
    private int cityId;
    private String cityName;
    private String cusName = null;
    private String mobile = null;
    /**
     * Non-zero only when started through the starter that takes customer details; it selects the
     * submit path in onItemClick.
     */
    private int cusId;
    private int sex = 0;

    /**
     * 进入添加楼盘
     * @param activity
     * @param requestCode
     */
    public static void startAddHouseActivity(Activity activity, int requestCode){
        Intent intent = new Intent(activity, AddHouseActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starter for an existing customer: with a non-zero cusId, tapping a property submits it for
     * that customer instead of returning it.
     */
    public static void startAddHouseActivity(Activity activity,String cusName,String mobile,
                                             int sex,int cusId,int requestCode){
        Intent intent = new Intent(activity, AddHouseActivity.class);
        intent.putExtra("cusName",cusName);
        intent.putExtra("mobile",mobile);
        intent.putExtra("sex",sex);
        intent.putExtra("cusId",cusId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_houses);

        // With the plain starter these extras are absent, leaving the strings null and the numbers
        // at 0.
        cusName = getIntent().getStringExtra("cusName");
        mobile = getIntent().getStringExtra("mobile");
        sex = getIntent().getIntExtra("sex",0);
        cusId = getIntent().getIntExtra("cusId",0);

        // initView must run first because it loads cityId from preferences; before that call
        // cityId is still 0.
        initView();
        requestDate(cityId);
    }

    private void initView() {
        mTitleView= (TitleView) findViewById(R.id.tv_add_house_title);
        mTitleView.setLeftToBack(this);
        cityTv= (TextView) findViewById(R.id.tv_add_house_city);
        houseLv= (ListView) findViewById(R.id.lv_add_house);
        // Read with defaults, so with nothing saved the label is empty and the city id is 0.
        cityTv.setText(AccountPreferenceHelper.newInstance().getCityName(""));
        cityId = AccountPreferenceHelper.newInstance().getCityId(0);
        cityName = AccountPreferenceHelper.newInstance().getCityName("");
        emptyView = (EmptyView) findViewById(R.id.ev_add_house_empty);
        cityTv.setOnClickListener(this);

        houseList = new ArrayList<>();
        mAdapter = new AddHouseAdapter(this,houseList);
        houseLv.setAdapter(mAdapter);
        houseLv.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_add_house_city:
                SelectCityActivity.startSelectCityActivity(this, CITY_SELECT, false);
                break;
        }
    }

    private LoadingDialog mLoadingDialog;
    /**
     * Each request builds a new dialog and replaces the field; the callback acts only while its
     * own dialog is still the current one.
     */
    private void requestDate(int cityId){
        final LoadingDialog dialog = new LoadingDialog(this, true);
        mLoadingDialog = dialog;
        mLoadingDialog.show();
        new CrmHttpTask().commissionListFromAddCus(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T data) {
                // Callbacks from older requests stop here without touching the list or the newer
                // dialog. Example: request A, then a city change starts B; A's callback compares
                // dialog A with mLoadingDialog, which is B, and returns.
                if (dialog != mLoadingDialog) {
                    return;
                }
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }

                // The response is cast directly, and its items replace the whole contents of
                // houseList.
                CommissionItem items = (CommissionItem) data;
                List<CommissionItem> ls = items.items;
                houseList.clear();
                houseList.addAll(ls);
                mAdapter.notifyDataSetChanged();

                // With zero rows, emptyView takes the list's place; otherwise the list is shown
                // and emptyView hidden.
                if (houseList.size() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                    houseLv.setVisibility(View.GONE);
                }else {
                    emptyView.setVisibility(View.GONE);
                    houseLv.setVisibility(View.VISIBLE);
                }
            }
        }, cityId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (cusId != 0){
            final LoadingDialog dialog = new LoadingDialog(this,false);
            dialog.show();
            new CrmHttpTask().addCustomerIntent(new HttpRequestBase.TaskCallBack() {
                @Override
                public <T> void callback(T data) {
                    // The result is acted on only while this dialog is still showing; if it was
                    // dismissed before the response arrives, the response is ignored.
                    if (dialog.isShowing()){
                        LoadingDialog.dismissDialog(dialog);
                        HttpRequestBase.Result bean = (HttpRequestBase.Result) data;
                        // Only Result.OK closes with RESULT_OK and no data; any other result shows
                        // the failure toast and keeps the screen open.
                        if (bean == HttpRequestBase.Result.OK){
                            setResult(RESULT_OK);
                            finish();
                        }else {
                            ToastUtil.showShorMsg(AddHouseActivity.this,getString(R.string.add_customer_failed_build));
                        }
                    }
                }
            },cusName,mobile,"",sex,houseList.get(position).fid,
                    "","","","",String.valueOf(getIntent().getIntExtra("pushcusId",-1)),
                    cityId,"",0);
        }else {
            // Without a customer, the row's name, fid, bid and filingpattern go back together with
            // the current city id and name.
            Intent intent = new Intent();
            intent.putExtra("name", houseList.get(position).bname);
            intent.putExtra("id", houseList.get(position).fid);
            intent.putExtra("bid", houseList.get(position).bid);
            intent.putExtra("cityId",cityId);
            intent.putExtra("cityName",cityName);
            intent.putExtra("filingpattern",houseList.get(position).filingpattern);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CITY_SELECT:
                    // The city comes back as a Serializable "city" extra; the label, id and name
                    // are updated before reloading, so the new request and later results use the
                    // new city.
                    City city = (City) data.getSerializableExtra("city");
                    cityTv.setText(city.getName());
                    cityId = city.getId();
                    cityName = city.getName();
                    requestDate(cityId);
                    break;
            }
        }
    }

}
