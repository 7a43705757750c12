/*
 * Robolectric test of a cold start. It logs an agent in against the stub backend, then clears the
 * static client id as a killed process would. It reruns the application's onCreate and checks that
 * the chat id, the IM client, the singleton and the image loader are rebuilt from the stored
 * account.
 */
package com.velvarex.android.agentrob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AgentrobApplicaionTest {

    @Test
    public void coldStartRestoresTheLoggedInAgentsChatAccount() {
        FreshInstall.apply();
        StubBackend.login("13850000003", "123456");
        // Reads the jid that the stub backend holds for this account; onCreate is expected to
        // restore exactly this value.
        String jid = "" + StubBackend.start().getState().findAccount("13850000003").mAgent.get("jid");
        // 进程被杀后重新启动：应用从保存的账号恢复聊天账号
        AgentrobApplicaion.CLIENT_ID = "";
        AgentrobApplicaion app = (AgentrobApplicaion) RuntimeEnvironment.getApplication();
        app.onCreate();
        assertEquals(jid, AgentrobApplicaion.CLIENT_ID);
        assertEquals("agent_" + jid, AgentrobApplicaion.getIMClient().getClientId());
        assertSame(app, AgentrobApplicaion.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());
    }
}
