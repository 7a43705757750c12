// Stand-in of the app's backend for tests and runs (not the real server): the wallet (v1 and v2): balance, withdrawal, bills, frozen money, red packets, pay password, bank cards.
package com.velvarex.stubserver;

import java.util.Map;

/** Endpoints of the wallet (v1 and v2): balance, withdrawal, bills, frozen money, red packets, pay password, bank cards. */
class WalletApi extends AreaApi {

    WalletApi(StubState state) {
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
