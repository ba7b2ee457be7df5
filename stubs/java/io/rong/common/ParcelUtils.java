// Stand-in for RongCloud IMLib 2.x: ParcelUtils, the String read/write the app's custom message uses.
package io.rong.common;

import android.os.Parcel;

public class ParcelUtils {

    public static void writeToParcel(Parcel out, String value) {
        out.writeString(value);
    }

    public static String readFromParcel(Parcel in) {
        return in.readString();
    }
}
