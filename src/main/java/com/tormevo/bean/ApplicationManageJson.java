/*
 * Models the app-management reply for Gson and Serializable: result and message strings plus
 * applist, whose entries are ApplicationManageBean, a subclass of Manage that adds nothing. Manage
 * holds an app id and an is_update flag. Its ListBean carries the logo, name, ms text and wallet;
 * its VerinfoBean carries the Android size, apk, package-name and version fields. Every value
 * stays a string, so sizes and versions are not parsed as numbers here.
 */
package com.tormevo.bean;

import java.io.Serializable;
import java.util.List;

//应用管理
public class ApplicationManageJson implements Serializable {
    private String result;
    private String message;
    /**
     * Declared with the subclass so Gson builds ApplicationManageBean entries that can go straight
     * to the adapter; since the subclass adds no fields, the JSON is read exactly as for Manage.
     */
    private List<ApplicationManageBean> applist;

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

    public List<ApplicationManageBean> getApplist() {
        return applist;
    }

    public void setApplist(List<ApplicationManageBean> applist) {
        this.applist = applist;
    }

    /**
     * Static, so the top-level ApplicationManageBean can extend it and instances need no outer
     * object.
     */
    public static class Manage implements Serializable {
        private String id;          //app的id
        /**
         * Compare it as text with "1" or "2"; it is null when the reply omits the key.
         */
        private String is_update;          //1 有新版本, 2 最新
        /**
         * Display data for the app, read from the "list" key as a single object rather than an
         * array.
         */
        private ListBean list;
        /**
         * Version data from the "verinfo" key; its fields are strings, so any size or version
         * comparison must parse them first.
         */
        private VerinfoBean verinfo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIs_update() {
            return is_update;
        }

        public void setIs_update(String is_update) {
            this.is_update = is_update;
        }

        public ListBean getList() {
            return list;
        }

        public void setList(ListBean list) {
            this.list = list;
        }

        public VerinfoBean getVerinfo() {
            return verinfo;
        }

        public void setVerinfo(VerinfoBean verinfo) {
            this.verinfo = verinfo;
        }

        public static class ListBean implements Serializable {
            private String app_logo;
            private String app_name;
            private String ms;
            private String wallet;

            public String getApp_logo() {
                return app_logo;
            }

            public void setApp_logo(String app_logo) {
                this.app_logo = app_logo;
            }

            public String getApp_name() {
                return app_name;
            }

            public void setApp_name(String app_name) {
                this.app_name = app_name;
            }

            public String getMs() {
                return ms;
            }

            public void setMs(String ms) {
                this.ms = ms;
            }

            public String getWallet() {
                return wallet;
            }

            public void setWallet(String wallet) {
                this.wallet = wallet;
            }
        }

        public static class VerinfoBean implements Serializable {
            private String andr_size;
            private String andr_apk;
            private String andr_baoname;
            private String andr_banben;

            public String getAndr_size() {
                return andr_size;
            }

            public void setAndr_size(String andr_size) {
                this.andr_size = andr_size;
            }

            public String getAndr_apk() {
                return andr_apk;
            }

            public void setAndr_apk(String andr_apk) {
                this.andr_apk = andr_apk;
            }

            public String getAndr_baoname() {
                return andr_baoname;
            }

            public void setAndr_baoname(String andr_baoname) {
                this.andr_baoname = andr_baoname;
            }

            public String getAndr_banben() {
                return andr_banben;
            }

            public void setAndr_banben(String andr_banben) {
                this.andr_banben = andr_banben;
            }
        }
    }
}
