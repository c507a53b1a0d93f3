/*
 * Carries one entry as seventeen independent String fields, each read and written through a getter
 * and setter pair that stores the argument as given. No field depends on another and nothing
 * validates input, so empty strings and nulls pass through unchanged and an unset field reads back
 * as null. The field set matches RankingBean.RankingItem's, minus start.
 */
package com.tormevo.bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so any field change alters the derived ID and
 * older serialized copies fail to load.
 */
public class ClassifyListBean implements Serializable {


    private String id;              //分类标签id
    /**
     * Kept as a String, so numeric use needs parsing first, and a non-numeric or empty value makes
     * Integer.parseInt throw NumberFormatException.
     */
    private String andr_size;          //app大小
    /**
     * Yes/no values here are plain text; compare with equals, since == tests object identity and
     * two equal strings may be different objects.
     */
    private String is_tj;              //是否推荐
    private String ms;                  //app推荐语
    private String app_logo;           //app logo
    private String app_name;           //app名字
    private String number;             //app的编号
    private String wallet;
    private String andr_url;
    /**
     * Ordering versions with String.compareTo goes by characters: "1.10" sorts before "1.9"
     * because '1' comes before '9'.
     */
    private String andr_banben;        //app版本
    private String tj_ms;
    private String times;
    private String contents;
    private String is_hot;
    private String types;
    private String andr_apk;
    private String andr_baoname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTj_ms() {
        return tj_ms;
    }

    public void setTj_ms(String tj_ms) {
        this.tj_ms = tj_ms;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getIs_tj() {
        return is_tj;
    }

    public void setIs_tj(String is_tj) {
        this.is_tj = is_tj;
    }

    public String getMs() {
        return ms;
    }

    public void setMs(String ms) {
        this.ms = ms;
    }

    public String getIs_hot() {
        return is_hot;
    }

    public void setIs_hot(String is_hot) {
        this.is_hot = is_hot;
    }

    public String getApp_logo() {
        return app_logo;
    }

    public void setApp_logo(String app_logo) {
        this.app_logo = app_logo;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getWallet() {
        return wallet;
    }

    public void setWallet(String wallet) {
        this.wallet = wallet;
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

    public String getAndr_baoname() {
        return andr_baoname;
    }

    public void setAndr_baoname(String andr_baoname) {
        this.andr_baoname = andr_baoname;
    }

    public String getAndr_size() {
        return andr_size;
    }

    public void setAndr_size(String andr_size) {
        this.andr_size = andr_size;
    }
}
