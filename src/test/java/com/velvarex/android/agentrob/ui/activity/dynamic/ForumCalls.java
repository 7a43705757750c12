/*
 * Test helpers that act as other agents through the app's own CrmHttpTask requests and read forum
 * data back from the stub backend. Every request goes through run, which blocks until its callback
 * fires. post, comment and like first log in as the given mobile, so the last such call decides
 * who is logged in afterwards. The remaining helpers launch screens from a bare host activity and
 * wait on list rows, finishing or toasts.
 */
package com.velvarex.android.agentrob.ui.activity.dynamic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.bean.dynamic.CommentList;
import com.velvarex.android.agentrob.bean.dynamic.DynamicItem;
import com.velvarex.android.agentrob.bean.dynamic.DynamicList;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.LocPreferenceHelper;
import com.velvarex.stubserver.StubState;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * 动态测试共用：别的经纪人通过应用自己的请求发帖、评论、点赞，再读回后台替身里的帖子。
 */
public final class ForumCalls {

    private ForumCalls() {
    }

    /** 一个应用请求，结果交给 callBack */
    public interface Request {
        void send(HttpRequestBase.TaskCallBack callBack);
    }

    /** 发出请求并等回调，返回回调的结果 */
    public static Object run(Request request) {
        // A one-element array lets the anonymous callback store its result; a null result is
        // stored as the string "null" so the wait still ends, and run then returns that string.
        final Object[] done = new Object[1];
        request.send(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T results) {
                done[0] = results == null ? "null" : results;
            }
        });
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0] != null;
            }
        });
        return done[0];
    }

    /** 登录 mobile（当前城市为 1，即注册时的城市）；verified 时先当作平台已审核通过其身份认证 */
    public static void login(String mobile, boolean verified) {
        // An unknown mobile is registered first with password 123456, city 1 and the name "经纪人"
        // plus the digits from index 7 on, e.g. 13810200001 gives 经纪人0001.
        if (StubBackend.start().getState().findAccount(mobile) == null) {
            StubBackend.register(mobile, "123456", "经纪人" + mobile.substring(7), 1);
        }
        if (verified) {
            // The status 3 is written into the stub account's agent data before logging in.
            account(mobile).mAgent.put("idcardNumberStatus", 3);
        }
        StubBackend.login(mobile, "123456");
        LocPreferenceHelper.newInstance().putCurCities(1, "北京");
    }

    public static StubState.Account account(String mobile) {
        return StubBackend.start().getState().findAccount(mobile);
    }

    public static int jid(String mobile) {
        // The mobile must already be registered, e.g. by login, since account returns null for an
        // unknown one.
        return (Integer) account(mobile).mAgent.get("jid");
    }

    /** 以 mobile 登录并依次发不关联楼盘的帖子，返回最后一条 */
    public static DynamicItem post(String mobile, final String... contents) {
        login(mobile, false);
        // With no contents nothing is posted, and the agent's current newest post, or null, is
        // returned.
        for (final String content : contents) {
            run(new Request() {
                @Override
                public void send(HttpRequestBase.TaskCallBack callBack) {
                    new CrmHttpTask().speakHouseOrReply(callBack, null, content, "0", null, null);
                }
            });
        }
        return latestPostOf(jid(mobile));
    }

    /** 以 mobile 登录并评论帖子 id */
    public static void comment(String mobile, final int id, final String content) {
        login(mobile, false);
        run(new Request() {
            @Override
            public void send(HttpRequestBase.TaskCallBack callBack) {
                // Same request as posting, but with the post id as the last argument and null
                // where a post passes "0".
                new CrmHttpTask().speakHouseOrReply(callBack, null, content, null, null, String.valueOf(id));
            }
        });
    }

    /** 以 mobile 登录并赞帖子 id */
    public static void like(String mobile, final int id) {
        login(mobile, false);
        run(new Request() {
            @Override
            public void send(HttpRequestBase.TaskCallBack callBack) {
                new CrmHttpTask().priaseOrReport(callBack, 0, id);
            }
        });
    }

    /** 一个发起界面（楼盘详情、动态列表等）：用它调各界面的 start 方法 */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** 用 from 刚发出的 Intent 打开界面 cls */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity takes the intent off the queue, so each launch can be consumed
        // only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** 列表的数据行数（不含头尾） */
    public static int rows(ListView lv) {
        // The cast holds only when the ListView wraps its adapter, which it does once it has
        // header or footer views.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    public static void waitForRows(final ListView lv, final int count) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly count rows, not at least count.
                return rows(lv) == count;
            }
        });
    }

    public static void waitForFinish(final Activity activity) {
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** 最近一次提示的文字（ToastUtil 的提示是自定义的 TextView） */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Toasts shown with a custom TextView give their text from it; other toasts fall back to
        // Robolectric's recorded text.
        if (toast != null && toast.getView() instanceof TextView) {
            return ((TextView) toast.getView()).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** 某经纪人最新的一条帖子（没有时为 null） */
    public static DynamicItem latestPostOf(final int jid) {
        DynamicList list = (DynamicList) run(new Request() {
            @Override
            public void send(HttpRequestBase.TaskCallBack callBack) {
                new CrmHttpTask().getBBSList(callBack, 0, "0", 1, -1, jid);
            }
        });
        // Index 0 is taken as the newest, so the list must come back newest first; an empty list
        // gives null.
        return list.list.isEmpty() ? null : list.list.get(0);
    }

    /** 按 id 读一条帖子（已删除时为 null） */
    public static DynamicItem postById(final int id) {
        DynamicList list = (DynamicList) run(new Request() {
            @Override
            public void send(HttpRequestBase.TaskCallBack callBack) {
                new CrmHttpTask().getNewestHouseDetail(callBack, id);
            }
        });
        return list.list.isEmpty() ? null : list.list.get(0);
    }

    /** 帖子 id 的第一页评论 */
    public static CommentList comments(final int id) {
        return (CommentList) run(new Request() {
            @Override
            public void send(HttpRequestBase.TaskCallBack callBack) {
                new CrmHttpTask().getCommentList(callBack, id, 1);
            }
        });
    }
}
