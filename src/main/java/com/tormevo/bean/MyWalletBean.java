/*
 * Holds wallet data: result and message, the qb_money count and isxs value, WalletInfo records and
 * EmailInfo address entries. The count and isxs are strings, so numeric or flag use means parsing
 * in the caller, which must handle null or malformed text. The nested types are static and
 * Serializable so the whole object can go through Java serialization.
 */
package com.tormevo.bean;

import java.io.Serializable;
import java.util.List;

//我的钱包
public class MyWalletBean implements Serializable {
    private String result;
    private String message;
    private String qb_money;          //糖果数
    private String isxs;          //是否显示地址
    private List<WalletInfo> info;          //糖果记录
    private List<EmailInfo> qbinfo;          //钱包地址: eth, eos, neo, qtum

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

    public String getQb_money() {
        return qb_money;
    }

    public void setQb_money(String qb_money) {
        this.qb_money = qb_money;
    }

    public String getIsxs() {
        return isxs;
    }

    public void setIsxs(String isxs) {
        this.isxs = isxs;
    }

    public List<WalletInfo> getInfo() {
        return info;
    }

    public void setInfo(List<WalletInfo> info) {
        this.info = info;
    }

    public List<EmailInfo> getQbinfo() {
        return qbinfo;
    }

    public void setQbinfo(List<EmailInfo> qbinfo) {
        this.qbinfo = qbinfo;
    }

    /**
     * One record line of ms, money and times strings; money is not parsed, so totals over the list
     * need a conversion that tolerates null.
     */
    public static class WalletInfo implements Serializable {
        private String ms;
        private String money;
        private String times;

        public String getMs() {
            return ms;
        }

        public void setMs(String ms) {
            this.ms = ms;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getTimes() {
            return times;
        }

        public void setTimes(String times) {
            this.times = times;
        }
    }

    /**
     * One address entry: qb_url plus its own isxs string, separate from the outer isxs, so each
     * address carries a value of its own.
     */
    public static class EmailInfo implements Serializable {
        private String isxs;
        private String qb_url;

        public String getIsxs() {
            return isxs;
        }

        public void setIsxs(String isxs) {
            this.isxs = isxs;
        }

        public String getQb_url() {
            return qb_url;
        }

        public void setQb_url(String qb_url) {
            this.qb_url = qb_url;
        }
    }
}
