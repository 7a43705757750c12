/*
 * Shows the app's version name and a service phone number; tapping the phone row opens the dialer
 * with that number.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;

/**
 * 关于我们：版本号和客服电话
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        TitleView titleView = (TitleView) findViewById(R.id.tv_about_us_title);
        titleView.setLeftToBack(this);
        TextView versionTv = (TextView) findViewById(R.id.tv_about_us_version);
        try {
            // The version name comes from this app's own package info and is put into a format
            // string.
            versionTv.setText(getString(R.string.about_us_version,
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView phoneTv = (TextView) findViewById(R.id.tv_about_us_phone);
        phoneTv.setText(getString(R.string.about_us_phone));
        // Only the phone row gets the click listener, so onClick acts only on that id.
        findViewById(R.id.rl_about_us_phone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_about_us_phone:
                // ACTION_DIAL only fills in the number in the dialer and does not place the call,
                // so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.about_us_phone)));
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
