/*
 * Checks the house-tag picker in PubSignActivity under Robolectric. Tags passed in through the
 * "sign" extra start out selected. A fourth selection is refused with a toast and leaves the
 * counter unchanged. Confirming from the title bar returns RESULT_OK with the chosen tags joined
 * by commas in the order they were picked.
 */
package com.velvarex.android.agentrob.ui.activity.uploadhouse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.widget.TitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 房源标签：带入的标签预先选中，最多选三个，确定时按选择顺序用逗号连起来返回。
 */
@RunWith(RobolectricTestRunner.class)
public class PubSignActivityTest {

    @Test
    public void atMostThreeSignsAreReturnedJoined() {
        Intent intent = new Intent().putExtra("sign", "学区房,地铁房");
        PubSignActivity activity = Robolectric.buildActivity(PubSignActivity.class, intent).setup().get();
        TextView numTv = (TextView) activity.findViewById(R.id.tv_pub_sign_num);
        // Two tags arrived through the extra, so the counter reads 2 before anything is clicked.
        assertEquals(activity.getString(R.string.house_sign_num, 2), numTv.getText().toString());

        GridView grid = (GridView) activity.findViewById(R.id.gv_pub_sign_city);
        // 第0个“满五唯一”可以选上，第1个就超过三个了
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(activity.getString(R.string.house_sign_num, 3), numTv.getText().toString());
        // Three tags are already selected, so clicking grid item 1 must be refused: only the toast
        // changes and the counter stays at 3.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        assertEquals("标签最多选择三个", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(activity.getString(R.string.house_sign_num, 3), numTv.getText().toString());

        ((TitleView) activity.findViewById(R.id.tv_publish_sign_title)).mRightButtonTV.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The tags that came in stay first and the clicked one is appended after them, which shows
        // the result follows selection order.
        assertEquals("学区房,地铁房,满五唯一", shadowOf(activity).getResultIntent().getStringExtra("sign"));
    }
}
