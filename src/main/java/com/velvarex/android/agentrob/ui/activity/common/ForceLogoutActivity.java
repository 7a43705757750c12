/*
 * Shows a one-button prompt saying the user has been logged out. The confirm button opens
 * LoginActivity, clears the stored login if one is still present, notifies login-out observers and
 * closes this screen. The list and cancel views of the shared prompt layout are hidden, so only
 * the confirm action remains.
 */
package com.velvarex.android.agentrob.ui.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.function.LoginOutObservalbe;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;

public class ForceLogoutActivity extends Activity implements View.OnClickListener {
   private TextView mOkTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_prompt);

        TextView titleTv = (TextView)findViewById(R.id.tv_title);
        titleTv.setText(R.string.dialog_default_title);

        TextView tipsTv = (TextView)findViewById(R.id.tv_tips);
        tipsTv.setText(R.string.logout_message);
        mOkTv = (TextView)findViewById(R.id.tv_confirm);
        mOkTv.setText(R.string.logout_relogin);

        View listLayout = findViewById(R.id.lv_list);
        listLayout.setVisibility(View.GONE);

        View cancelTv = findViewById(R.id.tv_cancel);
        cancelTv.setVisibility(View.GONE);

        mOkTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_confirm:
                // The login screen is started before the account is cleared. The logout and the
                // observer notification run only when a login is still recorded.
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);

                AccountPreferenceHelper helper = AccountPreferenceHelper.newInstance();
                if(helper.isUserLogined()){
                    helper.loginOut(this);
                    LoginOutObservalbe.instance().notifyLoginOutChanged();
                }
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
