// Stand-in of the app's backend for tests and runs (not the real server): the forum: feeds, posts, comments, likes, messages.
package com.velvarex.stubserver;

import java.util.Map;

/** Endpoints of the forum: feeds, posts, comments, likes, messages. */
class ForumApi extends AreaApi {

    ForumApi(StubState state) {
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
