/*
 * Wraps a single code string with a getter, a setter and a toString; the value is stored as given
 * and is null until set.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

/**
 * 验证码 json
 */
public class VerifyCodeBean extends BaseBean {

    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "VerifyCodeBean{" +
                "code='" + code + '\'' +
                '}';
    }
}
