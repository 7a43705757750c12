// Stand-in of the app's backend for tests and runs (not the real server): membership, promotions, coupons and orders to pay.
package com.velvarex.stubserver;

import java.util.Map;

/** Endpoints of membership, promotions, coupons and orders to pay. */
class MemberApi extends AreaApi {

    MemberApi(StubState state) {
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
