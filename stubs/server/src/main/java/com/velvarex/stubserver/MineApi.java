// Stand-in of the app's backend for tests and runs (not the real server): the me tab: profile, sign-in, verification, settings, feedback, evaluations, team, orders.
package com.velvarex.stubserver;

import java.util.Map;

/** Endpoints of the me tab: profile, sign-in, verification, settings, feedback, evaluations, team, orders. */
class MineApi extends AreaApi {

    MineApi(StubState state) {
        super(state);
    }

    @Override
    Map<String, Object> route(String path, Map<String, String> p, StubState.Account session) {
        switch (path) {
        default:
            return null;
        }
    }
}
