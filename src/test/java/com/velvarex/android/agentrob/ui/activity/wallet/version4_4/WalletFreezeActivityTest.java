/*
 * Checks the frozen-money screen. The test seeds one valid and one expired item, opens the screen
 * from the wallet page and checks the header total. It waits for each pager page's list to fill,
 * then reads one row from each. A click on the valid red-packet row starts the web page with its
 * url, and the title button opens the rules screen.
 */
package com.velvarex.android.agentrob.ui.activity.wallet.version4_4;

import static com.velvarex.android.agentrob.ui.activity.wallet.WalletTestSupport.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.ui.activity.wallet.FreezeAmountRuleActivity;
import com.velvarex.android.agentrob.ui.activity.wallet.WalletTestSupport;
import com.velvarex.stubserver.Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WalletFreezeActivityTest {

    /** 冻结金额：有效的（红包可看详情）、已失效的，和冻结规则 */
    @Test
    public void validAndExpiredFrozenMoneyAndRules() {
        Wallet wallet = WalletTestSupport.agent("13814000031");
        // The boolean picks the list: true lands on the valid page 0 and false on the expired page
        // 1, as the assertions below show.
        wallet.freeze(item("feeName", "欢乐赚活动", "money", 30, "unfreeStatus", 1, "bname", "望京新城",
                "url", "http://127.0.0.1/hongbao/1"), true);
        wallet.freeze(item("feeName", "带看返", "money", 8, "unfreeStatus", 2, "failInfo", "客户未到访"), false);

        WalletPageActivity page = WalletTestSupport.page();
        page.findViewById(R.id.ll_wallet_page_dongjiejine).performClick();
        final WalletFreezeActivity freeze = Robolectric.buildActivity(WalletFreezeActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().visible().get();
        // The header counts only the valid 30. The expired 8 is left out.
        assertEquals("30.00", ((TextView) freeze.findViewById(R.id.tv_head_validfreeze_money)).getText().toString());
        final ViewPager pager = (ViewPager) freeze.findViewById(R.id.vp_viewPager);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both lists load asynchronously, so the test waits for one row in each.
                return rows(pager, 0).getCount() == 1 && rows(pager, 1).getCount() == 1;
            }
        });
        // Row views are built straight from the adapter with no parent.
        View valid = rows(pager, 0).getView(0, null, null);
        assertEquals("望京新城", ((TextView) valid.findViewById(R.id.tv_item_freeze_valid_xmmc)).getText().toString());
        View expired = rows(pager, 1).getView(0, null, null);
        // The expired row shows the item's failInfo as its note, and its invalid marker is
        // visible.
        assertEquals("客户未到访", ((TextView) expired.findViewById(R.id.tv_item_freeze_valid_shuoming)).getText().toString());
        assertEquals(View.VISIBLE, expired.findViewById(R.id.iv_item_freeze_invalid).getVisibility());

        // 有效的红包点开是红包详情网页
        valid.findViewById(R.id.rl_item_freeze_content).performClick();
        Intent web = shadowOf(freeze).getNextStartedActivity();
        // The item's url is passed through unchanged, and isHongbao is set to true.
        assertEquals("http://127.0.0.1/hongbao/1", web.getStringExtra("url"));
        assertTrue(web.getBooleanExtra("isHongbao", false));

        freeze.findViewById(R.id.tv_title_right_button).performClick();
        assertEquals(FreezeAmountRuleActivity.class.getName(),
                shadowOf(freeze).getNextStartedActivity().getComponent().getClassName());
    }

    /** 第 index 页（0 有效，1 失效）列表的数据 */
    private static ListAdapter rows(ViewPager pager, int index) {
        // getChildAt(index) assumes the pager's children are in page order, with valid first.
        ListView list = (ListView) pager.getChildAt(index).findViewById(R.id.lv_fragment_validfreeze);
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
