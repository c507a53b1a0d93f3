/*
 * Models the top-level reply for the saved-items list: result and message strings plus the items
 * under the "collectnews" key, each parsed as AlertsCollectBean. A reply without that key leaves
 * the list null.
 */
package com.tormevo.bean;

import java.io.Serializable;
import java.util.List;

//收藏列表
public class AlertsCollectJson implements Serializable {
    private String result;
    private String message;
    private List<AlertsCollectBean> collectnews;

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

    public List<AlertsCollectBean> getCollectnews() {
        return collectnews;
    }

    public void setCollectnews(List<AlertsCollectBean> collectnews) {
        this.collectnews = collectnews;
    }
}
