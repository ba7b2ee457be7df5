/*
 * Holds one group member's profile from the reply as five strings: icon, bgImage, nickname, grade
 * and type. Each is stored as received, so grade and type stay text with no number or enum
 * conversion. Any field that is never set stays null. toString prints all five fields and none of
 * BaseBean's.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

/**
 * 群成员信息 json
 */
public class GroupUserInforBean extends BaseBean {

    private String icon;
    private String bgImage;
    private String nickname;
    private String grade;
    private String type;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "GroupUserInforBean{" +
                "icon='" + icon + '\'' +
                ", bgImage='" + bgImage + '\'' +
                ", nickname='" + nickname + '\'' +
                ", grade='" + grade + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
