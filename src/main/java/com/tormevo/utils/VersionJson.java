/*
 * Holds the version-check response as five string fields with plain getters and setters;
 * implementing Serializable lets it be put into an Intent or Bundle extra.
 */
package com.tormevo.utils;

import java.io.Serializable;

/**
 * 版本检测返回
 */
public class VersionJson implements Serializable {

    private String result;
    private String message;
    private String versionname;     //服务器版本名
    /**
     * Kept as a string, like the result of SystemUtils.getVersionCode, so comparing versions
     * numerically needs Integer.parseInt on both sides.
     */
    private String versioncode;     //服务器版本号
    private String downpath;        //安装包路径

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

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public String getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(String versioncode) {
        this.versioncode = versioncode;
    }

    public String getDownpath() {
        return downpath;
    }

    public void setDownpath(String downpath) {
        this.downpath = downpath;
    }
}
