/*
 * Wraps a single uid string with a getter, a setter and a toString; compare the uid with equals,
 * not ==.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

/**
 * 语音匹配 json
 */
public class VoiceMatchBean extends BaseBean {

    private String uid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "VoiceMatchBean{" +
                "uid='" + uid + '\'' +
                '}';
    }
}
