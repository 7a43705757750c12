// Stand-in for the Umeng share SDK's UMediaObject (com.umeng.socialize.media), which is not served;
// not the real library. A piece of media a share carries.
package com.umeng.socialize.media;

public interface UMediaObject {
}
