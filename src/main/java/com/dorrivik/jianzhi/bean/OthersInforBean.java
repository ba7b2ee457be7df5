/*
 * Plain holder for a user's target id, nickname and icon as received in a response. Nothing is
 * validated or parsed.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

/**
 * 用户信息 json
 */
public class OthersInforBean extends BaseBean {

    private String targetId;
    private String nickname;
    private String icon;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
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

    /**
     * Prints only the three fields declared here, not anything inherited from BaseBean.
     */
    @Override
    public String toString() {
        return "OthersInforBean{" +
                "targetId='" + targetId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
}
