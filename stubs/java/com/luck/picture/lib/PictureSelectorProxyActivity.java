// Stand-in for PictureSelector 2.x's picker screen: runs the platform picker, copies the picks into the cache dir and hands them to the pending listener or back as file Uris.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelectorProxyActivity extends Activity {

    static final String EXTRA_PICK_INTENT = "pickIntent";
    static final String EXTRA_MAX_SELECT_NUM = "maxSelectNum";
    static final String EXTRA_CALLBACK = "callback";
    private static final int REQUEST_CODE_PICK = 1;

    static OnResultCallbackListener resultCallbackListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pickIntent = getIntent().getParcelableExtra(EXTRA_PICK_INTENT);
            startActivityForResult(pickIntent, REQUEST_CODE_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<File> files = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            int maxSelectNum = getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, 1);
            for (Uri uri : PictureSelector.uris(data)) {
                // Picks beyond the limit are dropped silently here; the library's own grid stops
                // further selection once maxSelectNum items are chosen.
                if (files.size() >= maxSelectNum) {
                    break;
                }
                File file = copyToCache(uri, files.size());
                if (file != null) {
                    files.add(file);
                }
            }
        }
        if (getIntent().getBooleanExtra(EXTRA_CALLBACK, false)) {
            OnResultCallbackListener listener = resultCallbackListener;
            resultCallbackListener = null;
            if (listener != null) {
                if (files.isEmpty()) {
                    listener.onCancel();
                } else {
                    List<LocalMedia> result = new ArrayList<>();
                    for (File file : files) {
                        result.add(new LocalMedia(file.getAbsolutePath()));
                    }
                    listener.onResult(result);
                }
            }
        } else if (!files.isEmpty()) {
            ClipData clipData = ClipData.newRawUri(null, Uri.fromFile(files.get(0)));
            for (int i = 1; i < files.size(); i++) {
                clipData.addItem(new ClipData.Item(Uri.fromFile(files.get(i))));
            }
            Intent result = new Intent();
            result.setData(Uri.fromFile(files.get(0)));
            result.setClipData(clipData);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private File copyToCache(Uri uri, int index) {
        String type = getContentResolver().getType(uri);
        String extension = type != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(type) : null;
        if (TextUtils.isEmpty(extension)) {
            extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        }
        File file = new File(getCacheDir(), "picture_" + System.currentTimeMillis() + "_" + index + (TextUtils.isEmpty(extension) ? "" : "." + extension));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            in.transferTo(out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
