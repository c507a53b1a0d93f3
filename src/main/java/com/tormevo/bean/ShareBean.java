/*
 * Holds share data alongside a result and message: a title, content text, a picture reference and
 * the ewmurl string. All six fields are independent strings with no checks, so a caller building a
 * share can find any subset null and must choose its own fallback.
 */
package com.tormevo.bean;

import java.io.Serializable;

//分享内容实体类
public class ShareBean implements Serializable {
    private String result;
    private String message;
    private String title;          //分享标题
    private String content;          //分享内容
    private String pic;          //分享图片
    private String ewmurl;          //二维码地址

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getEwmurl() {
        return ewmurl;
    }

    public void setEwmurl(String ewmurl) {
        this.ewmurl = ewmurl;
    }
}
