/*
 * Holds five string fields, named like five of ApplicationBean.DownUrl's nine, set and read
 * through plain accessors with no checks; each stays null until its setter runs.
 */
package com.tormevo.bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so adding, removing or renaming a field changes
 * the derived ID and earlier serialized copies no longer load.
 */
public class AppInfoBean implements Serializable {

    private String id;            //系统游戏的id值
    private String andr_baoname;       //现在软件包名
    private String andr_url;           //现在软件url
    private String andr_apk;           //现在apk名字
    private String andr_banben;        //app版本


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAndr_baoname() {
        return andr_baoname;
    }

    public void setAndr_baoname(String andr_baoname) {
        this.andr_baoname = andr_baoname;
    }

    public String getAndr_url() {
        return andr_url;
    }

    public void setAndr_url(String andr_url) {
        this.andr_url = andr_url;
    }

    public String getAndr_apk() {
        return andr_apk;
    }

    public void setAndr_apk(String andr_apk) {
        this.andr_apk = andr_apk;
    }

    public String getAndr_banben() {
        return andr_banben;
    }

    public void setAndr_banben(String andr_banben) {
        this.andr_banben = andr_banben;
    }
}
