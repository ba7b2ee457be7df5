/*
 * Holds the two status fields that OkHttpHelper reads from every parsed reply: result decides
 * success or refusal, and resultNote carries a message that SpotsCallBack may toast.
 */
package com.dorrivik.jianzhi.http;

public class BaseBean {

    private String result;
    private String resultNote;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResultNote() {
        return resultNote;
    }

    public void setResultNote(String resultNote) {
        this.resultNote = resultNote;
    }

    @Override
    public String toString() {
        return "BaseBean{" +
                "result='" + result + '\'' +
                ", resultNote='" + resultNote + '\'' +
                '}';
    }
}
