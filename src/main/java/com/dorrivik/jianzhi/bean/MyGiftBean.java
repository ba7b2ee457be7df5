/*
 * Wraps a list of DataListBean entries, each with id, title and icon strings, on a BaseBean
 * subclass; the outer and inner classes only store and print values.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 抽奖奖品 json
 */
public class MyGiftBean extends BaseBean {

    /**
     * Null until set, so callers must check it before iterating.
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
        return "MyGiftBean{" +
                "dataList=" + dataList +
                '}';
    }

    /**
     * Inner (non-static) class, so it can be created only through an enclosing MyGiftBean
     * instance.
     */
    public class DataListBean implements Serializable {

        private String id;
        private String title;
        /**
         * icon is stored as given; nothing here resolves it against a base path.
         */
        private String icon;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        @Override
        public String toString() {
            return "DataListBean{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", icon='" + icon + '\'' +
                    '}';
        }
    }
}
