/*
 * Multipart entity that reports upload progress by wrapping the output stream on each writeTo in a
 * byte-counting filter. After every write the filter passes the cumulative byte count to the
 * listener, on the thread doing the write.
 */
package com.velvarex.android.agentrob.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * 可回报已写出字节数的表单实体（上传进度）
 */
@SuppressWarnings("deprecation")
public class CustomMultiPartEntity extends MultipartEntity {

    private final ProgressListener mListener;

    public CustomMultiPartEntity(HttpMultipartMode mode, String boundary, Charset charset,
                                 ProgressListener listener) {
        super(mode, boundary, charset);
        mListener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // A fresh counter per writeTo means that if the entity is written again, as on a retry,
        // reporting restarts from 0.
        super.writeTo(new CountingOutputStream(outstream, mListener));
    }

    public interface ProgressListener {
        /**
         * @param num 到目前为止写出的字节数
         */
        void transferred(long num);
    }

    private static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener mListener;
        private long mTransferred;

        CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            // The listener is called without a null check, so a null listener fails on the first
            // write.
            mListener = listener;
            mTransferred = 0;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Overriding the block write forwards the whole block at once; FilterOutputStream's
            // default would write it byte by byte.
            out.write(b, off, len);
            mTransferred += len;
            // Example: writes of 4096 and then 100 bytes report 4096, then 4196.
            mListener.transferred(mTransferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            mTransferred++;
            mListener.transferred(mTransferred);
        }
    }
}
