/*
 * Holds a result string, a message and two lists of the same CurrencyNewsBean type, bikan and top,
 * so one article holder and one display path can serve both. Each list is kept by reference and
 * stays null until its setter runs.
 */
package com.tormevo.bean;

import java.io.Serializable;
import java.util.List;

//币看列表
public class CurrencyJson implements Serializable {
    private String result;
    private String message;
    private List<CurrencyNewsBean> bikan;
    private List<CurrencyNewsBean> top;          //置顶

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<CurrencyNewsBean> getBikan() {
        return bikan;
    }

    public void setBikan(List<CurrencyNewsBean> bikan) {
        this.bikan = bikan;
    }

    public List<CurrencyNewsBean> getTop() {
        return top;
    }

    public void setTop(List<CurrencyNewsBean> top) {
        this.top = top;
    }
}
