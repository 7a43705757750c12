/*
 * Derives the app's storage paths from the external storage root: each folder constant is a
 * subfolder of DEFAULT_FOLDER_PATH, which is <root>/agentRob, so the image cache is
 * <root>/agentRob/ImgCache. The strings are computed once, when the class is initialized, and only
 * name the paths; nothing here creates the directories.
 */
package com.velvarex.android.agentrob.function;

import android.os.Environment;

public class SDCardStoragePath {
    private static final String DEFAULT_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * 保存文件默认目录
     */
    public static final String DEFAULT_FOLDER_PATH = DEFAULT_ROOT + "/agentRob";

    /**
     * 默认图片缓存目录
     */
    public static final String DEFAULT_IMAGE_CACHE_PATH = DEFAULT_FOLDER_PATH + "/ImgCache";

    /**
     * 默认的保存下载的图片到手机的目录
     */
    public static final String DEFAULT_IMAGE_PATH = DEFAULT_FOLDER_PATH + "/Image";

    /**
     * 默认的头像目录
     */
    public static final String DEFAULT_HEAD_PATH = DEFAULT_FOLDER_PATH + "/head";

    /**
     * 默认的语音录音目录
     */
    public static final String DEFAULT_AUDIO_PATH = DEFAULT_FOLDER_PATH + "/Audio";

    /**
     * 默认的照相目录
     */
    public static final String DEFAULT_CAMERA_PATH = DEFAULT_FOLDER_PATH + "/Camera";

}
