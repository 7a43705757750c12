// Working replacement for LeanCloud's AVIMFileMessage (not the real library): a message
// carrying a file. The in-memory chat service shares this JVM's file system, so the file's URL
// is its local file:// address.
package com.avos.avoscloud.im.v2.messages;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AVIMFileMessage extends AVIMTypedMessage {

    private File mFile;

    AVIMFileMessage(int messageType, File file) throws IOException {
        super(messageType);
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        mFile = file;
    }

    File getFile() {
        return mFile;
    }

    public String getFileUrl() {
        return "file://" + mFile.getAbsolutePath();
    }
}
