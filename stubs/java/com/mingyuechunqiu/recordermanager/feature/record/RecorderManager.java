// Stand-in for RecorderManager: audio recording on the platform MediaRecorder; release() stops and frees it.
package com.mingyuechunqiu.recordermanager.feature.record;

import android.media.MediaRecorder;

import com.mingyuechunqiu.recordermanager.data.bean.RecorderOption;

import java.io.IOException;

class RecorderManager implements RecorderManagerable {

    private MediaRecorder mediaRecorder;

    @Override
    public boolean recordAudio(RecorderOption option) {
        release();
        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(option.getAudioSource());
            mediaRecorder.setOutputFormat(option.getOutputFormat());
            mediaRecorder.setAudioEncoder(option.getAudioEncoder());
            mediaRecorder.setAudioSamplingRate(option.getAudioSamplingRate());
            mediaRecorder.setAudioEncodingBitRate(option.getBitRate());
            mediaRecorder.setMaxDuration(option.getMaxDuration());
            mediaRecorder.setOutputFile(option.getFilePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            return true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            release();
            return false;
        }
    }

    @Override
    public void release() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        mediaRecorder.release();
        mediaRecorder = null;
    }
}
