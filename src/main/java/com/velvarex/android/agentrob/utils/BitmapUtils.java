/*
 * Adds an upload compression helper that writes into the app's default image cache directory, on
 * top of the library BitmapUtils it extends.
 */
package com.velvarex.android.agentrob.utils;

import com.velvarex.android.agentrob.function.SDCardStoragePath;

import java.io.File;

/**
 * 图片处理：截图、保存见 com.velvarex.lib.utils.BitmapUtils；另有上传前的压缩
 */
public class BitmapUtils extends com.velvarex.lib.utils.BitmapUtils {

    /**
     * 压缩图片到图片缓存目录（上传用）
     *
     * @return 压缩后的文件；失败时为 null
     */
    public static File commpressImage(String path) {
        return commpressImage(SDCardStoragePath.DEFAULT_IMAGE_CACHE_PATH, path);
    }
}
