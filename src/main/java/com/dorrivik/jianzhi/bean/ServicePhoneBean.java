/*
 * Holds one phone number and two further contact strings, each set and read on its own and printed
 * together by toString.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

/**
 * 客服电话 json
 */
public class ServicePhoneBean extends BaseBean {

    /**
     * All three are plain strings with no format checks, so a caller dialing or showing them must
     * handle null or empty values itself.
     */
    private String phone;
    private String weChat1;
    private String weChat2;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWeChat1() {
        return weChat1;
    }

    public void setWeChat1(String weChat1) {
        this.weChat1 = weChat1;
    }

    public String getWeChat2() {
        return weChat2;
    }

    public void setWeChat2(String weChat2) {
        this.weChat2 = weChat2;
    }

    @Override
    public String toString() {
        return "ServicePhoneBean{" +
                "phone='" + phone + '\'' +
                ", weChat1='" + weChat1 + '\'' +
                ", weChat2='" + weChat2 + '\'' +
                '}';
    }
}
