/*
 * Reports a location lookup either as a LocationMessage on success or as a text message on
 * failure.
 */
package com.dorrivik.jianzhi.listener;

import io.rong.message.LocationMessage;

import java.io.Serializable;

public interface IMyRongIMLocationCallback extends Serializable {
    public void onSuccess(LocationMessage locationMessage);
    public void onFailure(String msg);
}
