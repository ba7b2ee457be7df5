/*
 * Carries the same uid, rongYunToken and muct strings as LoginBean, plus a binded string, each
 * with a plain getter and setter and no checks. toString prints all four fields inside quotes, so
 * a null field shows as the text null.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

/**
 * 第三方登陆 json
 */
public class LoginByThirdPartyBean extends BaseBean {

    /**
     * Kept as a String rather than a boolean, so its meaning rests on whatever text is stored.
     */
    private String binded;

    private String uid;
    private String rongYunToken;
    private String muct;

    public String getBinded() {
        return binded;
    }

    public void setBinded(String binded) {
        this.binded = binded;
    }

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
        return "LoginByThirdPartyBean{" +
                "binded='" + binded + '\'' +
                ", uid='" + uid + '\'' +
                ", rongYunToken='" + rongYunToken + '\'' +
                ", muct='" + muct + '\'' +
                '}';
    }
}
