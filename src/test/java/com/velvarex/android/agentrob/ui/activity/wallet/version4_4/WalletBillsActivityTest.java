/*
 * Checks the bills list and bill detail. The test seeds thirteen credits, opens the bills screen
 * from the wallet page and waits for the first page of ten rows. It then calls onLoadMore for the
 * remaining three and checks the first row with its month header. Clicking that row starts the
 * detail screen, whose fields are read once its loading panel hides. rows unwraps the list's
 * HeaderViewListAdapter so counts cover data rows only.
 */
package com.velvarex.android.agentrob.ui.activity.wallet.version4_4;

import static com.velvarex.android.agentrob.ui.activity.wallet.WalletTestSupport.item;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.ui.activity.wallet.WalletTestSupport;
import com.velvarex.stubserver.Wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WalletBillsActivityTest {

    /** 钱包首页的账单记录：总收入、按页取的账单、月份头上当月预冻金收入，点一条看详情 */
    @Test
    public void billsListAndDetail() {
        Wallet wallet = WalletTestSupport.agent("13814000021");
        // 两笔预冻金（type 1）
        wallet.credit(item("feeName", "欢乐赚活动-红包悬赏", "money", 5, "unfreeStatus", 1, "type", 1));
        wallet.credit(item("feeName", "欢乐赚活动-红包悬赏", "money", 3.5, "unfreeStatus", 1, "type", 1));
        // Ten 1-yuan credits bring the total to thirteen, so the bills span two pages of ten.
        for (int i = 0; i < 10; i++) {
            wallet.credit(item("feeName", "红包", "money", 1, "unfreeStatus", 3, "payWay", "钱包"));
        }
        // This credit is added last but is row 0 below, with the fields the detail screen shows.
        wallet.credit(item("feeName", "带看返", "money", 50, "unfreeStatus", 2, "bname", "望京新城",
                "cusname", "李先生", "mobile", "13900001111", "payWay", "钱包"));

        WalletPageActivity page = WalletTestSupport.page();
        page.findViewById(R.id.ll_wallet_page_zhangdanjilu).performClick();
        final WalletBillsActivity bills = Robolectric.buildActivity(WalletBillsActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) bills.findViewById(R.id.lv_wallet_bills);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list).getCount() == 10;
            }
        });
        // The total is 5 + 3.5 + 10 × 1 + 50 = 68.5, so every credit counts whatever its
        // unfreeStatus.
        assertEquals("总收入 ￥68.50", text(bills, R.id.tv_head_wallet_bills_zongshouru));
        // 一页 10 条，上拉取第二页
        ReflectionHelpers.callInstanceMethod(bills, "onLoadMore");
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Ten rows from the first page plus three from the second.
                return rows(list).getCount() == 13;
            }
        });

        View row = rows(list).getView(0, null, list);
        assertEquals("带看返", ((TextView) row.findViewById(R.id.tv_item_wallet_bills_fymc)).getText().toString());
        // The row amount has one decimal with a plus sign, unlike the two-decimal total.
        assertEquals("+50.0", ((TextView) row.findViewById(R.id.tv_item_wallet_bills_money)).getText().toString());
        // 8.5 is the sum of the two type 1 credits only, shown without a trailing zero.
        assertEquals("收入 ￥8.5", ((TextView) row.findViewById(R.id.tv_item_wallet_bills_zonggong)).getText().toString());
        row.findViewById(R.id.rl_item_wallet_bills_content).performClick();
        // The detail screen is built from the intent the bills screen tried to start.
        final WalletBillDetailActivity detail = Robolectric.buildActivity(WalletBillDetailActivity.class,
                shadowOf(bills).getNextStartedActivity()).setup().get();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The loading panel going to GONE marks the detail as loaded.
                return detail.findViewById(R.id.rl_bill_detail_loading).getVisibility() == View.GONE;
            }
        });
        assertEquals("望京新城", text(detail, R.id.tv_bill_detail_r1));
        assertEquals("李先生", text(detail, R.id.tv_bill_detail_r2));
        assertEquals("交易成功", text(detail, R.id.tv_bill_detail_r6));
    }

    private static ListAdapter rows(ListView list) {
        // Headers and footers make the ListView wrap its adapter. Unwrapping counts data rows
        // only.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
