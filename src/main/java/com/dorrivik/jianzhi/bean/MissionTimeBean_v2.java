/*
 * Holds dataList as a flat list of strings, whereas MissionTimeBean wraps each value in a
 * DataListBean with an hour field.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

import java.util.ArrayList;

/**
 * 任务时长 json
 */
public class MissionTimeBean_v2 extends BaseBean {

    private ArrayList<String> dataList;

    public ArrayList<String> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<String> dataList) {
        this.dataList = dataList;
    }

    @Override
    public String toString() {
        return "MissionTimeBean_v2{" +
                "dataList=" + dataList +
                '}';
    }
}
