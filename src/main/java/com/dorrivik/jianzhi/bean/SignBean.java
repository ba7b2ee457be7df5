/*
 * Wraps a single time value as an unparsed string, with a getter, a setter and a toString; it
 * stays null until set.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

/**
 * 报名 json
 */
public class SignBean extends BaseBean {

    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "SignBean{" +
                "time='" + time + '\'' +
                '}';
    }
}
