/*
 * Holds result and message, the upnum count as text, and one nested Userinfo record. getUserinfo
 * returns null until setUserinfo runs, so callers check it before reading any user field, and
 * upnum needs parsing before any arithmetic.
 */
package com.tormevo.bean;

import java.io.Serializable;

//登录注册结果实体类
public class UserInfoBean implements Serializable {
    private String result;
    private String message;
    private String upnum;          //可更新app数量
    private Userinfo userinfo;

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

    public String getUpnum() {
        return upnum;
    }

    public void setUpnum(String upnum) {
        this.upnum = upnum;
    }

    public Userinfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(Userinfo userinfo) {
        this.userinfo = userinfo;
    }

    /**
     * Static nested Serializable record with id, username, telphone, u_pic and wallet, every one a
     * string; wallet holds a count as text, so arithmetic on it needs parsing that tolerates null
     * or malformed values. Being Serializable lets the outer object serialize with it.
     */
    public static class Userinfo implements Serializable {
        private String id;          //用户id
        private String username;
        private String telphone;
        private String u_pic;          //头像
        private String wallet;          //糖果数

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getTelphone() {
            return telphone;
        }

        public void setTelphone(String telphone) {
            this.telphone = telphone;
        }

        public String getU_pic() {
            return u_pic;
        }

        public void setU_pic(String u_pic) {
            this.u_pic = u_pic;
        }

        public String getWallet() {
            return wallet;
        }

        public void setWallet(String wallet) {
            this.wallet = wallet;
        }
    }
}
