// Stand-in of the app's backend for tests and runs (not the real server): customers: filing, detail, intent, recommending, viewings, footprint, reminders; pushed customers and claiming.
package com.velvarex.stubserver;

import java.util.Map;

/** Endpoints of customers: filing, detail, intent, recommending, viewings, footprint, reminders; pushed customers and claiming. */
class CustomerApi extends AreaApi {

    CustomerApi(StubState state) {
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
