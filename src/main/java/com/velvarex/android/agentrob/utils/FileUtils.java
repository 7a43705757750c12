/*
 * Shrinks an image file to a JPEG whose longest side is at most 1280 pixels, and deletes files by
 * path. Compression decodes at a power-of-two sample size first, then scales exactly to 1280 and
 * writes with quality 80.
 */
package com.velvarex.android.agentrob.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件的压缩与删除
 */
public class FileUtils {

    /** 压缩后图片的最长边 */
    private static final int MAX_SIDE = 1280;

    /**
     * 把 srcPath 的图片缩到最长边不超过 1280，以 jpeg 写到 destPath。
     *
     * @return destPath 的文件；读不出图片或写入失败时该文件不存在
     */
    public static File compressFile(String srcPath, String destPath) {
        File dest = new File(destPath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the width and height here; no pixels are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Picks the largest power of two that keeps the decoded longest side at least 1280. For a
        // 5000-pixel side: 5000/2 = 2500 keeps sample 2, and 5000/4 = 1250 stops, so decoding
        // gives about 2500, which is then scaled below.
        while (side / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            // Nothing is written when the source cannot be decoded.
            return dest;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longest = Math.max(width, height);
        if (longest > MAX_SIDE) {
            // Keeps the aspect ratio. For 2500x1500, the longest side is 2500, which gives
            // 1280x768. Math.max(1, …) stops a very thin image from reaching width or height 0.
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, width * MAX_SIDE / longest),
                    Math.max(1, height * MAX_SIDE / longest), true);
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        boolean ok = false;
        try {
            out = new FileOutputStream(dest);
            ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    ok = false;
                    e.printStackTrace();
                }
            }
        }
        // Deletes a partly written file, so callers can use dest.exists() to tell success from
        // failure.
        if (!ok) {
            dest.delete();
        }
        return dest;
    }

    /**
     * 删除文件；路径为空或文件不存在时什么也不做。
     */
    public static void delFile(String path) {
        // A null path is ignored.
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
