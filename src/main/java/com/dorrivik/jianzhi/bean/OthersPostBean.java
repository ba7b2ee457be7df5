/*
 * Extends MyPostBean's post list with profile fields for the user whose posts are listed: icon,
 * background image, nickname, grade, totalCount, number and attention, all kept as raw strings.
 * Because it is a MyPostBean, an instance can also create MyPostBean's inner DataListAdapter to
 * render the inherited list.
 */
package com.dorrivik.jianzhi.bean;

/**
 * 他人帖子 json
 */
public class OthersPostBean extends MyPostBean {

    private String icon;
    private String bgImage;
    private String nickname;
    private String grade;
    private String totalCount;
    private String number;
    private String attention;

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

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    /**
     * Combines the fields declared here with totalPage and dataList, which are read through the
     * inherited getters because those fields live in a superclass.
     */
    @Override
    public String toString() {
        return "OthersPostBean{" +
                "totalPage='" + getTotalPage() + '\'' +
                ", icon='" + icon + '\'' +
                ", bgImage='" + bgImage + '\'' +
                ", nickname='" + nickname + '\'' +
                ", grade='" + grade + '\'' +
                ", totalCount='" + totalCount + '\'' +
                ", number='" + number + '\'' +
                ", attention='" + attention + '\'' +
                ", dataList=" + getDataList() +
                '}';
    }
}
