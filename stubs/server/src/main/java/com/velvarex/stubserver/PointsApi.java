// Stand-in of the app's backend for tests and runs (not the real server): gold adviser, points shop and gifts.
package com.velvarex.stubserver;

import java.util.Map;

/** Endpoints of gold adviser, points shop and gifts. */
class PointsApi extends AreaApi {

    PointsApi(StubState state) {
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
