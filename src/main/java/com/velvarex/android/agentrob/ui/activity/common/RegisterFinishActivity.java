/*
 * Shown after a successful registration. It offers to open the personal center for verification or
 * to skip to the home screen. Either choice finishes this screen, and also finishes the login and
 * register activities if ActivitySaveUtil.map holds them, so going back does not return to them.
 */
package com.velvarex.android.agentrob.ui.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.activity.mine.MyCenterActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.utils.ActivitySaveUtil;
import com.umeng.analytics.MobclickAgent;

public class RegisterFinishActivity extends BaseActivity implements View.OnClickListener {

    private TitleView mTitleView;             // 标题View
    private TextView  skipTv;                 // 跳过的TextView

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_finish);
        createView();
    }

    private void createView(){
        mTitleView = (TitleView) findViewById(R.id.tv_register_finish_title);
        mTitleView.setLeftToBack(this);

        skipTv = (TextView) findViewById(R.id.tv_register_finish_skip);

        findViewById(R.id.v_register_finish_approve).setOnClickListener(this);  // 认证按钮
        skipTv.setOnClickListener(this);  // 跳过按钮

    }

    @Override
    public void onClick(View v) {
        // Each branch calls containsKey before get, so an activity missing from the map is skipped
        // instead of being looked up as null.
        switch(v.getId()){
            case R.id.v_register_finish_approve:
                // The personal center is started first, and then this screen and the earlier ones
                // are closed.
                startActivity(new Intent(RegisterFinishActivity.this, MyCenterActivity.class));
                finish();

                if (ActivitySaveUtil.map.containsKey("LoginActivity")) {
                    ActivitySaveUtil.map.get("LoginActivity").finish();
                }

                if (ActivitySaveUtil.map.containsKey("RegisterActivity")) {
                    ActivitySaveUtil.map.get("RegisterActivity").finish();
                }
                break;

            case R.id.tv_register_finish_skip:
                finish();    //退出本Activity

                if (ActivitySaveUtil.map.containsKey("LoginActivity")) {
                    ActivitySaveUtil.map.get("LoginActivity").finish();
                }

                if (ActivitySaveUtil.map.containsKey("RegisterActivity")) {
                    ActivitySaveUtil.map.get("RegisterActivity").finish();
                }
                // Here the home screen is started last, after the earlier screens have been told
                // to finish.
                startActivity(new Intent(RegisterFinishActivity.this, MainActivity.class));//跳到首页
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking follows the lifecycle, as on the other screens.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
