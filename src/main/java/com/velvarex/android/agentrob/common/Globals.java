/*
 * Holds shared static string constants and has no state or behavior.
 */
package com.velvarex.android.agentrob.common;

public class Globals {

    /** AVIMCloud的id和key.*/
    public static final String AVIMAPPID = "YOUR_AVIM_APP_ID";
    public static final String AVIMAPPKEY = "YOUR_AVIM_APP_KEY";

}
