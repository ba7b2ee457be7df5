/*
 * Reuses ChatItemBean's paged data unchanged and only relabels toString with the inherited
 * totalPage and dataList.
 */
package com.dorrivik.jianzhi.bean;

public class FollowBean extends ChatItemBean {

    @Override
    public String toString() {
        return "FollowBean{" +
                "totalPage='" + getTotalPage() + '\'' +
                ", dataList=" + getDataList() +
                '}';
    }
}
