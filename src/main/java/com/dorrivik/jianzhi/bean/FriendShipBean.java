/*
 * Holds the relationship as a string, type, from the reply; its value is not checked here, and
 * toString prints only type.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

/**
 * 好友关系 json
 */
public class FriendShipBean extends BaseBean {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "FriendShipBean{" +
                "type='" + type + '\'' +
                '}';
    }
}
