/*
 * Holds one object string and a list of object strings, each with its own accessors, printed
 * together by toString.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

import java.util.ArrayList;

/**
 * 上传文件 json
 */
public class UploadFilesBean extends BaseBean {

    private String object;
    /**
     * setObjects keeps the caller's list itself, so later changes to it show through getObjects;
     * it is null until set.
     */
    private ArrayList<String> objects;

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public ArrayList<String> getObjects() {
        return objects;
    }

    public void setObjects(ArrayList<String> objects) {
        this.objects = objects;
    }

    @Override
    public String toString() {
        return "UploadFilesBean{" +
                "object='" + object + '\'' +
                ", objects=" + objects +
                '}';
    }
}
