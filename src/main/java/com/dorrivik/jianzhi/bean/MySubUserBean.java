/*
 * Inherits all data from MyAgencyBean; only toString changes, printing the inherited page count
 * and list.
 */
package com.dorrivik.jianzhi.bean;

/**
 * 我的下线 json
 */
public class MySubUserBean extends MyAgencyBean {

    @Override
    public String toString() {
        return "MySubUserBean{" +
                "totalPage='" + getTotalPage() + '\'' +
                ", dataList=" + getDataList() +
                '}';
    }
}
