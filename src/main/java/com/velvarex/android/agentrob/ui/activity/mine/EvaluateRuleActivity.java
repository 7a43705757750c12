/*
 * Shows a static rules page. Either launcher starts it with a plain intent, onCreate inflates the
 * layout, and initView makes the title bar's left control close the screen; no data is loaded or
 * returned.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;

/**
 * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * 
 * * 说 明：评论规则
 * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * 
 */
public class EvaluateRuleActivity extends BaseActivity {

    private TitleView mTitleView;

    /** 新开页面 */
    public static void startEvaluateRuleActivity(Activity activity) {
        Intent intent = new Intent(activity, EvaluateRuleActivity.class);
        activity.startActivity(intent);
    }

    /** 新开页面 */
    public static void startEvaluateRuleActivity(Context activity) {
        Intent intent = new Intent(activity, EvaluateRuleActivity.class);
        activity.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_rule);
        initView();
    }
    
    private void initView() {
        // The cast relies on the layout declaring this id as a TitleView.
        mTitleView = (TitleView) findViewById(R.id.tv_evaluate_rule_title);
        mTitleView.setLeftToBack(this);
    }

}
