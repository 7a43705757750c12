// Stand-in for the Umeng share SDK's SocializeEntity (com.umeng.socialize.bean), which is not
// served; not the real library. The share subject of one UMSocialService, handed to share
// listeners; it keeps the descriptor and request type the service was made with.
package com.umeng.socialize.bean;

public class SocializeEntity {

    private final String mDescriptor;
    private final RequestType mRequestType;

    public SocializeEntity(String descriptor, RequestType requestType) {
        mDescriptor = descriptor;
        mRequestType = requestType;
    }
}
