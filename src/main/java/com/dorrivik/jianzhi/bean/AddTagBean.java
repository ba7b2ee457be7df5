/*
 * Bean that extends BaseBean with a single label id string, exposed through a getter, a setter and
 * toString.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

public class AddTagBean extends BaseBean {

    private String lablesId;

    public String getLablesId() {
        return lablesId;
    }

    public void setLablesId(String lablesId) {
        this.lablesId = lablesId;
    }

    @Override
    public String toString() {
        return "AddTagBean{" +
                "lablesId='" + lablesId + '\'' +
                '}';
    }
}
