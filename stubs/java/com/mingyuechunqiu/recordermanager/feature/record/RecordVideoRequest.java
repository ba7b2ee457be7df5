// Stand-in for RecorderManager: starts a video recording (through RecordVideoProxyActivity) for a result.
package com.mingyuechunqiu.recordermanager.feature.record;

import android.app.Activity;
import android.content.Intent;

import com.mingyuechunqiu.recordermanager.data.bean.RecordVideoRequestOption;

public class RecordVideoRequest {

    RecordVideoRequest() {
    }

    public void startRecordVideo(Activity activity, int requestCode, RecordVideoRequestOption option) {
        Intent intent = new Intent(activity, RecordVideoProxyActivity.class);
        intent.putExtra(RecordVideoProxyActivity.EXTRA_MAX_DURATION, option != null ? option.getMaxDuration() : 0);
        activity.startActivityForResult(intent, requestCode);
    }
}
