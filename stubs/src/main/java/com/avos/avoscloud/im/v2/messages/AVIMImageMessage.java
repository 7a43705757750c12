// Working replacement for LeanCloud's AVIMImageMessage (not the real library): a picture file
// with its size, sent through the in-memory chat service.
package com.avos.avoscloud.im.v2.messages;

import android.graphics.BitmapFactory;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;

import java.io.File;
import java.io.IOException;

public class AVIMImageMessage extends AVIMFileMessage {

    private int mWidth;
    private int mHeight;

    public AVIMImageMessage(File localFile) throws IOException {
        super(AVIMReservedMessageType.ImageMessageType.getType(), localFile);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localFile.getAbsolutePath(), options);
        mWidth = Math.max(options.outWidth, 0);
        mHeight = Math.max(options.outHeight, 0);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
