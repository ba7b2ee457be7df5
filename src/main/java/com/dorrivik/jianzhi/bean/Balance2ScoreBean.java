/*
 * Holds one string field, score, read from a server reply on top of BaseBean; toString prints only
 * score.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

/**
 * 余额转积分 json
 */
public class Balance2ScoreBean extends BaseBean {

    private String score;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    @Override
    public String toString() {
        return "Balance2ScoreBean{" +
                "score='" + score + '\'' +
                '}';
    }
}
