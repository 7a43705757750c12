// Stand-in of the app's backend for tests and runs (not the real server): one area's endpoints.
package com.velvarex.stubserver;

import java.util.Map;

/**
 * The endpoints of one area of the app. StubServer asks each area in turn for a path it does not
 * serve itself; replies are built with StubServer.ok / fail / reply / page.
 */
abstract class AreaApi {

    protected final StubState mState;

    AreaApi(StubState state) {
        mState = state;
    }

    /** The reply for path, or null when the path is not this area's. session is null when logged out. */
    abstract Map<String, Object> route(String path, Map<String, String> p, StubState.Account session);
}
