// Stand-in of the app's backend for tests and runs (not the real server): projects: detail, photos, poster, search, shake, chest.
package com.velvarex.stubserver;

import java.util.Map;

/** Endpoints of projects: detail, photos, poster, search, shake, chest. */
class ProjectApi extends AreaApi {

    ProjectApi(StubState state) {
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
