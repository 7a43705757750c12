/*
 * A static page that describes preferred agents; it loads its layout and wires the title's back
 * button.
 */
package com.velvarex.android.agentrob.ui.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;

/**
 * 优选经纪人介绍
 */
public class ExcellentAdvActivity extends BaseActivity {

    /**
     * Plain start helper with no extras; the page needs no input.
     */
    public static void startExcellentAdvActivity(Activity activity) {
        Intent intent = new Intent(activity, ExcellentAdvActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excellent_adv);
        TitleView titleView = (TitleView) findViewById(R.id.tv_excellent_adv_title);
        titleView.setLeftToBack(this);
    }
}
