/*
 * Models one saved news item for Gson and Serializable. The outer fields hold the save record's
 * own id, the saved news id and a times value. The nested SclistBean carries the item's title, its
 * ms text, its own times value and its picture. Gson maps fields to JSON keys by name, so the
 * names must match the reply.
 */
package com.tormevo.bean;

import java.io.Serializable;

//收藏的快讯 / 币看
public class AlertsCollectBean implements Serializable {
    private String id;          //收藏的id
    private String newsid;          //新闻的id
    private String times;
    private SclistBean sclist;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public SclistBean getSclist() {
        return sclist;
    }

    public void setSclist(SclistBean sclist) {
        this.sclist = sclist;
    }

    /**
     * Nested object read from the "sclist" key; it is static, so it can be created without an
     * AlertsCollectBean instance.
     */
    public static class SclistBean implements Serializable {
        private String title;
        private String ms;
        private String times;
        private String news_pic;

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

        public String getTimes() {
            return times;
        }

        public void setTimes(String times) {
            this.times = times;
        }

        public String getNews_pic() {
            return news_pic;
        }

        public void setNews_pic(String news_pic) {
            this.news_pic = news_pic;
        }
    }
}
