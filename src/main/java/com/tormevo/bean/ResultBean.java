/*
 * Minimal response holder with only a result string and a message, both null until set; nothing
 * here interprets the result value.
 */
package com.tormevo.bean;

import java.io.Serializable;

//请求结果实体类
public class ResultBean implements Serializable {
    private String result;
    private String message;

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
}
