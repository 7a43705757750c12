// Stand-in of the app's backend for tests and runs (not the real server): the micro-shop: visits, houses on show, settings, QR card.
package com.velvarex.stubserver;

import java.util.Map;

/** Endpoints of the micro-shop: visits, houses on show, settings, QR card. */
class ShopApi extends AreaApi {

    ShopApi(StubState state) {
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
