// Stand-in of the app's backend for tests and runs (not the real server): push messages and the push switch,
// and the device binding of a CRM (installer) account scanned from a code.
package com.velvarex.stubserver;

import java.util.Map;

/**
 * Endpoints of push messages and the push switch (push_onoff is served by MineApi with the
 * settings), and bindCrmAccount: the agent binds the CRM account a scanned code names (crmId and
 * its mobile) to himself and his device. The binding is kept on his agent object ("crmId",
 * "crmMobile", "deviceId"); a CRM account bound to another agent is refused.
 */
class PushApi extends AreaApi {

    PushApi(StubState state) {
        super(state);
    }

    @Override
    synchronized Map<String, Object> route(String path, Map<String, String> p, StubState.Account session) {
        switch (path) {
        case "bindCrmAccount.action":
            return session == null ? StubServer.fail(1, "请先登录") : bindCrm(session.mAgent, p);
        default:
            return null;
        }
    }

    private Map<String, Object> bindCrm(Map<String, Object> agent, Map<String, String> p) {
        String crmId = p.get("crmId");
        String mobile = p.get("mobile");
        if (StubServer.isVoid(crmId)) {
            return StubServer.fail(1, "二维码无效");
        }
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return StubServer.fail(1, "手机号码不正确");
        }
        for (StubState.Account account : mState.accounts()) {
            if (account.mAgent != agent && crmId.equals(account.mAgent.get("crmId"))) {
                return StubServer.fail(1, "该账号已绑定其他经纪人");
            }
        }
        agent.put("crmId", crmId);
        agent.put("crmMobile", mobile);
        agent.put("deviceId", p.get("deviceId") == null ? "" : p.get("deviceId"));
        return StubServer.ok();
    }
}
