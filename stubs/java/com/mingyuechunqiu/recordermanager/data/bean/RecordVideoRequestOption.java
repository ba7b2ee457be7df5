// Stand-in for RecorderManager: the options of a video recording request.
package com.mingyuechunqiu.recordermanager.data.bean;

public class RecordVideoRequestOption {

    private int maxDuration;

    public int getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }
}
