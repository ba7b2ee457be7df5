// Stand-in for RongCloud IMKit 2.x: VideoCompress; the video is copied to the destination as it is.
package io.rong.imkit.utilities.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static void compressVideo(final String srcPath, final String destPath, final CompressListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        listener.onStart();
        new Thread(() -> {
            boolean copied;
            try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(destPath)) {
                in.transferTo(out);
                copied = true;
            } catch (IOException e) {
                copied = false;
            }
            final boolean success = copied;
            // Progress is reported once, as 100, on the main thread after the whole copy, rather
            // than step by step during compression.
            handler.post(() -> {
                if (success) {
                    listener.onProgress(100);
                    listener.onSuccess();
                } else {
                    listener.onFail();
                }
            });
        }).start();
    }
}
