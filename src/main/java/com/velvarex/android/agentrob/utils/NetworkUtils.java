/*
 * Returns the library NetworkUtils instance bound to the application object, so callers need no
 * Context of their own.
 */
package com.velvarex.android.agentrob.utils;

import com.velvarex.android.agentrob.AgentrobApplicaion;

/**
 * 网络状态（应用上下文）：交由 com.velvarex.lib.utils.NetworkUtils 处理
 */
public class NetworkUtils {

    public static com.velvarex.lib.utils.NetworkUtils instance() {
        return com.velvarex.lib.utils.NetworkUtils.instance(AgentrobApplicaion.getInstance());
    }
}
