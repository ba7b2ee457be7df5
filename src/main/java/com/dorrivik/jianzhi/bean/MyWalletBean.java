/*
 * Reuses everything from MyScoreBean; only toString changes, printing the inherited page count and
 * list.
 */
package com.dorrivik.jianzhi.bean;

/**
 * 钱包明细 json
 */
public class MyWalletBean extends MyScoreBean {

    @Override
    public String toString() {
        return "MyWalletBean{" +
                "totalPage='" + getTotalPage() + '\'' +
                ", dataList=" + getDataList() +
                '}';
    }
}
