/*
 * Tests the shop settings page against the stub backend. Each item opens an editor or picker
 * activity, and the test hands that activity's result back to the settings page by hand. It then
 * checks both the page's text and what the stub stored in the agent's map. edit drives the text
 * editor for one item, photo plays the camera and crop apps for the background page, and
 * settingsRules checks the identity gate and the validation messages.
 */
package com.velvarex.android.agentrob.ui.activity.weshop;

import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.agent;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.click;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.text;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.toast;
import static com.velvarex.android.agentrob.ui.activity.weshop.ShopTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.EditTextActivity;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishTestSupport;
import com.velvarex.stubserver.StubState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class WeShopSettingActivityTest {

    @Before
    public void setUp() {
        StubBackend.start();
    }

    /**
     * Logs in before building the page, so the page is built with that agent's data. It is
     * package-private so the QR card tests can reuse it.
     */
    static WeShopSettingActivity openSettings(String mobile) {
        StubBackend.login(mobile, ShopTestSupport.PASSWORD);
        return Robolectric.buildActivity(WeShopSettingActivity.class).setup().get();
    }

    /** 设置页点一项，在打开的编辑页里输入 value 点“保存”；编辑页关闭时把结果交回设置页 */
    static EditTextActivity edit(WeShopSettingActivity settings, int item, String value) {
        // Cleared so the wait below can only end on a toast raised by this save.
        ShadowToast.reset();
        Intent intent = click(settings, item);
        final EditTextActivity edit = Robolectric.buildActivity(EditTextActivity.class, intent).setup().get();
        EditText input = (EditText) edit.findViewById(R.id.et_edit_url);
        // A type 1 editor exposes the et_edit_url field; any other type puts its input as the
        // first child of fl_edittext.
        if (intent.getIntExtra("type", 0) != 1) {
            input = (EditText) ((ViewGroup) edit.findViewById(R.id.fl_edittext)).getChildAt(0);
        }
        input.setText(value);
        edit.findViewById(R.id.tv_title_right_button).performClick();
        // Saving either finishes the editor (accepted) or shows a toast (rejected), so the wait
        // ends on whichever happens first.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing() || toast() != null;
            }
        });
        // Only an accepted save hands the result back to the settings page. A rejected edit leaves
        // the editor open and returns it, so callers can assert that isFinishing is false.
        if (edit.isFinishing()) {
            shadowOf(settings).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        }
        return edit;
    }

    @Test
    public void shopUrlAreaPlateAndWechat() {
        StubState.Account account = agent("13816000301", true);
        WeShopSettingActivity settings = openSettings("13816000301");
        // Before any edit, the displayed shop address ends in the agent's jid.
        assertEquals("http://shop.example/jjr/" + account.mAgent.get("jid"), text(settings, R.id.tv_setting_yname));

        edit(settings, R.id.rl_setting_ynmae, "wangshop");
        assertEquals("http://shop.example/jjr/wangshop", text(settings, R.id.tv_setting_yname));
        // The stub stores the full address as shopPath, while wdPath, checked below, holds only
        // the suffix that was typed.
        assertEquals("http://shop.example/jjr/wangshop", account.mAgent.get("shopPath"));

        edit(settings, R.id.rl_setting_district, "望京商圈");
        assertEquals("望京商圈", text(settings, R.id.tv_setting_district));
        assertEquals("望京商圈", account.mAgent.get("shopNotice"));

        edit(settings, R.id.rl_setting_wechat, "wx_wang01");
        assertEquals("wx_wang01", text(settings, R.id.tv_setting_wechat));
        assertEquals("wx_wang01", account.mAgent.get("weixi"));
        // 前面的设置随每次保存一起再发一遍，没有丢
        assertEquals("wangshop", account.mAgent.get("wdPath"));
        assertEquals("望京商圈", account.mAgent.get("shopNotice"));

        // 服务区域只存在手机上（保存时发出去的是别的设置）
        edit(settings, R.id.rl_setting_service, "朝阳区");
        assertEquals("朝阳区", text(settings, R.id.tv_setting_service));
    }

    @Test
    public void templateAndBackground() throws IOException {
        final StubState.Account account = agent("13816000302", true);
        WeShopSettingActivity settings = openSettings("13816000302");
        // A fresh agent starts on the image template. After one pick the page shows the list
        // template and psign is 1.
        assertEquals("图片模板", text(settings, R.id.tv_setting_shoptpl));
        Intent intent = click(settings, R.id.rl_setting_shoptpl);
        WeShopTplActivity tpl = Robolectric.buildActivity(WeShopTplActivity.class, intent).setup().get();
        tpl.findViewById(R.id.ll_tpl_list).performClick();
        waitForToast("设置成功");
        assertEquals(1, account.mAgent.get("psign"));
        // The template result is handed back only after the success toast, once the stub has
        // stored psign.
        shadowOf(settings).receiveResult(intent, shadowOf(tpl).getResultCode(), shadowOf(tpl).getResultIntent());
        assertEquals("列表模板", text(settings, R.id.tv_setting_shoptpl));

        WeShopBgActivity bg = Robolectric.buildActivity(WeShopBgActivity.class,
                click(settings, R.id.rl_setting_shopbg)).setup().get();
        final GridView grid = (GridView) bg.findViewById(R.id.gv_bg);
        // The background grid fills asynchronously, so the test waits for all five choices before
        // clicking.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.getAdapter().getCount() == 5;
            }
        });
        // Position 1 is the second choice, which is why the stored URL ends in shop_bg_2.png.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        waitForToast("背景设置成功");
        assertEquals(StubBackend.start().getBaseUrl() + "img/shop_bg_2.png", account.mAgent.get("serviceDeclaration"));
        // 模板不因换背景而变
        assertEquals(1, account.mAgent.get("psign"));

        // 拍一张做背景：手机上的相机和裁剪程序由测试扮演，各把图片写到请求里给的位置
        PublishTestSupport.camera(bg);
        // Reset so the wait below is not satisfied by the earlier success toast, which would still
        // be the latest toast.
        ShadowToast.reset();
        bg.findViewById(R.id.rl_shopbg_camera).performClick();
        // The first started intent is answered as the camera request. The second is read only
        // after that result is delivered, and is answered as the crop request.
        photo(bg, shadowOf(bg).getNextStartedActivity());
        photo(bg, shadowOf(bg).getNextStartedActivity());
        waitForToast("背景设置成功");
        // A taken photo ends up under upload/ on the stub, unlike the fixed img/ choices.
        assertTrue(((String) account.mAgent.get("serviceDeclaration"))
                .startsWith(StubBackend.start().getBaseUrl() + "upload/"));
    }

    /** 相机或裁剪程序：把一张图写到 EXTRA_OUTPUT，返回 RESULT_OK */
    private static void photo(Activity activity, Intent request) throws IOException {
        // The request has to carry EXTRA_OUTPUT; only its path is used, and a blank 80 by 60 RGB
        // JPEG is written there.
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "jpg", new File(output.getPath()));
        // The data intent is null, as with camera apps that only write to EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
    }

    @Test
    public void settingsRules() {
        // Unverified agent: every item, including the QR card, background and template, must start
        // nothing and show the identity toast.
        agent("13816000303", false);
        WeShopSettingActivity unverified = openSettings("13816000303");
        for (int item : new int[]{R.id.rl_setting_ynmae, R.id.rl_setting_service, R.id.rl_setting_district,
                R.id.rl_setting_wechat, R.id.rl_setting_zxing, R.id.rl_setting_shopbg, R.id.rl_setting_shoptpl}) {
            assertNull(click(unverified, item));
            assertEquals("完成身份认证后才能设置微店", toast());
        }

        agent("13816000304", true);
        StubState.Account other = agent("13816000305", true);
        WeShopSettingActivity settings = openSettings("13816000304");
        // A two-character suffix is rejected for being outside the 4 to 20 range.
        assertFalse(edit(settings, R.id.rl_setting_ynmae, "ab").isFinishing());
        assertEquals("网店地址只能是4到20位字母或数字", toast());
        // The other agent's current wdPath, turned into a string, is entered to trigger the
        // address-taken message.
        assertFalse(edit(settings, R.id.rl_setting_ynmae, "" + other.mAgent.get("wdPath")).isFinishing());
        assertEquals("该网店地址已被使用", toast());
        // Chinese characters and length are checked separately; wx1 has only 3 characters, below
        // the minimum of 5.
        assertFalse(edit(settings, R.id.rl_setting_wechat, "微信号wx").isFinishing());
        assertEquals("微信号不能包含中文", toast());
        assertFalse(edit(settings, R.id.rl_setting_wechat, "wx1").isFinishing());
        assertEquals("微信号不能少于5个字符", toast());
    }
}
