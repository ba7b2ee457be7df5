/*
 * Holds one matched user's uid, nickname and icon as strings, exposed through getters and setters
 * and printed together by toString.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

/**
 * 灵魂匹配 json
 */
public class SoulMatchBean extends BaseBean {

    private String uid;
    private String nickname;
    /**
     * Stored as given; nothing here adds a host to a relative path the way the list adapters in
     * this package do for their images.
     */
    private String icon;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public String toString() {
        return "SoulMatchBean{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
