/*
 * An @Before step sets up three agents of one outlet by writing company, outlet and count fields
 * straight into their stub maps. The tests then check the outlet screen and its totals for the
 * head, the viewings tab of the agent list and the head's view of an agent page. They also check
 * that a non-head has no outlet entry and gets a toast, and the city and company rankings,
 * including the refusal for an uncertified company.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.agent;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.click;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 门店负责人看门店的数字和经纪人；按城市、按公司的排行。上海链家浦东陆家嘴店：店长和两名经纪人
 * （公司认证已通过、店长身份是平台给的；报备、带看数由客户那一块的操作累计，这里直接给出）。
 */
@RunWith(RobolectricTestRunner.class)
public class OutletListActivityTest {

    private static final String HEAD = "13811000008";
    private static final String LI = "13811000009";
    private static final String ZHANG = "13811000010";

    /**
     * Registers only when missing, then overwrites the fields on every run, so each test starts
     * from the same figures whatever an earlier test did.
     */
    private static void member(String mobile, String name, int filings, int viewings) {
        if (StubBackend.start().getState().findAccount(mobile) == null) {
            StubBackend.register(mobile, MineTestSupport.PASSWORD, name, 2);
        }
        Map<String, Object> agent = agent(mobile);
        agent.put("agentName", "链家地产");
        agent.put("agentId", 1);
        agent.put("agentmname", "链家浦东陆家嘴店");
        agent.put("agentmid", 13);
        agent.put("companryInfoStatus", 3);
        agent.put("baobeiNumber", filings);
        agent.put("daikanNumber", viewings);
    }

    @Before
    public void outlet() {
        member(HEAD, "赵店长", 3, 0);
        // tagType 1 is set only for HEAD, and the tests show that only HEAD sees the outlet entry.
        agent(HEAD).put("tagType", 1);
        member(LI, "李门店", 5, 2);
        member(ZHANG, "张门店", 1, 7);
    }

    private static void waitForText(final View view, final String value) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return value.equals(((TextView) view).getText().toString());
            }
        });
    }

    @Test
    public void outletFiguresItsAgentsAndOneAgentsPage() {
        MineTestSupport.login(HEAD);
        MainActivity main = MineTestSupport.mineTab();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ic_mine_outlet).getVisibility());
        Activity outlet = Robolectric.buildActivity(OutletListActivity.class, click(main, R.id.ic_mine_outlet)).setup().get();
        // 3 agents. The two totals below are filings 3+5+1 = 9 and viewings 0+2+7 = 9.
        waitForText(outlet.findViewById(R.id.mi_outlet_agent).findViewById(R.id.tv_mine_base_next), "3");
        assertEquals("9", ((TextView) outlet.findViewById(R.id.mi_outlet_add).findViewById(R.id.tv_mine_base_next)).getText());
        assertEquals("9", ((TextView) outlet.findViewById(R.id.mi_outlet_look).findViewById(R.id.tv_mine_base_next)).getText());

        Intent open = click(outlet, R.id.mi_outlet_look);
        // Position 1 opens the agent list on its viewings tab.
        assertEquals(1, open.getIntExtra("position", -1));
        FragmentActivity agents = Robolectric.buildActivity(AgentListActivity.class, open).setup().get();
        ListView viewings = null;
        for (Fragment fragment : agents.getSupportFragmentManager().getFragments()) {
            // Picks the fragment whose "type" argument is 1. If none matches, list stays null and
            // the wait below throws.
            if (fragment.getArguments().getInt("type") == 1) {
                viewings = (ListView) fragment.getView().findViewById(R.id.mlv_agent_list);
            }
        }
        final ListView list = viewings;
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 3;
            }
        });
        // 带看最多的在前；点开他的主页，店长看得到团购、认购
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        Intent page = shadowOf(agents).getNextStartedActivity();
        assertEquals(agent(ZHANG).get("jid"), page.getIntExtra("jid", 0));
        Activity detail = Robolectric.buildActivity(DetailAgentActivity.class, page).setup().get();
        waitForText(detail.findViewById(R.id.tv_detail_user_name), "张门店");
        // Unlike the non-owner view in MyEvaluateActivityTest, the outlet head sees
        // agent_detail_3.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.agent_detail_3).getVisibility());
    }

    @Test
    public void onlyTheHeadSeesTheOutlet() {
        MineTestSupport.login(LI);
        assertEquals(View.GONE, MineTestSupport.mineTab().findViewById(R.id.ic_mine_outlet).getVisibility());
        // Built without an Intent. For a non-head, the screen only raises the toast.
        Robolectric.buildActivity(OutletListActivity.class).setup();
        MineTestSupport.waitForToast("您不是门店负责人");
    }

    /** 排行前三名在表头 */
    private static void waitForFirst(final Activity ranking, final String name, final String number) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The head views may not exist until the ranking data arrives, so the null check
                // comes first.
                return ranking.findViewById(R.id.tv_rank_head_name_first) != null
                        && name.equals(text(ranking, R.id.tv_rank_head_name_first))
                        && number.equals(text(ranking, R.id.tv_rank_head_number_first));
            }
        });
    }

    @Test
    public void rankingsByCityAndByCompany() {
        MineTestSupport.login(HEAD);
        Activity ranking = Robolectric.buildActivity(RankingListActivity.class,
                click(MineTestSupport.mineTab(), R.id.tv_mine_top)).setup().get();
        // 上海的报备：李 5、赵 3、张 1
        waitForFirst(ranking, "李门店", "5");
        assertEquals("赵店长", text(ranking, R.id.tv_rank_head_name_second));
        // 上海的带看：张 7、李 2，没有第三名
        click(ranking, R.id.btn_rank_list_city_look);
        waitForFirst(ranking, "张门店", "7");
        // HEAD has 0 viewings and takes no third place, so the third-place block is hidden.
        assertEquals(View.GONE, ranking.findViewById(R.id.ll_rank_head_three).getVisibility());
        click(ranking, R.id.btn_rank_list_firm);
        // All three share agentId 1, so the company ranking by filings also has 李 with 5 first.
        waitForFirst(ranking, "李门店", "5");

        // 公司没认证的经纪人看不了公司排行
        MineTestSupport.login("13811000011");
        click(Robolectric.buildActivity(RankingListActivity.class).setup().get(), R.id.btn_rank_list_firm);
        MineTestSupport.waitForToast("请先通过企业认证");
    }
}
