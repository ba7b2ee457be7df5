/*
 * Downloads an image with the app's shared HTTP client and saves it as a file under the app's
 * external pictures folder. It also adds the image to the system image store, then shows a toast
 * on the main thread. The request is queued asynchronously, so the method returns at once and the
 * result is handled on an OkHttp worker thread.
 */
package com.dorrivik.jianzhi.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import com.dorrivik.jianzhi.http.OkHttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class FileUtils {

    //下载网络图片保存到相册目录
    public static void saveURLImageToGallery(final Context context, String imageUrl, final String dirPath, final String fileName) {
        // Created on the calling thread but bound to the main looper, so the final toast runs on
        // the UI thread whichever thread delivers the callback.
        final Handler handler = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder()
                .url(OkHttpHelper.getServerUrl(imageUrl))
                .build();
        OkHttpHelper.getInstance().getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; the user sees no toast.
                LogUtils.e("saveURLImageToGallery", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx reply is closed and dropped without any message.
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), dirPath);
                // The result is ignored; if the folder cannot be made, opening the stream throws,
                // and the catch below logs it and skips the toast.
                dir.mkdirs();
                File file = new File(dir, fileName);
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    // The whole body is read into memory before it is written.
                    fos.write(response.body().bytes());
                    MediaStore.Images.Media.insertImage(context.getContentResolver(), BitmapFactory.decodeFile(file.getAbsolutePath()), fileName, null);
                } catch (IOException e) {
                    LogUtils.e("saveURLImageToGallery", e.getMessage());
                    return;
                } finally {
                    response.close();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
