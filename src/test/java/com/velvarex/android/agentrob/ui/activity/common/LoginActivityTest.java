package com.velvarex.android.agentrob.ui.activity.common;

import static org.junit.Assert.assertEquals;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginStoresAccountAndClientId() {
        StubBackend.login("13800000001", "123456");
        assertEquals("" + StubBackend.start().getState().findAccount("13800000001").mAgent.get("jid"),
                AgentrobApplicaion.CLIENT_ID);
    }
}
