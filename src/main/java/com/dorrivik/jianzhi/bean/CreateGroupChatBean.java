/*
 * Carries the new group's id as a string from the reply; toString shows only the id and omits
 * BaseBean's fields.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

/**
 * 创建群聊 json
 */
public class CreateGroupChatBean extends BaseBean {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "CreateGroupChatBean{" +
                "id='" + id + '\'' +
                '}';
    }
}
