// Stand-in of the app's backend for tests and runs (not the real server): publishing second-hand houses: publish, edit, photos, published list, outlets.
package com.velvarex.stubserver;

import java.util.Map;

/** Endpoints of publishing second-hand houses: publish, edit, photos, published list, outlets. */
class HouseApi extends AreaApi {

    HouseApi(StubState state) {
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
