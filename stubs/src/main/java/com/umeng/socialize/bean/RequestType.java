// Stand-in for the Umeng share SDK's RequestType (com.umeng.socialize.bean), which is not served;
// not the real library. The kind of service asked of UMServiceFactory.
package com.umeng.socialize.bean;

public enum RequestType {
    SOCIAL
}
