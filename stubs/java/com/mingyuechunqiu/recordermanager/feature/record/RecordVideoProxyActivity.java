// Stand-in for RecorderManager's recording screen: runs MediaStore.ACTION_VIDEO_CAPTURE and returns the copied video as a RecordVideoResultInfo extra.
package com.mingyuechunqiu.recordermanager.feature.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.mingyuechunqiu.recordermanager.data.bean.RecordVideoResultInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RecordVideoProxyActivity extends Activity {

    static final String EXTRA_MAX_DURATION = "maxDuration";
    private static final String EXTRA_RECORD_VIDEO_RESULT_INFO = "EXTRA_record_video_result_info";
    private static final int REQUEST_CODE_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            int maxDuration = getIntent().getIntExtra(EXTRA_MAX_DURATION, 0);
            if (maxDuration > 0) {
                captureIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, maxDuration);
            }
            startActivityForResult(captureIntent, REQUEST_CODE_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            File file = new File(dir != null ? dir : getFilesDir(), "video_" + System.currentTimeMillis() + ".mp4");
            try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(file)) {
                if (in != null) {
                    in.transferTo(out);
                    Intent result = new Intent();
                    result.putExtra(EXTRA_RECORD_VIDEO_RESULT_INFO, new RecordVideoResultInfo(file.getAbsolutePath()));
                    setResult(RESULT_OK, result);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
