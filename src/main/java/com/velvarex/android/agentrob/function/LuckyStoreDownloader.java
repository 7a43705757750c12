/*
 * Image downloader for Universal Image Loader that keeps BaseImageDownloader's behaviour: both
 * constructors pass their arguments straight to the base class.
 */
package com.velvarex.android.agentrob.function;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

public class LuckyStoreDownloader extends BaseImageDownloader {
    /** logs tag */
    private static final String TAG = "YueXiaDownloader";

    public LuckyStoreDownloader(final Context context) {
        super(context);
    }

    public LuckyStoreDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
    }

    /**
     * Returns the base class's HttpURLConnection as it is, so connections match those of the plain
     * base downloader.
     */
    @Override
    protected HttpURLConnection createConnection(String url) throws IOException {
        final HttpURLConnection conn = super.createConnection(url);
        return conn;
    }
}
