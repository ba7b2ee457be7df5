/*
 * Carries an id and a phone string with plain accessors and a toString that prints both.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

/**
 * 店铺转让 json
 */
public class TransMerchantBean extends BaseBean {

    /**
     * Both stay null until set, and the id is text, so compare it with equals rather than ==.
     */
    private String id;
    private String phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        return "TransMerchantBean{" +
                "id='" + id + '\'' +
                ", phone='" + phone + '\'' +
                '}';
    }
}
