/*
 * Lets the user type a firm or outlet name and hands it back to the caller as an activity result.
 * startAddFirmActivity passes a type (0 for firm, anything else for outlet) and a starting name.
 * onCreate reads both before building the views, and initDate picks the title and hint by type.
 * The title bar's right button returns the edited text under "name" with RESULT_OK.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.umeng.analytics.MobclickAgent;

public class AddFirmActivity extends BaseActivity implements View.OnClickListener{
    private TitleView mTitleView;
    private EditText mEdit;
    private TextView mHintTv;
    private int addType;
    private String name;

    /**
     * Must be started for a result. The caller gets the edited text back under the "name" extra in
     * onActivityResult, matched by the same requestCode.
     */
    public static void startAddFirmActivity(Activity activity, int type, String name, int requestCode) {
        Intent intent = new Intent(activity, AddFirmActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("name", name);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_firm);
        addType = getIntent().getIntExtra("type",0);
        name = getIntent().getStringExtra("name");
        initView();
        initDate();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.tv_add_firm_title);
        mTitleView.setLeftToBack(this);
        mTitleView.mRightButtonTV.setOnClickListener(this);
        mEdit = (EditText)findViewById(R.id.et_add_firm_name);
        mHintTv = (TextView)findViewById(R.id.tv_add_firm_hint);
    }

    private void initDate() {
        mEdit.setText(""+name);
        // Type 0 selects the firm texts, and every other value falls to the outlet texts; for
        // example, type 1 shows the outlet title and hint.
        if(addType == 0){
            mTitleView.setTitle(getString(R.string.approve_add_firm));
            mHintTv.setText(getString(R.string.approve_add_firm_hint));
        }else{
            mTitleView.setTitle(getString(R.string.approve_add_outlet));
            mHintTv.setText(getString(R.string.approve_add_outlet_hint));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_title_right_button:
                Intent intent = new Intent();
                intent.putExtra("name",mEdit.getText().toString());
                // The result is set before finish so the caller receives it. The analytics call
                // after finish still runs, because finish only schedules the close.
                setResult(RESULT_OK,intent);
                finish();
                if(addType == 0){
                    //保存
                    MobclickAgent.onEvent(this, "firm_eidt_confirm");
                }else{
                    MobclickAgent.onEvent(this, "outlet_edit_confirm");
                }
                break;
        }
    }
}
