/*
 * Pairs a result string and message with a list of ClassifyBean categories; setType keeps the
 * given list reference and getType hands back that same list, so edits made through either side
 * are shared.
 */
package com.tormevo.bean;

import java.io.Serializable;
import java.util.List;

//分类列表
public class ClassifyJson implements Serializable {
    private String result;
    private String message;
    private List<ClassifyBean> type;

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

    public List<ClassifyBean> getType() {
        return type;
    }

    public void setType(List<ClassifyBean> type) {
        this.type = type;
    }
}
