/*
 * Mutable holder that pairs a String key with a Serializable value; both fields start null and the
 * setters accept any value.
 */
package com.velvarex.android.agentrob.cache;

import java.io.Serializable;

public class CacheTask {

    private Serializable seriObj;
    private String key;

    public Serializable getSeriObj() {
        return seriObj;
    }

    public void setSeriObj(Serializable seriObj) {
        this.seriObj = seriObj;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
