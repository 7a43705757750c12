/*
 * Turns views and bitmaps into image files. bitmapSave and transImage both end in the private
 * save, which creates the parent directory and compresses into a file stream. commpressImage
 * delegates the work to FileUtils.compressFile. getBitmapFromView renders a view into a fresh
 * ARGB_8888 bitmap. No method keeps state between calls.
 */
package com.velvarex.lib.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.velvarex.android.agentrob.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的截取、缩放、压缩与保存
 */
public class BitmapUtils {

    /**
     * 以 png 保存到 path，上级目录不存在时先建立。
     */
    public static boolean bitmapSave(String path, Bitmap bitmap) {
        return save(bitmap, path, Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * 把 view 画到一张新图上；view 尚未布局时按 wrap_content 量一次。
     *
     * @param transparent false 时先铺白底
     */
    public static Bitmap getBitmapFromView(View view, boolean transparent) {
        // A view that was never laid out reports a width or height of 0. Measuring with
        // UNSPECIFIED lets it take its natural size, and layout then fixes getWidth and getHeight
        // to that size.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        // Math.max(1, …) keeps createBitmap, which rejects sizes of 0, from failing. For example,
        // an empty view measured to 0x0 yields a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (!transparent) {
            canvas.drawColor(0xFFFFFFFF);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 缩放到 width x height，以 jpeg（quality）保存到 path。
     */
    public static boolean transImage(Bitmap bitmap, String path, int width, int height, int quality) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        return save(scaled, path, Bitmap.CompressFormat.JPEG, quality);
    }

    /**
     * 压缩 srcPath 的图片存进 targetDir（文件名不变），见 FileUtils.compressFile。
     *
     * @return 压缩后的文件；读不出图片或写入失败时为 null
     */
    public static File commpressImage(String targetDir, String srcPath) {
        File target = FileUtils.compressFile(srcPath, new File(targetDir, new File(srcPath).getName()).getAbsolutePath());
        // Whether the target file exists is the success test: if compressFile wrote nothing at
        // that path, the caller gets null.
        return target.exists() ? target : null;
    }

    private static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        File file = new File(path);
        File parent = file.getParentFile();
        // The parent is null for a bare file name. The result of mkdirs is ignored, so a failed
        // mkdirs shows up as the FileNotFoundException below, which is caught and returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Returns compress's own result. The finally block closes the stream whether compress
            // succeeded or not.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
