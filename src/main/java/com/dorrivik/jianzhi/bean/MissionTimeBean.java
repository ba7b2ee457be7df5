/*
 * Wraps a list of DataListBean entries, each holding a single hour string, on a BaseBean subclass
 * with accessors and a toString.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 任务时长 json
 */
public class MissionTimeBean extends BaseBean {

    /**
     * Null until set; getDataList returns the list itself, not a copy.
     */
    private ArrayList<DataListBean> dataList;

    public ArrayList<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<DataListBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public String toString() {
        return "MissionTimeBean{" +
                "dataList=" + dataList +
                '}';
    }

    /**
     * Inner (non-static) class, so instances need an enclosing MissionTimeBean; hour stays an
     * unparsed string.
     */
    public class DataListBean implements Serializable {

        private String hour;

        public String getHour() {
            return hour;
        }

        public void setHour(String hour) {
            this.hour = hour;
        }

        @Override
        public String toString() {
            return "DataListBean{" +
                    "hour='" + hour + '\'' +
                    '}';
        }
    }
}
