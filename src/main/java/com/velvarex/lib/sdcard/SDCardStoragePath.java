/*
 * Builds fixed directory paths under the external storage root, each nested in one app folder. The
 * root is read once, when the class initializes, and every constant below is derived from it at
 * that point.
 */
package com.velvarex.lib.sdcard;

import android.os.Environment;

public class SDCardStoragePath {
    // default root path
    private static final String DEFAULT_ROOT = Environment
            .getExternalStorageDirectory().getAbsolutePath();

    /**
     * Every other path constant appends one subfolder name to this folder.
     */
    public static final String DEFAULT_FOLDER_PATH = DEFAULT_ROOT
            + "/agentRob";

    public static final String DEFAULT_IMAGE_CACHE_PATH = DEFAULT_FOLDER_PATH
            + "/ImgCache";

    public static final String DEFAULT_IMAGE_PATH = DEFAULT_FOLDER_PATH
            + "/Image";

    public static final String DEFAULT_HEAD_PATH = DEFAULT_FOLDER_PATH
            + "/head";

    public static final String DEFAULT_AUDIO_PATH = DEFAULT_FOLDER_PATH
            + "/Audio";

    public static final String DEFAULT_CAMERA_PATH = DEFAULT_FOLDER_PATH
            + "/Camera";

}
