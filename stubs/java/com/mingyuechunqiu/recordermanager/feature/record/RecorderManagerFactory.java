// Stand-in for RecorderManager: the entry points the app uses.
package com.mingyuechunqiu.recordermanager.feature.record;

public final class RecorderManagerFactory {

    private RecorderManagerFactory() {
    }

    public static RecorderManagerable newInstance() {
        return new RecorderManager();
    }

    public static RecordVideoRequest getRecordVideoRequest() {
        return new RecordVideoRequest();
    }
}
