/*
 * Carries one mission's full details as a flat BaseBean subclass: thirty-one string fields plus a
 * list of image strings, each with a plain getter and setter. Nothing is parsed, defaulted or
 * validated. Dates, durations, coordinates, salaries and codes such as status, state, close and
 * isBid arrive as raw text, and every consumer must interpret and null-check them. toString lists
 * all thirty-two fields in declaration order.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

import java.util.ArrayList;

/**
 * 任务详情 json
 */
public class MissionDetailBean extends BaseBean {

    private String id;
    /**
     * merchantId links the mission to a merchant only as text; nothing here loads or checks that
     * merchant.
     */
    private String merchantId;
    private String name;
    private String type;
    /**
     * status, state and close are three separate string fields; setting one never changes the
     * others, and this class does not say which takes precedence.
     */
    private String status;
    private String state;
    private String close;
    /**
     * isBid, sign, group and disturb are stored as plain strings; no value set is enforced here.
     */
    private String isBid;
    private String sign;
    private String group;
    /**
     * The field keeps its underscored name, so its accessors are getIs_show and setIs_show rather
     * than the usual camel-case form.
     */
    private String is_show;
    private String disturb;
    private String time;
    /**
     * salary and salary1 are independent strings; this class neither compares nor combines them.
     */
    private String salary;
    private String salary1;
    /**
     * categoryId and categoryName are stored separately with no lookup between them, so they can
     * disagree if only one is set.
     */
    private String categoryId;
    private String categoryName;
    private String endDuration;
    /**
     * workStartDate, workEndDate and workDuration are unparsed strings; the class does not check
     * that the end follows the start or that the duration matches them.
     */
    private String workStartDate;
    private String workEndDate;
    private String workDuration;
    /**
     * number is kept as text; any arithmetic on it needs parsing and a null check first.
     */
    private String number;
    private String address;
    /**
     * lon and lat are separate strings with no check that both are present or numeric.
     */
    private String lon;
    private String lat;
    /**
     * province, city and town are stored next to address but are not combined with it here.
     */
    private String province;
    private String city;
    private String town;
    /**
     * qualifications and content are free text with no length limit or formatting applied here.
     */
    private String qualifications;
    private String content;
    private String createDate;
    /**
     * Null until set, so callers must check before iterating.
     */
    private ArrayList<String> images;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getClose() {
        return close;
    }

    public void setClose(String close) {
        this.close = close;
    }

    public String getIsBid() {
        return isBid;
    }

    public void setIsBid(String isBid) {
        this.isBid = isBid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public String getDisturb() {
        return disturb;
    }

    public void setDisturb(String disturb) {
        this.disturb = disturb;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getSalary1() {
        return salary1;
    }

    public void setSalary1(String salary1) {
        this.salary1 = salary1;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getEndDuration() {
        return endDuration;
    }

    public void setEndDuration(String endDuration) {
        this.endDuration = endDuration;
    }

    public String getWorkStartDate() {
        return workStartDate;
    }

    public void setWorkStartDate(String workStartDate) {
        this.workStartDate = workStartDate;
    }

    public String getWorkEndDate() {
        return workEndDate;
    }

    public void setWorkEndDate(String workEndDate) {
        this.workEndDate = workEndDate;
    }

    public String getWorkDuration() {
        return workDuration;
    }

    public void setWorkDuration(String workDuration) {
        this.workDuration = workDuration;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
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

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTown() {
        return town;
    }

    public void setTown(String town) {
        this.town = town;
    }

    public String getQualifications() {
        return qualifications;
    }

    public void setQualifications(String qualifications) {
        this.qualifications = qualifications;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    /**
     * Returns the stored list itself, so adding or removing entries changes this bean's images.
     */
    public ArrayList<String> getImages() {
        return images;
    }

    /**
     * Stores the given reference without copying, so later changes to the caller's list show
     * through here.
     */
    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    /**
     * Concatenates every field; null values print as null, and images prints through ArrayList's
     * own toString as a bracketed, comma-separated list.
     */
    @Override
    public String toString() {
        return "MissionDetailBean{" +
                "id='" + id + '\'' +
                ", merchantId='" + merchantId + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", status='" + status + '\'' +
                ", state='" + state + '\'' +
                ", close='" + close + '\'' +
                ", isBid='" + isBid + '\'' +
                ", sign='" + sign + '\'' +
                ", group='" + group + '\'' +
                ", is_show='" + is_show + '\'' +
                ", disturb='" + disturb + '\'' +
                ", time='" + time + '\'' +
                ", salary='" + salary + '\'' +
                ", salary1='" + salary1 + '\'' +
                ", categoryId='" + categoryId + '\'' +
                ", categoryName='" + categoryName + '\'' +
                ", endDuration='" + endDuration + '\'' +
                ", workStartDate='" + workStartDate + '\'' +
                ", workEndDate='" + workEndDate + '\'' +
                ", workDuration='" + workDuration + '\'' +
                ", number='" + number + '\'' +
                ", address='" + address + '\'' +
                ", lon='" + lon + '\'' +
                ", lat='" + lat + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", town='" + town + '\'' +
                ", qualifications='" + qualifications + '\'' +
                ", content='" + content + '\'' +
                ", createDate='" + createDate + '\'' +
                ", images=" + images +
                '}';
    }
}
