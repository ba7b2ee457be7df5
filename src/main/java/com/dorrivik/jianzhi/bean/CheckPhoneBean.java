/*
 * Carries a single string, state, from the reply, kept as text and not parsed; toString prints
 * only this field.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

/**
 * 检查手机号 json
 */
public class CheckPhoneBean extends BaseBean {

    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "CheckPhoneBean{" +
                "state='" + state + '\'' +
                '}';
    }
}
