/*
 * Wraps one balance value kept as a string, with a getter, a setter and a toString that prints it;
 * parse it before any arithmetic.
 */
package com.dorrivik.jianzhi.bean;

import com.dorrivik.jianzhi.http.BaseBean;

/**
 * 积分转余额 json
 */
public class Score2BalanceBean extends BaseBean {

    private String balance;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    @Override
    public String toString() {
        return "Score2BalanceBean{" +
                "balance='" + balance + '\'' +
                '}';
    }
}
