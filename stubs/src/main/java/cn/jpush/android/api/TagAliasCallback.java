// Stand-in for the JPush SDK's TagAliasCallback (cn.jpush.android.api), which is not served; not
// the real library. Hears the push service's answer to setting an alias and tags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int code, String alias, Set<String> tags);
}
