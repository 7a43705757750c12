/*
 * Lets the agent pick an estate or building name, either from names stored in the local database
 * after earlier publishing or through the search page. The house type from the intent sets the
 * title, filters the stored names and is passed to search. Both paths end in setResultAndFinish,
 * so callers always get the same "bname" and "hasArea" result shape. Only a RESULT_OK search
 * result with data finishes the screen from the search path.
 */
package com.velvarex.android.agentrob.ui.activity.weshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.bean.uploadhouse.PubedDbBean;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.weshop.LoupanAdapter;
import com.velvarex.android.agentrob.ui.fragment.CustomerFragment;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.checkhouse.db.JiWuDb;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择小区/楼盘：列出本经纪人发布过的小区（楼盘）名，也可进入搜索页查找。
 * 选中后返回 "bname"（名称）和 "hasArea"（该小区是否已有所在区域）。
 */
public class OptionHouseActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Request code for the search page, checked in onActivityResult.
     */
    private static final int REQUEST_SEARCH = 1;

    private AgentHouse.Type mType;
    private List<Object> mPubedList = new ArrayList<Object>();

    public static void startOptionHouseActivity(Activity activity, AgentHouse.Type flag, int requestCode) {
        Intent intent = new Intent(activity, OptionHouseActivity.class);
        intent.putExtra("flag", flag);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option_house);
        // The type arrives as a Serializable extra from startOptionHouseActivity; onCreate assumes
        // it is present.
        mType = (AgentHouse.Type) getIntent().getSerializableExtra("flag");

        TitleView titleView = (TitleView) findViewById(R.id.tv_option_house_title);
        titleView.setLeftToBack(this);
        // NEW shows the building-name title; any other type shows the estate title.
        titleView.setTitle(mType == AgentHouse.Type.NEW ? R.string.publish_houses_name_ex
                : R.string.publish_village_ex);
        findViewById(R.id.tv_option_house_search).setOnClickListener(this);

        // 发布成功时按 jid 存下的名称：新房取 bname（type 0），二手房取 estate（type 1）
        int typeValue = mType == AgentHouse.Type.NEW ? 0 : 1;
        // All stored records for the current jid are loaded synchronously, then filtered by type
        // in memory.
        List<PubedDbBean> beans = JiWuDb.create(this, CustomerFragment.CUSTOMER_FOOT_DB_NAME)
                .findAllByWhere(PubedDbBean.class, "jid=" + AccountPreferenceHelper.newInstance().getJid(0));
        for (PubedDbBean bean : beans) {
            if (bean.getType() == typeValue) {
                mPubedList.add(bean);
            }
        }
        ListView listView = (ListView) findViewById(R.id.lv_option_house);
        listView.setAdapter(new LoupanAdapter(this, mPubedList));
        listView.setEmptyView(findViewById(R.id.tv_option_house_empty));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_option_house_search:
                SearchHouseActivity.startSearchHouseActivity(this, mType, REQUEST_SEARCH);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list holds only PubedDbBean items, so the cast by position matches the adapter's
        // rows.
        PubedDbBean bean = (PubedDbBean) mPubedList.get(position);
        // Type 0 records return their bname and all others return their estate, matching how they
        // were filtered.
        setResultAndFinish(bean.getType() == 0 ? bean.getBname() : bean.getEstate(), bean.isHasArea());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 搜索页返回 "name" 和 "hasArea"，原样转给调用方（名称改用 "bname"）
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
            setResultAndFinish(data.getStringExtra("name"), data.getBooleanExtra("hasArea", false));
            return;
        }
        // Results that are cancelled, have no data or come from other requests go to the default
        // handling and keep this screen open.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setResultAndFinish(String name, boolean hasArea) {
        Intent intent = new Intent();
        intent.putExtra("bname", name);
        intent.putExtra("hasArea", hasArea);
        // Any caller gets RESULT_OK with the name under "bname", even when it came from the search
        // page's "name".
        setResult(RESULT_OK, intent);
        finish();
    }
}
