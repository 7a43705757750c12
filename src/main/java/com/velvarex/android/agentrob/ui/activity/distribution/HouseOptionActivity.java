/*
 * Shows a read-only sheet of a project's property facts, taken from a serializable
 * CommissionDetail passed under the "detail" extra. onCreate copies each non-void field of that
 * object into its own TextView, and any view whose field is void keeps its layout text. The
 * plot-ratio and ground-area rows are hidden entirely when their field is void. onResume and
 * onPause only forward the lifecycle to MobclickAgent.
 */
package com.velvarex.android.agentrob.ui.activity.distribution;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.home.CommissionDetail;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class HouseOptionActivity extends BaseActivity {
    private CommissionDetail mCommissionDetail;

    /**
     * 跳转
     *
     * @param activity
     * @param commissionDetail
     */
    public static void startHouseOptionActivity(Context activity, CommissionDetail commissionDetail) {
        Intent intent = new Intent(activity, HouseOptionActivity.class);
        // The "detail" key must match the one read in onCreate, and the object must be
        // Serializable because onCreate reads it back with getSerializableExtra.
        intent.putExtra("detail", commissionDetail);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_option_activity);
        TitleView mTitle = (TitleView) findViewById(R.id.tv_houses_options);
        mTitle.setLeftToBack(this);
        // If the activity is started without this extra, the result is null and the whole block is
        // skipped, so every view shows its layout text.
        mCommissionDetail = (CommissionDetail) getIntent().getSerializableExtra("detail");
        if (mCommissionDetail != null) {
            if (!StringUtils.isVoid(mCommissionDetail.openTime))   //开盘日期
                ((TextView) findViewById(R.id.tv_house_option_open_time)).setText(mCommissionDetail.openTime);

            if (!StringUtils.isVoid(mCommissionDetail.handTime))  //交房日期
                ((TextView) findViewById(R.id.tv_house_option_handing_time)).setText(mCommissionDetail.handTime);

            if (!StringUtils.isVoid(mCommissionDetail.residents))  //总 户 数
                ((TextView) findViewById(R.id.tv_house_option_all_resident)).setText(mCommissionDetail.residents);

            // Plot ratio and ground area differ from the other fields here: when void, their whole
            // row is set to GONE rather than keeping a placeholder.
            if (!StringUtils.isVoid(mCommissionDetail.plotTatio))  //容积率
                ((TextView) findViewById(R.id.tv_house_option_plot_ratio)).setText(mCommissionDetail.plotTatio);
            else findViewById(R.id.ll_house_option_plot_ratio).setVisibility(View.GONE);
            if (!StringUtils.isVoid(mCommissionDetail.carport))  //车 位
                ((TextView) findViewById(R.id.tv_house_option_car_station)).setText(mCommissionDetail.carport);

            if (!StringUtils.isVoid(mCommissionDetail.fitment))  //装修情况
                ((TextView) findViewById(R.id.tv_house_option_fitment)).setText(mCommissionDetail.fitment);
            // Ground area and build area both append the same area-unit string to the raw value,
            // so "1200" is shown as "1200" followed by that unit.
            if (!StringUtils.isVoid(mCommissionDetail.groundArea))
                ((TextView) findViewById(R.id.tv_house_option_ground_area)).setText(mCommissionDetail.groundArea + getResources().getString(R.string.publish_total_area_unit));
            else findViewById(R.id.ll_house_option_ground_area).setVisibility(View.GONE);
            if (!StringUtils.isVoid(mCommissionDetail.buildArea))
                ((TextView) findViewById(R.id.tv_house_option_house_area)).setText(mCommissionDetail.buildArea + getResources().getString(R.string.publish_total_area_unit));

            if (!StringUtils.isVoid(mCommissionDetail.buildType))  //房屋类型
                ((TextView) findViewById(R.id.tv_house_option_house_type)).setText(mCommissionDetail.buildType);

            if (!StringUtils.isVoid(mCommissionDetail.developer))  // 开发商
                ((TextView) findViewById(R.id.tv_house_option_developers)).setText(mCommissionDetail.developer);

            if (!StringUtils.isVoid(mCommissionDetail.property))  // 物业公司
                ((TextView) findViewById(R.id.tv_house_option_property_company)).setText(mCommissionDetail.property);

            if (!StringUtils.isVoid(mCommissionDetail.propertyType))  // 物业类型
                ((TextView) findViewById(R.id.tv_house_option_property_type)).setText(mCommissionDetail.propertyType);

            if (!StringUtils.isVoid(mCommissionDetail.propertyFee))  // 物业费
                ((TextView) findViewById(R.id.tv_house_option_property_fee)).setText(mCommissionDetail.propertyFee);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The onResume/onPause calls to MobclickAgent form one session pair for this screen, so
        // they must stay matched.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
