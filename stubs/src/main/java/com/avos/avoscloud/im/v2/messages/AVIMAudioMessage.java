// Working replacement for LeanCloud's AVIMAudioMessage (not the real library): a recorded
// sound file with its length, sent through the in-memory chat service.
package com.avos.avoscloud.im.v2.messages;

import android.media.MediaMetadataRetriever;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AVIMAudioMessage extends AVIMFileMessage {

    /** Bytes of an AMR-NB frame (header byte included) by frame type; each frame lasts 20 ms. */
    private static final int[] AMR_FRAME_BYTES = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};

    private double mDuration;

    public AVIMAudioMessage(String localPath) throws IOException {
        super(AVIMReservedMessageType.AudioMessageType.getType(), new File(localPath));
        mDuration = readDuration(getFile());
    }

    /** Length in seconds. */
    public double getDuration() {
        return mDuration;
    }

    private static double readDuration(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] header = new byte[6];
            if (in.read(header) == 6 && "#!AMR\n".equals(new String(header, "US-ASCII"))) {
                int frames = 0;
                int b;
                while ((b = in.read()) != -1) {
                    int skip = AMR_FRAME_BYTES[(b >> 3) & 0x0F] - 1;
                    while (skip > 0) {
                        long n = in.skip(skip);
                        if (n <= 0) {
                            break;
                        }
                        skip -= n;
                    }
                    frames++;
                }
                return frames * 0.02;
            }
        } finally {
            in.close();
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : Long.parseLong(ms) / 1000.0;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            retriever.release();
        }
    }
}
