/*
 * Wraps a Rong IM location callback so it can be carried as a Parcelable, exposing it through a
 * getter and setter and printing it in toString. writeToParcel writes nothing and the parcel
 * constructor reads nothing, so an instance built through CREATOR has a null callback. The
 * callback survives only when the same object is passed around in memory.
 */
package com.dorrivik.jianzhi.listener;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imkit.RongIM;

public class MyRongIMLocationCallback implements Parcelable {

    private RongIM.LocationProvider.LocationCallback locationCallback;

    public MyRongIMLocationCallback(RongIM.LocationProvider.LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
    }

    public RongIM.LocationProvider.LocationCallback getLocationCallback() {
        return locationCallback;
    }

    public void setLocationCallback(RongIM.LocationProvider.LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
    }

    @Override
    public String toString() {
        return "MyRongIMLocationCallback{" +
                "locationCallback=" + locationCallback +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    private MyRongIMLocationCallback(Parcel in) {

    }

    public static final Parcelable.Creator<MyRongIMLocationCallback> CREATOR = new Parcelable.Creator<MyRongIMLocationCallback>() {
        @Override
        public MyRongIMLocationCallback createFromParcel(Parcel source) {
            return new MyRongIMLocationCallback(source);
        }

        @Override
        public MyRongIMLocationCallback[] newArray(int size) {
            return new MyRongIMLocationCallback[size];
        }
    };
}
