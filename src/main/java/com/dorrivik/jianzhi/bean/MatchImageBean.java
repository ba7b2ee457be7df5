/*
 * Holds two strings, soul and voice, on a BaseBean subclass, with plain accessors and a toString
 * that prints both values in quotes.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

/**
 * 匹配图片 json
 */
public class MatchImageBean extends BaseBean {

    private String soul;
    private String voice;

    public String getSoul() {
        return soul;
    }

    public void setSoul(String soul) {
        this.soul = soul;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    @Override
    public String toString() {
        // Built by concatenation, so an unset field prints as null inside its quotes rather than
        // throwing.
        return "MatchImageBean{" +
                "soul='" + soul + '\'' +
                ", voice='" + voice + '\'' +
                '}';
    }
}
