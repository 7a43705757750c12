/*
 * Exercises the post detail screen against the stub backend: reading and writing comments,
 * replying to another agent's comment, liking, deleting and sharing. Other agents' posts and
 * comments are made through ForumCalls, and the detail screen is opened the way the feed opens it.
 * Results are confirmed both on screen and by reading the post or its comments back from the
 * backend.
 */
package com.velvarex.android.agentrob.ui.activity.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.dynamic.CommentBean;
import com.velvarex.android.agentrob.bean.dynamic.DynamicItem;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.mine.DetailAgentActivity;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DynamicDetailActivityTest {

    private static final String ME = "13810100001";
    private static final String OTHER = "13810100002";

    /** 像动态列表点一行那样打开详情 */
    static DynamicDetailActivity open(DynamicItem item) {
        // Launches the detail screen for item from a bare host activity with request code 200,
        // then builds it from the intent that launch produced.
        Activity feed = ForumCalls.host();
        DynamicDetailActivity.startDynamicDetailActivity(feed, item, 0, null, false, false, 200);
        return ForumCalls.next(feed, DynamicDetailActivity.class);
    }

    private static void waitForComments(DynamicDetailActivity detail, int count) {
        ForumCalls.waitForRows((ListView) detail.findViewById(R.id.lv_dync_detail), count);
    }

    private static void tapComment(DynamicDetailActivity detail, int index) {
        ListView lv = (ListView) detail.findViewById(R.id.lv_dync_detail);
        // index counts comment rows only; adding the header count skips the list's header views.
        lv.performItemClick(null, lv.getHeaderViewsCount() + index, 0);
    }

    private static void send(DynamicDetailActivity detail, String text) {
        ((EditText) detail.findViewById(R.id.et_dynamic_detailv_pl)).setText(text);
        detail.findViewById(R.id.btn_dynamic_detailv_pl).performClick();
    }

    @Test
    public void readCommentsCommentAndReplyToAComment() {
        int id = ForumCalls.post(OTHER, "今天开盘，欢迎带客").id;
        ForumCalls.comment(OTHER, id, "下午两点开始");
        // ME logs in after OTHER's setup calls, so the screen is viewed as ME.
        ForumCalls.login(ME, false);
        DynamicDetailActivity detail = open(ForumCalls.postById(id));
        waitForComments(detail, 1);

        // A single space is refused like empty text, with the same toast.
        send(detail, " ");
        assertEquals("内容不能为空~~", ForumCalls.lastToast());
        send(detail, "我带两组客户过来");
        waitForComments(detail, 2);
        // Comments come back newest first, so index 0 of the first page is the one just sent.
        CommentBean mine = ForumCalls.comments(id).list.get(0);
        assertEquals("我带两组客户过来", mine.content);
        assertEquals(ForumCalls.jid(ME), mine.jid);

        // 自己的评论不能回复；回复别人的评论带上被回复人
        tapComment(detail, 0);
        // Row 0 is ME's own comment and only yields a toast; row 1 is OTHER's and turns the input
        // hint into a reply to OTHER's name, taken from the stub account's "turename" field.
        assertEquals(detail.getString(R.string.dynamic_all_huifu4), ForumCalls.lastToast());
        tapComment(detail, 1);
        String otherName = ForumCalls.account(OTHER).mAgent.get("turename").toString();
        assertEquals(detail.getString(R.string.dynamic_all_huifu3, otherName),
                ((EditText) detail.findViewById(R.id.et_dynamic_detailv_pl)).getHint().toString());
        send(detail, "有停车位吗");
        waitForComments(detail, 3);
        List<CommentBean> list = ForumCalls.comments(id).list;
        assertEquals(3, list.size());
        // The reply is now the newest comment and names OTHER as the one replied to; the screen's
        // count shows all 3.
        assertEquals(ForumCalls.jid(OTHER), list.get(0).beReplyJid);
        assertEquals(otherName, list.get(0).beReplyJname);
        assertEquals("3", ((TextView) detail.findViewById(R.id.tv_item_dynamic_all_pinglun)).getText().toString());
    }

    @Test
    public void likeOnceAndOpenALikersProfile() {
        int id = ForumCalls.post(OTHER, "新盘加推").id;
        ForumCalls.login(ME, false);
        final DynamicDetailActivity detail = open(ForumCalls.postById(id));
        final TextView zan = (TextView) detail.findViewById(R.id.tv_item_dynamic_all_zan);
        zan.performClick();
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(zan.getText().toString());
            }
        });
        // A second like is refused with a toast, and the backend's count stays at 1.
        zan.performClick();
        assertEquals(detail.getString(R.string.dynamic_has_praised), ForumCalls.lastToast());
        assertEquals(1, ForumCalls.postById(id).praiseNumber);

        ((ViewGroup) detail.findViewById(R.id.ll_item_dynamic_all_zanhead)).getChildAt(0).performClick();
        // The first head in the likers strip is ME, and tapping it opens ME's profile by jid.
        Intent profile = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailAgentActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ForumCalls.jid(ME), profile.getIntExtra("jid", 0));

        // 赞过的人多于 5 个时“更多”打开的点赞列表
        DynamicZansActivity.startDynamicZansActivity(detail, id);
        DynamicZansActivity zans = ForumCalls.next(detail, DynamicZansActivity.class);
        ListView lv = (ListView) zans.findViewById(R.id.lv_dynamic_zans);
        ForumCalls.waitForRows(lv, 1);
        lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
        assertEquals(ForumCalls.jid(ME), shadowOf(zans).getNextStartedActivity().getIntExtra("jid", 0));
    }

    @Test
    public void deleteOnlyMyOwnPost() {
        // post logs in before posting, so after these two calls ME is the logged-in viewer without
        // a separate login.
        DynamicItem others = ForumCalls.post(OTHER, "别人的帖子");
        DynamicItem mine = ForumCalls.post(ME, "发错了，删掉");
        assertEquals(View.GONE, open(others).findViewById(R.id.tv_item_dynamic_all_del).getVisibility());

        DynamicDetailActivity detail = open(mine);
        // Deleting needs a confirmation; the screen then finishes with RESULT_OK and isDel true,
        // and the backend no longer returns the post.
        detail.findViewById(R.id.tv_item_dynamic_all_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ForumCalls.waitForFinish(detail);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertTrue(shadowOf(detail).getResultIntent().getBooleanExtra("isDel", false));
        assertNull(ForumCalls.postById(mine.id));
    }

    @Test
    public void loggedOutShareAnAnnouncementButLikeAsksToLogIn() {
        // Post 9001 is not created by this test; it is read while ME is logged in, and the session
        // is ended before the screen opens.
        ForumCalls.login(ME, false);
        DynamicItem notice = ForumCalls.postById(9001);
        AccountPreferenceHelper.newInstance().loginOut(RuntimeEnvironment.getApplication());
        DynamicDetailActivity detail = open(notice);
        detail.findViewById(R.id.tv_item_dynamic_all_share).performClick();
        // Sharing works without a session: after the tap, ConfigSso's controller is the very
        // instance UMServiceFactory hands out for "dynamic share".
        assertTrue(ConfigSso.instance().getController()
                == UMServiceFactory.getUMSocialService("dynamic share", RequestType.SOCIAL));

        // Liking without a session starts LoginActivity instead, and the post's like count stays
        // 0.
        detail.findViewById(R.id.tv_item_dynamic_all_zan).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, ForumCalls.postById(9001).praiseNumber);
    }
}
