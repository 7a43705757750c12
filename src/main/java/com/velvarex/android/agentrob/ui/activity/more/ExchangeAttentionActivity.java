/*
 * A static page that shows exchange rules; it loads its layout and wires the title's back button.
 */
package com.velvarex.android.agentrob.ui.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;

/**
 * 兑换须知
 */
public class ExchangeAttentionActivity extends BaseActivity {

    /**
     * Plain start helper with no extras, since the page reads nothing from its intent.
     */
    public static void startExchangeAttentionActivity(Activity activity) {
        Intent intent = new Intent(activity, ExchangeAttentionActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_attention);
        TitleView titleView = (TitleView) findViewById(R.id.tv_exchange_attention_title);
        titleView.setLeftToBack(this);
    }
}
