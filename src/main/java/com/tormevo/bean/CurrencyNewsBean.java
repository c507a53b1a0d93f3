/*
 * One article entry with id, title, picture reference and times, all kept as raw strings; nothing
 * is parsed, so any date or numeric handling of times or id has to convert in the caller and cope
 * with null.
 */
package com.tormevo.bean;

import java.io.Serializable;

//币看文章
public class CurrencyNewsBean implements Serializable {
    private String id;
    private String title;
    private String news_pic;
    private String times;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNews_pic() {
        return news_pic;
    }

    public void setNews_pic(String news_pic) {
        this.news_pic = news_pic;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}
