/*
 * Checks the customer-change tab of MainActivity on a fresh, logged-out install backed by the
 * stub. Once the quota text shows the no-quota string, the ordinary count must read 0 and the
 * login entry in the title must be visible. Each of three actions on the tab is then expected to
 * start LoginActivity: get customers, the right title button and the login text.
 */
package com.velvarex.android.agentrob.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.velvarex.android.agentrob.FreshInstall;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.StubBackend;
import com.velvarex.android.agentrob.ui.activity.MainActivity;
import com.velvarex.android.agentrob.ui.activity.MainTab;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.customer.CustomerTestSupport;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomerChangeFragmentTest {

    @Test
    public void loggedOutHasNoQuotaAndGettingCustomersAsksToLogIn() {
        // FreshInstall runs before the backend and the activity, so no saved login or settings
        // carry over into this test.
        FreshInstall.apply();
        StubBackend.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rl_main_tab_change).performClick();
        CustomerTestSupport.settle();
        // Fragments are tagged "main_tab_" plus the tab index, which is how the tab's view is
        // found after the click.
        View tab = main.getSupportFragmentManager().findFragmentByTag("main_tab_" + MainTab.CHANGE.getIdx()).getView();
        final TextView qualify = (TextView) tab.findViewById(R.id.tv_myQualify);
        final String none = main.getString(R.string.no_can_get);
        // The quota text is filled only after a backend reply, so the other fields are read once
        // it has changed.
        StubBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return none.equals(qualify.getText().toString());
            }
        });
        assertEquals("0", ((TextView) tab.findViewById(R.id.tv_puTongNum)).getText().toString());
        TextView login = (TextView) tab.findViewById(R.id.tv_title_left);
        assertEquals(View.VISIBLE, login.getVisibility());

        tab.findViewById(R.id.bt_getCustomer).performClick();
        // getNextStartedActivity removes the Intent it returns, so each later assert sees the
        // start caused by its own click.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tab.findViewById(R.id.tv_title_right_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        login.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
