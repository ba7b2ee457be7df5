/*
 * Wraps a single state string with a getter, a setter and a toString; callers compare it as text
 * and should expect null when unset.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

/**
 * 更新在线 json
 */
public class UpdateOnLineBean extends BaseBean {

    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "UpdateOnLineBean{" +
                "state='" + state + '\'' +
                '}';
    }
}
