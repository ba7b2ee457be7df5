/*
 * Keeps distance as a string exactly as received, with no unit or parsing; toString reports only
 * this field.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

/**
 * 可见距离 json
 */
public class DistanceBean extends BaseBean {

    private String distance;

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    @Override
    public String toString() {
        return "DistanceBean{" +
                "distance='" + distance + '\'' +
                '}';
    }
}
