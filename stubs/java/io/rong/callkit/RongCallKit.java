// Stand-in for RongCloud CallKit: RongCallKit; a call is only recorded (no media is carried).
package io.rong.callkit;

import android.content.Context;

public class RongCallKit {

    public enum CallMediaType {
        CALL_MEDIA_TYPE_AUDIO, CALL_MEDIA_TYPE_VIDEO
    }

    private static String lastCallTargetId;
    private static CallMediaType lastCallMediaType;

    public static void startSingleCall(Context context, String targetId, CallMediaType mediaType) {
        lastCallTargetId = targetId;
        lastCallMediaType = mediaType;
    }

    public static String getLastCallTargetId() {
        return lastCallTargetId;
    }

    public static CallMediaType getLastCallMediaType() {
        return lastCallMediaType;
    }
}
