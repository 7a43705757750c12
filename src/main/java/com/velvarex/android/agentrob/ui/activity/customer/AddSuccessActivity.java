/*
 * Shows the outcome of a batch customer add. The list from the "list" extra is split into entries
 * with code 0 and all others, and each group is shown in its own ListViewInScrollView with its own
 * adapter. Headers are hidden for empty groups, and the empty view appears only when neither group
 * has entries.
 */
package com.velvarex.android.agentrob.ui.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.customer.AddFinishBean;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.customer.AddSuccessAdapter;
import com.velvarex.android.agentrob.ui.widget.EmptyView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.lib.ui.widget.ListViewInScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加成功
 */
public class AddSuccessActivity extends BaseActivity{
    private TitleView mTitleView;
    private ListViewInScrollView successLv;
    private ListViewInScrollView failureLv;

    private AddSuccessAdapter mAdapter;
    private AddSuccessAdapter failureAdapter;
    private List<AddFinishBean> successList = new ArrayList<>();
    private List<AddFinishBean> failureList = new ArrayList<>();

    private TextView sucTv;
    private TextView falseTv;

    private EmptyView emptyView;
    private List<AddFinishBean> sucList;

    /**
     * The list travels through the Intent as a Serializable, so the caller's list and its
     * AddFinishBean elements must be serializable.
     */
    public static void startAddSuccessActivity(Activity activity,List<AddFinishBean> list){
        Intent intent = new Intent(activity,AddSuccessActivity.class);
        intent.putExtra("list", (Serializable) list);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_success);
        // Unchecked cast of the extra; initView reads its size directly.
        sucList = (List<AddFinishBean>) getIntent().getSerializableExtra("list");
        initView();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.tv_add_success_title);
        mTitleView.setLeftToBack(this);
        successLv = (ListViewInScrollView) findViewById(R.id.lv_add_cus_success);
        failureLv = (ListViewInScrollView) findViewById(R.id.lv_add_cus_failure);
        emptyView = (EmptyView) findViewById(R.id.ev_add_success_empty);

        sucTv = (TextView) findViewById(R.id.tv_add_sucess);
        falseTv = (TextView) findViewById(R.id.tv_add_false);

        // Splits by code, e.g. codes 0, 3, 0 give two success rows and one failure row.
        int len = sucList.size();
        for (int index = 0;index < len;index ++){
            if (sucList.get(index).code==0){
                successList.add(sucList.get(index));
            }else {
                failureList.add(sucList.get(index));
            }
        }

        mAdapter = new AddSuccessAdapter(this,successList);
        successLv.setAdapter(mAdapter);

        failureAdapter = new AddSuccessAdapter(this,failureList);
        failureLv.setAdapter(failureAdapter);

        // Only the section headers are hidden; both lists keep their adapters even when empty.
        if (successList.size() == 0) {
            sucTv.setVisibility(View.GONE);
        }

        if (failureList.size() == 0){
            falseTv.setVisibility(View.GONE);
        }

        // The two groups together hold every entry of sucList, so this is true only when the
        // passed list was empty.
        if (sucList.size() == 0 && failureList.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
            successLv.setVisibility(View.GONE);
        }else {
            emptyView.setVisibility(View.GONE);
            successLv.setVisibility(View.VISIBLE);
        }
    }
}
