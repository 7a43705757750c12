/*
 * Runs the test-mode dialog inside a Robolectric activity and checks three things: typing into its
 * field shows the OK button only for the full unlock text, the offline button fills the field with
 * TestModeDailog.TEST_URL, and OK hands the text then in the field to HttpRequestBase and closes
 * the dialog. HttpRequestBase.URL is static, so its value is saved before each test and reinstated
 * afterwards.
 */
package com.velvarex.android.agentrob.ui.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.http.HttpRequestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 测试模式弹窗：只有输入口令后才能切换服务器，确定时把输入框里的地址交给 HttpRequestBase.reInitUrl。
 */
@RunWith(RobolectricTestRunner.class)
public class TestModeDailogTest {

    /**
     * This holds the static base address from before the test. Without restoring it, later tests
     * in the same JVM would keep the address typed here.
     */
    private String mSavedUrl;

    @Before
    public void saveUrl() {
        mSavedUrl = HttpRequestBase.URL;
    }

    @After
    public void restoreUrl() {
        HttpRequestBase.reInitUrl(mSavedUrl);
    }

    @Test
    public void codeUnlocksSwitchAndOkAppliesTypedBase() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestModeDailog dialog = new TestModeDailog(activity);
        dialog.show();
        EditText input = (EditText) dialog.findViewById(R.id.et_change);
        View ok = dialog.findViewById(R.id.tv_ok);

        // A prefix of the unlock text is not enough: the OK button stays invisible until the whole
        // text matches.
        input.setText("TEST_MODE");
        assertEquals(View.INVISIBLE, ok.getVisibility());

        input.setText("TEST_MODE_CODE");
        assertEquals(View.VISIBLE, ok.getVisibility());

        dialog.findViewById(R.id.tv_offline).performClick();
        assertEquals(TestModeDailog.TEST_URL, input.getText().toString());

        // OK applies whatever the field holds at the moment of the click. Overwriting the test
        // address filled in by the offline button therefore changes what is applied.
        input.setText("http://localhost:8080/");
        ok.performClick();
        assertEquals("http://localhost:8080/", HttpRequestBase.URL);
        // Both URL and URL_HOST_WALLET are expected to take the typed address.
        assertEquals("http://localhost:8080/", HttpRequestBase.URL_HOST_WALLET);
        assertFalse(dialog.isShowing());
    }
}
