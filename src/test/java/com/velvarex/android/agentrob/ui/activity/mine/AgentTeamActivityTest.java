/*
 * Tests the agent team screen, which lists agents who registered with the logged-in agent as
 * referrer, and its invite share. registerInvitee uses the app's own SMS and register requests,
 * chaining the second request inside the first callback and polling until it answers. openTeam
 * enters the screen as a user would, through the home More dialog, then builds AgentTeamActivity
 * from the intent MainActivity started.
 */
package com.velvarex.android.agentrob.ui.activity.mine;

import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.agent;
import static com.velvarex.android.agentrob.ui.activity.mine.MineTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.activity.home.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** 我的团队（填了我做推荐人注册的经纪人）和邀请链接；从首页的“更多”进 */
@RunWith(RobolectricTestRunner.class)
public class AgentTeamActivityTest {

    private static final String INVITER = "13811000012";
    private static final String INVITEE = "13811000013";

    /** 队员用应用的注册请求注册，推荐人填 INVITER */
    private static void registerInvitee() {
        // Returns early when the backend already holds the invitee, so a repeated call does not
        // register the same mobile twice.
        if (StubBackend.start().getState().findAccount(INVITEE) != null) {
            return;
        }
        // A one-slot array lets the anonymous callback record its result, since a captured local
        // must be effectively final.
        final Object[] done = new Object[1];
        new CrmHttpTask().registerSendSms(INVITEE, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T data) {
                // The SMS code exists only after registerSendSms has answered, hence the nested
                // call. INVITER is passed as referrer.
                new CrmHttpTask().register(INVITEE, MineTestSupport.PASSWORD, "钱队员", 1, INVITER,
                        StubBackend.start().lastSmsCode(INVITEE), new HttpRequestBase.TaskCallBack() {
                            @Override
                            public <T> void callback(T data) {
                                done[0] = data;
                            }
                        });
            }
        });
        // Done once the register callback has delivered any non-null data.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0] != null;
            }
        });
    }

    private static Activity openTeam() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tv_home_more);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_more_provide).performClick();
        // MainActivity only records the intent, so the team activity is built from it with
        // whatever extras the app put there.
        return Robolectric.buildActivity(AgentTeamActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void myTeamAndTheInviteLink() {
        MineTestSupport.login(INVITER);
        registerInvitee();
        // Gives the invitee a count of 2 in the backend, so the row's member-count column shows a
        // non-zero value.
        agent(INVITEE).put("baobeiNumber", 2);
        final Activity team = openTeam();
        final ListView list = (ListView) team.findViewById(R.id.lv_agent_team);
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list has header views, so the data count comes from the wrapped adapter; 1
                // means the single invitee.
                return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1;
            }
        });
        // Position getHeaderViewsCount() is the first data row after the headers.
        View row = ((HeaderViewListAdapter) list.getAdapter()).getView(list.getHeaderViewsCount(), null, list);
        assertEquals("钱队员", ((TextView) row.findViewById(R.id.tv_team_name)).getText());
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_team_member_count)).getText());
        assertEquals(View.GONE, team.findViewById(R.id.ll_team_empty).getVisibility());

        // 邀请：分享带推荐人手机号的注册链接（分享替身只记下内容、打开分享面板）
        click(team, R.id.btn_team_invite);
        // The share controller's private fields are read by reflection. The test expects an opened
        // share board and a target URL ending in the inviter's mobile as refMobile.
        Object controller = ConfigSso.instance().mController;
        assertTrue((Boolean) ReflectionHelpers.getField(controller, "mShareBoardOpen"));
        assertEquals("http://t.agent-portal.example/store!app_index.action?refMobile=" + INVITER,
                ReflectionHelpers.getField(ReflectionHelpers.getField(controller, "mShareMedia"), "mTargetUrl"));
        // The title's right button opens the rules in WebViewActivity.
        Intent rules = click(team, R.id.tv_title_right_button);
        assertEquals(WebViewActivity.class.getName(), MineTestSupport.className(rules));
    }

    @Test
    public void noTeamYet() {
        MineTestSupport.login("13811000011");
        final Activity team = openTeam();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // This agent has no invitees, so the test passes once the empty view turns
                // visible.
                return team.findViewById(R.id.ll_team_empty).getVisibility() == View.VISIBLE;
            }
        });
    }
}
