/*
 * Inherits GroupBean's paged data as is; only toString is overridden, printing the inherited
 * totalPage and dataList.
 */
package com.dorrivik.jianzhi.bean;

/**
 * 群聊列表 json
 */
public class GroupItemBean extends GroupBean {

    @Override
    public String toString() {
        return "GroupItemBean{" +
                "totalPage='" + getTotalPage() + '\'' +
                ", dataList=" + getDataList() +
                '}';
    }
}
