/*
 * Holds one record of string fields plus a list of strings under shopdescimage, and implements
 * Serializable so an instance can go through standard Java serialization.
 */
package com.dorrivik.jianzhi.http;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 数据对象
 */

public class DataObjectBean implements Serializable {

    private String uid;
    private String ver;
    private String phone;
    private String phone1;
    private String phone2;
    /**
     * address is the only public field; every other field is private and this class declares no
     * accessors for them.
     */
    public String address;
    private String adtime;
    private String weekmoney;
    private String banquan;
    private String apkurl;
	private String gongzhonghao;
    private String website;
    private String shopdesc;
    private ArrayList<String> shopdescimage;
    private String weekday;
    private String birthday;
    private String num;
    private String money;
	private String completenum;
    private String monthmoney;
    private String content;
    private String sex;
    private String nickname;
    private String email;
    private String grade;
    private String integral;
    private String school;
    private String city;
    private String icon;
    private String fensicount;
    private String guanzhucount;
    private String fenlv;
}
