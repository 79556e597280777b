/*
 * Handles a message by taking "file_name" from its data and arg1 from the message, and passing
 * both to the FileResultCallback carried in msg.obj.
 */
package tuba.tools.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class FileNameHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        Bundle args = msg.getData();
        final String fileName = args.getString("file_name");
        final FileResultCallback callback = (FileResultCallback) msg.obj;
        // msg.obj must be a FileResultCallback, or the cast fails.
        callback.onFileSelected(fileName, msg.arg1);
    }
}
