/*
 * Tests the evaluation screens for account 13811000006, registered in the stub on first use. They
 * cover its own summary and list, the rules screen, and DetailAgentActivity as seen by a different
 * logged-in account, including a jid with no agent behind it.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.className;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.click;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** 我的评价和评价规则；看另一个经纪人的主页（评价来自替身里客户的评价数据） */
@RunWith(RobolectricTestRunner.class)
public class MyEvaluateActivityTest {

    private static final String MOBILE = "13811000006";

    private static void waitForText(final Activity activity, final int id, final String value) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return value.equals(text(activity, id));
            }
        });
    }

    /**
     * Counts only data rows, through the wrapped adapter, so header and footer views are left out.
     */
    private static int rows(Activity activity, int listId) {
        return ((HeaderViewListAdapter) ((ListView) activity.findViewById(listId)).getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Builds the agent detail page directly from a jid, with type 2.
     */
    private static Activity agentPage(int jid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailAgentActivity.class);
        intent.putExtra("jid", jid);
        intent.putExtra("type", 2);
        return Robolectric.buildActivity(DetailAgentActivity.class, intent).setup().get();
    }

    @Test
    public void myEvaluationsAndTheirRules() {
        // Registering only when missing lets both tests run in either order against the same stub
        // state.
        if (StubBackend.start().getState().findAccount(MOBILE) == null) {
            StubBackend.register(MOBILE, MineTestSupport.PASSWORD, "王评价", 1);
        }
        MineTestSupport.login(MOBILE);
        Activity mine = Robolectric.buildActivity(MyEvaluateActivity.class,
                click(MineTestSupport.mineTab(), R.id.tv_mine_evaluate)).setup().get();
        // The total is waited on first; the other fields are read straight after, so they must be
        // filled by the same load.
        waitForText(mine, R.id.tv_evaluate_total, "4");
        assertEquals("3.3", text(mine, R.id.tv_evaluate_score));
        // Out of 4 evaluations, 50% is 2 good ones and 25% is 1 bad one.
        assertEquals("50%", text(mine, R.id.tv_my_eva_good));
        assertEquals("25%", text(mine, R.id.tv_my_eva_bad));
        assertEquals(4, rows(mine, R.id.lv_my_eva));
        assertEquals(EvaluateRuleActivity.class.getName(), className(click(mine, R.id.iv_title_right_button)));
    }

    @Test
    public void anotherAgentsPage() {
        if (StubBackend.start().getState().findAccount(MOBILE) == null) {
            StubBackend.register(MOBILE, MineTestSupport.PASSWORD, "王评价", 1);
        }
        // A second account views the page, so the owner-only block is expected to be hidden.
        MineTestSupport.login("13811000007");
        // The jid is read from the stub map and cast to Integer, so the stub must store it as an
        // Integer.
        Activity page = agentPage((Integer) MineTestSupport.agent(MOBILE).get("jid"));
        waitForText(page, R.id.tv_detail_user_name, "王评价");
        waitForText(page, R.id.tv_agent_detail_eva_number, page.getString(R.string.eva_detail, 4));
        // 评价只预览两条；团购、认购只有本人和他的门店负责人看得到
        assertEquals(2, rows(page, R.id.lv_agent_detail_eva));
        assertEquals(View.GONE, page.findViewById(R.id.agent_detail_3).getVisibility());

        // 没有这个经纪人：不显示好评率
        final Activity nobody = agentPage(999);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return nobody.findViewById(R.id.tv_agent_detail_haoping).getVisibility() == View.GONE;
            }
        });
        assertEquals("", text(nobody, R.id.tv_detail_user_name));
    }
}
