/*
 * Models the news-alert reply for Gson and Serializable: result and message strings plus zxlist, a
 * list of ZxlistBean groups. Each group holds a date in times and that date's alerts in kx. Each
 * KxBean alert carries id, times, title, ms content, pic and is_fav. Every value is a string, so
 * callers compare values as text, and any key missing from the reply stays null.
 */
package com.tormevo.bean;

import java.io.Serializable;
import java.util.List;

//快讯, 按日期分组
public class AlertsJson implements Serializable {
    private String result;
    private String message;
    private List<ZxlistBean> zxlist;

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

    public List<ZxlistBean> getZxlist() {
        return zxlist;
    }

    public void setZxlist(List<ZxlistBean> zxlist) {
        this.zxlist = zxlist;
    }

    /**
     * One date group; the grouping comes from the reply itself, since nothing here sorts or
     * groups.
     */
    public static class ZxlistBean implements Serializable {
        private String times;          //日期
        private List<KxBean> kx;

        public String getTimes() {
            return times;
        }

        public void setTimes(String times) {
            this.times = times;
        }

        public List<KxBean> getKx() {
            return kx;
        }

        public void setKx(List<KxBean> kx) {
            this.kx = kx;
        }

        /**
         * Nested two levels deep because the JSON puts each alert inside a date group's kx array.
         */
        public static class KxBean implements Serializable {
            private String id;
            private String times;
            private String title;
            private String ms;          //内容
            private String pic;
            /**
             * Holds the text "1" or "2", so compare it with equals; it is null when the key is
             * missing.
             */
            private String is_fav;          //1 已收藏, 2 未收藏

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getTimes() {
                return times;
            }

            public void setTimes(String times) {
                this.times = times;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getMs() {
                return ms;
            }

            public void setMs(String ms) {
                this.ms = ms;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getIs_fav() {
                return is_fav;
            }

            public void setIs_fav(String is_fav) {
                this.is_fav = is_fav;
            }
        }
    }
}
