// Stand-in for the Umeng share SDK's UMServiceFactory (com.umeng.socialize.controller), which is
// not served; not the real library. Hands out one UMSocialService per descriptor.
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.RequestType;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {

    private static final Map<String, UMSocialService> mServices = new HashMap<String, UMSocialService>();

    public static synchronized UMSocialService getUMSocialService(String descriptor, RequestType type) {
        UMSocialService service = mServices.get(descriptor);
        if (service == null) {
            service = new UMSocialService(descriptor, type);
            mServices.put(descriptor, service);
        }
        return service;
    }
}
