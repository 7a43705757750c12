/*
 * Shows the customers that can be added to the project given by fid, lets the user tick them, and
 * submits the ticked ones in one request. onCreate reads fid and bname from the launching intent
 * and builds both adapters. requestDate then clears any earlier selection and loads the server
 * list into allList. Taps on allLv and customers returned by the search screen both feed the
 * static mSelectList and checkNum, which setAddText shows as a styled count. Confirm joins the
 * selected scid values with convertId, posts them with fid, and passes the reply's Error list to
 * AddSuccessActivity before finishing.
 */
package com.velvarex.android.agentrob.ui.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.customer.AddFinishBean;
import com.velvarex.android.agentrob.bean.customer.AddFinishListBean;
import com.velvarex.android.agentrob.bean.customer.CusListBean;
import com.velvarex.android.agentrob.bean.customer.HomeCusBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.customer.RecommendAdapter;
import com.velvarex.android.agentrob.ui.widget.EmptyView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.velvarex.lib.ui.widget.ListViewInScrollView;
import com.velvarex.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐客户
 */
public class RecommendActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * allList receives the server list in requestDate, and onItemClick indexes into it by row
     * position.
     */
    private List<HomeCusBean> recommendList, allList; // 推荐列表和全部列表
    private RecommendAdapter recAdapter, allAdapter;
    private ListViewInScrollView recommendLv, allLv;
    private EmptyView emptyView;
    private TextView proNameTv, choiceTv;
    private Button confirmBtn;
    private TitleView mTitleView;
    private int fid;
    private String bname;
    /**
     * Static, so the selection outlives this instance and is visible to other classes; requestDate
     * clears it through resetSelectItem on every load.
     */
    public static List<HomeCusBean> mSelectList = new ArrayList<>();
    /**
     * Kept equal to mSelectList.size(): it moves by one on each tap and is set to the list size
     * after search results are merged.
     */
    public static int checkNum = 0; // 已选客户数量
    private LoadingDialog confirmLd;
    /**
     * Refilled from the confirm reply and handed to AddSuccessActivity.
     */
    private List<AddFinishBean> sucList = new ArrayList<>();
    /**
     * onActivityResult only merges returned customers for this request code.
     */
    public static final int REQUEST_SEARCH_CUS = 100; // 跳到搜索客户再添加

    private LoadingDialog mLoadingDialog;

    /**
     * If the extra is missing, onCreate reads fid as 0.
     */
    public static void startRecommendActivity(Activity activity, int fid, String bname) {
        Intent intent = new Intent(activity, RecommendActivity.class);
        intent.putExtra("fid",fid);
        intent.putExtra("bname", bname);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        fid = getIntent().getIntExtra("fid", 0);
        bname = getIntent().getStringExtra("bname");
        // initView must come first, because requestDate uses the adapters, emptyView and choiceTv
        // that it creates.
        initView();
        requestDate();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.tv_recommend_title);
        mTitleView.setLeftToBack(this);
        recommendLv = (ListViewInScrollView) findViewById(R.id.lv_recommend_rec);
        allLv = (ListViewInScrollView) findViewById(R.id.lv_recommend_all);

        recommendList = new ArrayList<>();
        allList = new ArrayList<>();
        recAdapter = new RecommendAdapter(this, recommendList);
        allAdapter = new RecommendAdapter(this, allList);
        recommendLv.setAdapter(recAdapter);
        allLv.setAdapter(allAdapter);

        allLv.setOnItemClickListener(this);

        emptyView = (EmptyView) findViewById(R.id.ev_recommend_empty);
        findViewById(R.id.ll_recommend_search).setOnClickListener(this);
        proNameTv = (TextView) findViewById(R.id.tv_recommend_projectName);
        proNameTv.setText(bname);
        choiceTv = (TextView) findViewById(R.id.tv_recommend_chioce);
        confirmBtn = (Button) findViewById(R.id.btn_recommend_confirm);
        confirmBtn.setOnClickListener(this);
        // Shows a count of zero before anything is loaded or ticked.
        setAddText(0);
    }

    private void requestDate() {
        mLoadingDialog = new LoadingDialog(this, true);
        mLoadingDialog.show();

        // Drops any selection left in the static list before the new list is shown.
        resetSelectItem();

        new CrmHttpTask().homeCusList(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T result) {
                if (mLoadingDialog != null && mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();
                // A non-empty reply replaces allList and hides the empty view. An empty reply
                // leaves allList unchanged and shows the empty view. A null reply only hides the
                // empty view.
                CusListBean entity = (CusListBean) result;
                if (entity != null) {
                    if (entity.Singlecus.size() != 0) {
                        allList.clear();
                        allList.addAll(entity.Singlecus);
                        allAdapter.notifyDataSetChanged();
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    emptyView.setVisibility(View.GONE);
                }

            }
        }, fid);

        // These run right after the request is issued, not when it returns; the callback notifies
        // allAdapter again once data arrives.
        recAdapter.notifyDataSetChanged();
        allAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_recommend_search: // 搜索客户
                CustomerSearchActivity.startCustomerDialog(this, fid, REQUEST_SEARCH_CUS);
                LogUtils.d("click");
                break;

            case R.id.btn_recommend_confirm: // 确认加入
                // With nothing selected, only a toast is shown and no request is sent.
                if (mSelectList.size() == 0) {
                    ToastUtil.showShorMsg(this, getString(R.string.add_customer_choice_null));
                } else {
                    confirmLd = new LoadingDialog(this, true);
                    confirmLd.show();
                    new CrmHttpTask().addCusByids(new HttpRequestBase.TaskCallBack() {
                        @Override
                        public <T> void callback(T result) {
                            if (confirmLd != null && confirmLd.isShowing())
                                confirmLd.dismiss();
                            AddFinishListBean addS = (AddFinishListBean) result;
                            // On a null reply only the dialog is closed and the user stays on this
                            // screen to try again.
                            if (result != null) {
                                sucList.clear();
                                sucList.addAll(addS.Error);
                                AddSuccessActivity.startAddSuccessActivity(RecommendActivity.this, sucList);
                                finish();
                            }
                        }
                    }, fid, convertId());
                }

                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's check box and the bean's isSelect flag are both flipped, so the visible row
        // and the adapter data stay in step.
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_item_recommend);
        boolean isChecked = checkBox.isChecked();
        HomeCusBean customerBean = allList.get(position);
        // Membership in mSelectList decides the branch, not the check box state. For example, a
        // first tap on a row adds it and moves checkNum from 0 to 1, and a second tap removes it
        // and brings checkNum back to 0.
        if (mSelectList.contains(customerBean)) { // 已选中则取消选择
            customerBean.isSelect = !customerBean.isSelect;
            mSelectList.remove(customerBean);
            checkBox.setChecked(!isChecked);
            checkNum--;
            LogUtils.d("checknum-- = " + checkNum);
        } else { // 未选中则添加
            customerBean.isSelect = !customerBean.isSelect;
            mSelectList.add(customerBean);
            checkBox.setChecked(!isChecked);
            checkNum++;
            LogUtils.d("checknum++ = " + checkNum);
        }
        setAddText(checkNum);
    }

    /**
     * 选中选择数字改变
     */
    private void setAddText(int number) {
        // The count is formatted into the resource text, and indexOf finds where its digits first
        // appear. The colour and the 15sp size then cover two characters from that point; for a
        // count of 12, both digits are styled.
        String name = String.format(getString(R.string.add_customer_choice), number);
        int[] start = {name.indexOf("" + number)};
        SpannableStringBuilder style = new SpannableStringBuilder(name);
        // SPAN_EXCLUSIVE_INCLUSIVE also styles text that is later inserted at the span's end.
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff6400")), start[0], start[0] + 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        CharacterStyle span = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.sp15));
        style.setSpan(span, start[0], start[0] + 2,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        choiceTv.setText(style);
    }

    /**
     * 重置选中状态等
     */
    public void resetSelectItem() {
        // Returns early when nothing is selected, leaving the flags and the count text as they
        // are.
        if (mSelectList == null || mSelectList.isEmpty())
            return;
        mSelectList.clear();
        // Clears isSelect on the entries of recommendList, then zeroes the count and its text.
        for (HomeCusBean homeCusBean : recommendList) {
            if (homeCusBean.isSelect) {
                homeCusBean.isSelect = false;
            }
        }
        checkNum = 0;
        setAddText(0);
        allAdapter.notifyDataSetChanged();
    }

    /**
     * Joins the selected scid values in selection order with commas and no trailing comma; for
     * example, scids 5, 8 and 12 give "5,8,12", and an empty selection gives "".
     */
    private String convertId() {
        String ids = "";
        for (int i = 0; i < mSelectList.size(); i++) {
            ids += mSelectList.get(i).scid;
            if (i != mSelectList.size() - 1) {
                ids += ",";
            }
        }
        return ids;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK)
            if(requestCode == REQUEST_SEARCH_CUS) {
                // returnlist must hold a serializable List<HomeCusBean>. Entries already in
                // mSelectList are skipped, so two existing selections plus three returned
                // customers, one of them already selected, give a count of 4.
                List<HomeCusBean> currentSelectlist = (List<HomeCusBean>) data.getSerializableExtra("returnlist");
                for (HomeCusBean bean : currentSelectlist) {
                    if (!mSelectList.contains(bean))
                        mSelectList.add(bean);
                }
                checkNum = mSelectList.size();
                setAddText(checkNum);
            }
    }
}
