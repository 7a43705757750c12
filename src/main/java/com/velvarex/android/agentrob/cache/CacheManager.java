/*
 * Persists Serializable objects to disk, one file per key, and reads them back, with every failure
 * reported as a printed stack trace rather than thrown. Both public methods lock on the class, so
 * a read never overlaps a write within this process. Both resolve the file through getCacheFile,
 * which creates the directory on demand.
 */
package com.velvarex.android.agentrob.cache;

import com.velvarex.android.agentrob.AgentrobApplicaion;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象缓存：每个 key 一个文件，放在应用缓存目录下的 object_cache 里，以 Java 序列化保存。
 */
public class CacheManager {

    private static final String CACHE_DIR = "object_cache";

    /**
     * 保存（覆盖）key 的缓存；写入失败只打印异常。
     */
    public static synchronized void setCache(String key, Serializable seriObj) {
        ObjectOutputStream out = null;
        try {
            // FileOutputStream truncates any existing file, so a write that fails partway leaves a
            // partial file; getCache then hits an exception and returns null.
            out = new ObjectOutputStream(new FileOutputStream(getCacheFile(key)));
            out.writeObject(seriObj);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 读取 key 的缓存；没有缓存或读不出来时返回 null。
     */
    public static synchronized Serializable getCache(String key) {
        File file = getCacheFile(key);
        // Returning early avoids the FileNotFoundException path, but the result is still null just
        // as for an unreadable file.
        if (!file.exists()) {
            return null;
        }
        FileInputStream fileIn = null;
        ObjectInputStream in = null;
        try {
            fileIn = new FileInputStream(file);
            in = new ObjectInputStream(fileIn);
            // The broad catch also covers ClassNotFoundException and a failed cast, so a class
            // change that breaks deserialization shows up as a cache miss.
            return (Serializable) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
            // Closing in already closes fileIn, and the second close is harmless; fileIn is closed
            // separately for the case where the ObjectInputStream constructor throws and in stays
            // null.
            close(fileIn);
        }
    }

    private static File getCacheFile(String key) {
        // The directory is checked on every call, so deleting it at runtime is recovered on the
        // next access; the mkdirs result is ignored.
        File dir = new File(AgentrobApplicaion.getInstance().getCacheDir(), CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // key 里可能带有路径分隔符
        return new File(dir, key.replace(File.separatorChar, '_'));
    }

    private static void close(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
