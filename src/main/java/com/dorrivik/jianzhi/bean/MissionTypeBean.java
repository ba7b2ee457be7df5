/*
 * Wraps a list of id and name pairs in DataListBean entries on a BaseBean subclass, with accessors
 * and a toString that prints the whole list.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 任务分类 json
 */
public class MissionTypeBean extends BaseBean {

    private ArrayList<DataListBean> dataList;

    public ArrayList<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<DataListBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public String toString() {
        // Each entry prints through its own toString, so the output nests DataListBean{...} items
        // inside brackets.
        return "MissionTypeBean{" +
                "dataList=" + dataList +
                '}';
    }

    /**
     * Inner (non-static) and Serializable; both fields are strings, with no check that an id has a
     * matching name.
     */
    public class DataListBean implements Serializable {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "DataListBean{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}
