/*
 * Holds one post's details: author fields, text content, media references, counters and a type,
 * all as plain strings except a list of image strings. It extends BaseBean and adds only paired
 * getters and setters plus a toString that prints every field, so instances are filled and read
 * field by field with no checks or derived values.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

import java.util.ArrayList;

/**
 * 帖子详情 json
 */
public class PostDetailBean extends BaseBean {
    /**
     * Every scalar field is a String, including the counters and the date, so callers must parse
     * them before arithmetic or ordering, and any field left unset stays null.
     */
    private String userId;
    private String nickname;
    private String icon;
    private String createDate;
    private String content;
    private String lableName;
    private String url;
    private String thumbImage;
    private String vioceLen;
    /**
     * Counters such as rewordNumber, likeNumber and commentNumber are text; compare them with
     * equals or parse them, since == on strings checks identity.
     */
    private String rewordNumber;
    private String likeNumber;
    private String commentNumber;
    /**
     * May be null when never set; setImages stores the caller's list itself, so later changes to
     * that list show through getImages.
     */
    private ArrayList<String> images;
    private String type;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLableName() {
        return lableName;
    }

    public void setLableName(String lableName) {
        this.lableName = lableName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(String thumbImage) {
        this.thumbImage = thumbImage;
    }

    public String getVioceLen() {
        return vioceLen;
    }

    public void setVioceLen(String vioceLen) {
        this.vioceLen = vioceLen;
    }

    public String getRewordNumber() {
        return rewordNumber;
    }

    public void setRewordNumber(String rewordNumber) {
        this.rewordNumber = rewordNumber;
    }

    public String getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(String likeNumber) {
        this.likeNumber = likeNumber;
    }

    public String getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(String commentNumber) {
        this.commentNumber = commentNumber;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, and the image list prints through ArrayList's own
        // toString, for example [a, b].
        return "PostDetailBean{" +
                "userId='" + userId + '\'' +
                ", nickname='" + nickname + '\'' +
                ", icon='" + icon + '\'' +
                ", createDate='" + createDate + '\'' +
                ", content='" + content + '\'' +
                ", lableName='" + lableName + '\'' +
                ", url='" + url + '\'' +
                ", thumbImage='" + thumbImage + '\'' +
                ", vioceLen='" + vioceLen + '\'' +
                ", rewordNumber='" + rewordNumber + '\'' +
                ", likeNumber='" + likeNumber + '\'' +
                ", commentNumber='" + commentNumber + '\'' +
                ", images=" + images +
                ", type='" + type + '\'' +
                '}';
    }
}
