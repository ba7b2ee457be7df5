// Stand-in for RecorderManager: an audio recorder.
package com.mingyuechunqiu.recordermanager.feature.record;

import com.mingyuechunqiu.recordermanager.data.bean.RecorderOption;

public interface RecorderManagerable {

    boolean recordAudio(RecorderOption option);

    void release();
}
