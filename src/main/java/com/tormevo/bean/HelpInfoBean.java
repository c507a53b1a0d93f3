/*
 * Wraps a result string and message around one nested Info object of contact details. getInfo
 * returns null until setInfo runs, so readers check it before reaching the telegram, picture or
 * code fields.
 */
package com.tormevo.bean;

import java.io.Serializable;

//小助手实体类
public class HelpInfoBean implements Serializable {
    private String result;
    private String message;
    private Info info;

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

    public Info getInfo() {
        return info;
    }

    public void setInfo(Info info) {
        this.info = info;
    }

    /**
     * Static nested, so it can be built without an outer instance; it implements Serializable
     * itself because Java serialization of the outer object also writes this field.
     */
    public static class Info implements Serializable {
        private String telegram;
        private String pic;          //微信二维码
        private String wx_code;          //微信号

        public String getTelegram() {
            return telegram;
        }

        public void setTelegram(String telegram) {
            this.telegram = telegram;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getWx_code() {
            return wx_code;
        }

        public void setWx_code(String wx_code) {
            this.wx_code = wx_code;
        }
    }
}
