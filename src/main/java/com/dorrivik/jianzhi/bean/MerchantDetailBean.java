/*
 * Carries one merchant's details as sixteen string fields on a BaseBean subclass, each with a
 * plain getter and setter and no validation or conversion. Values such as point, attentionNumber,
 * lon and lat are kept as text, so any caller that needs numbers must parse them and handle null
 * or malformed text itself. toString lists every field in declaration order for logging.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

/**
 * 商家详情 json
 */
public class MerchantDetailBean extends BaseBean {

    private String id;
    private String logo;
    private String bgImage;
    private String name;
    private String category;
    private String point;
    /**
     * attentionNumber and attention are stored separately; setting one never updates the other.
     */
    private String attentionNumber;
    private String address;
    /**
     * lon and lat are two independent strings; nothing here checks that both are present or that
     * either parses as a number.
     */
    private String lon;
    private String lat;
    private String phone;
    private String content;
    /**
     * good, middle and bad are three independent strings; this class keeps no derived total or
     * cross-check between them.
     */
    private String good;
    private String middle;
    private String bad;
    private String attention;

    /**
     * Getters return the stored reference directly, and setters accept null without complaint.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getAttentionNumber() {
        return attentionNumber;
    }

    public void setAttentionNumber(String attentionNumber) {
        this.attentionNumber = attentionNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGood() {
        return good;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public String getMiddle() {
        return middle;
    }

    public void setMiddle(String middle) {
        this.middle = middle;
    }

    public String getBad() {
        return bad;
    }

    public void setBad(String bad) {
        this.bad = bad;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    /**
     * Built by concatenation, so a null field appears as null inside its quotes rather than
     * throwing; all sixteen fields are included.
     */
    @Override
    public String toString() {
        return "MerchantDetailBean{" +
                "id='" + id + '\'' +
                ", logo='" + logo + '\'' +
                ", bgImage='" + bgImage + '\'' +
                ", name='" + name + '\'' +
                ", category='" + category + '\'' +
                ", point='" + point + '\'' +
                ", attentionNumber='" + attentionNumber + '\'' +
                ", address='" + address + '\'' +
                ", lon='" + lon + '\'' +
                ", lat='" + lat + '\'' +
                ", phone='" + phone + '\'' +
                ", content='" + content + '\'' +
                ", good='" + good + '\'' +
                ", middle='" + middle + '\'' +
                ", bad='" + bad + '\'' +
                ", attention='" + attention + '\'' +
                '}';
    }
}
