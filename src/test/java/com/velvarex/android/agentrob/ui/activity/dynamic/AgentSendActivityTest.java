/*
 * Checks two screens reached from an agent's profile card: his list of posts and his customer
 * ratings. Accounts and posts are created through ForumCalls against the stub backend. The screens
 * are then opened from bare host activities and checked once their lists or empty views have
 * loaded.
 */
package com.velvarex.android.agentrob.ui.activity.dynamic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.ui.activity.mine.DetailAgentActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** 一个经纪人的发帖（AgentSendActivity）与评价（EvaluateDetailActivity），都从他的主页打开 */
@RunWith(RobolectricTestRunner.class)
public class AgentSendActivityTest {

    private static final String ME = "13810500001";
    private static final String OTHER = "13810500002";
    /** 有两条客户评价（一好一中）的经纪人，见 stubs/server/data/evaluations.tsv */
    private static final String RATED = "13810800001";

    /**
     * Reads the text of the title view's centre TextView, which differs for one's own posts and
     * another agent's.
     */
    private static String title(AgentSendActivity posts) {
        return ((TitleView) posts.findViewById(R.id.tv_agent_send_title)).mTitleCenterTV.getText().toString();
    }

    /** 经纪人主页显示他的发帖数和最新一帖，点这一栏打开他的发帖，点一帖看详情 */
    @Test
    public void anAgentsPostsOpenFromHisCardAndTheirDetail() {
        // OTHER posts twice; latest holds the id of the second post, which the list must put
        // first.
        int latest = ForumCalls.post(OTHER, "第一帖", "第二帖").id;
        // post left OTHER logged in, so ME logs back in to view OTHER's profile.
        ForumCalls.login(ME, false);
        Activity feed = ForumCalls.host();
        DetailAgentActivity.startDetailAgentActivity(feed, ForumCalls.jid(OTHER), 2);
        final DetailAgentActivity card = ForumCalls.next(feed, DetailAgentActivity.class);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return card.findViewById(R.id.ll_detail_agent_dynamic_content).getVisibility() == View.VISIBLE;
            }
        });
        // The card shows the newest post and the total of both: "第二帖" and "共2条动态".
        assertEquals("第二帖", ((TextView) card.findViewById(R.id.tv_detail_agent_dynamic_content)).getText().toString());
        assertEquals("共2条动态", ((TextView) card.findViewById(R.id.tv_detail_agent_totalbbs_num)).getText().toString());
        card.findViewById(R.id.rl_detail_agent_dynamic_status).performClick();
        AgentSendActivity posts = ForumCalls.next(card, AgentSendActivity.class);
        assertEquals(posts.getString(R.string.agent_send_title), title(posts));
        ListView lv = (ListView) posts.findViewById(R.id.lv_agent_send);
        ForumCalls.waitForRows(lv, 2);
        // Clicking the first data row, past any headers, starts a detail screen whose "id" extra
        // is the newest post's id.
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        assertEquals(latest, shadowOf(posts).getNextStartedActivity().getIntExtra("id", 0));

        // 自己没有发过帖：标题是“我的发帖”，显示空页
        final AgentSendActivity mine = open(ForumCalls.jid(ME));
        // ME's own list uses the own-posts title instead of the agent one, and shows its empty
        // view because ME has not posted in this test.
        assertEquals(mine.getString(R.string.dynamic_title_fatie), title(mine));
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mine.findViewById(R.id.ev_agent_send).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** 经纪人主页的“动态”这样打开 */
    private static AgentSendActivity open(int jid) {
        // Any plain activity serves as launcher; ForumCalls.next consumes the intent the start
        // method produced.
        Activity profile = ForumCalls.host();
        AgentSendActivity.startAgentSnedActivity(profile, jid);
        return ForumCalls.next(profile, AgentSendActivity.class);
    }

    @Test
    public void anAgentsRatingsOpenFromHisProfile() {
        // RATED logs in once only so that ForumCalls registers it if missing; ME then logs in as
        // the viewer.
        ForumCalls.login(RATED, false);
        ForumCalls.login(ME, false);
        Activity feed = ForumCalls.host();
        DetailAgentActivity.startDetailAgentActivity(feed, ForumCalls.jid(RATED), 2);
        DetailAgentActivity profile = ForumCalls.next(feed, DetailAgentActivity.class);
        profile.findViewById(R.id.rl_agent_detail_eva).performClick();
        EvaluateDetailActivity ratings = ForumCalls.next(profile, EvaluateDetailActivity.class);
        ForumCalls.waitForRows((ListView) ratings.findViewById(R.id.lv_evalute_detail), 2);
        // RATED has one good and one medium rating, so the good share is 1 of 2, shown as "50%".
        assertEquals("50%", ((TextView) ratings.findViewById(R.id.tv_evaluate_detail_good)).getText().toString());
    }
}
