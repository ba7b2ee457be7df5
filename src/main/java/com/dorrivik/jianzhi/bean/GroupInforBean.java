/*
 * Carries a group's type, merchant ID and two ownership flags, all as strings, on top of whatever
 * BaseBean provides, with no logic besides accessors and toString.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

public class GroupInforBean extends BaseBean {
    private String type;
    private String merchantID;
    private String isOwner;
    private String isOwnerTarget;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMerchantID() {
        return merchantID;
    }

    public void setMerchantID(String merchantID) {
        this.merchantID = merchantID;
    }

    public String getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(String isOwner) {
        this.isOwner = isOwner;
    }

    public String getIsOwnerTarget() {
        return isOwnerTarget;
    }

    public void setIsOwnerTarget(String isOwnerTarget) {
        this.isOwnerTarget = isOwnerTarget;
    }

    @Override
    public String toString() {
        // Each field is wrapped in single quotes, so a null field prints as 'null' and an empty
        // one as ''.
        return "GroupInforBean{" +
                "type='" + type + '\'' +
                ", merchantID='" + merchantID + '\'' +
                ", isOwner='" + isOwner + '\'' +
                ", isOwnerTarget='" + isOwnerTarget + '\'' +
                '}';
    }
}
