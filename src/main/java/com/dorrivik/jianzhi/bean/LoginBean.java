/*
 * Carries three unvalidated strings, uid, rongYunToken and muct, each with a plain getter and
 * setter. toString prints every field inside quotes, so a null field shows as the text null.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

/**
 * 登录 json
 */
public class LoginBean extends BaseBean {

    private String uid;
    private String rongYunToken;
    private String muct;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRongYunToken() {
        return rongYunToken;
    }

    public void setRongYunToken(String rongYunToken) {
        this.rongYunToken = rongYunToken;
    }

    public String getMuct() {
        return muct;
    }

    public void setMuct(String muct) {
        this.muct = muct;
    }

    @Override
    public String toString() {
        return "LoginBean{" +
                "uid='" + uid + '\'' +
                ", rongYunToken='" + rongYunToken + '\'' +
                ", muct='" + muct + '\'' +
                '}';
    }
}
