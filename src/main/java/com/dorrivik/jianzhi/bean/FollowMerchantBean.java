/*
 * Same shape as FollowUserBean; only toString changes, printing the inherited totalPage and
 * dataList under this class name.
 */
package com.dorrivik.jianzhi.bean;

/**
 * 关注的商家 json
 */
public class FollowMerchantBean extends FollowUserBean {

    @Override
    public String toString() {
        return "FollowMerchantBean{" +
                "totalPage='" + getTotalPage() + '\'' +
                ", dataList=" + getDataList() +
                '}';
    }
}
