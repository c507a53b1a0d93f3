/*
 * Describes one ranking group as seven string fields plus applist, a list of RankingItem entries.
 * RankingItem is a non-static inner class, so each entry is created through an existing
 * RankingBean (ranking.new RankingItem()) and keeps a hidden reference to it. Both classes are
 * plain holders filled by setters with no validation. The only behaviour is toString: the outer
 * method embeds the list's text, which calls each item's toString.
 */
package com.tormevo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing works only if the List given to setApplist and every element in it are serializable;
 * with no serialVersionUID declared, any field change makes earlier serialized copies unreadable.
 */
public class RankingBean implements Serializable {
    private String id;              //排行类型id
    private String level;
    private String typename;          //排行榜名字
    private String en_name;            //英文区别字母
    private String times;
    private String pic;                //图片
    private String is_sytj;

    /**
     * Null until setApplist runs, so getApplist().size() throws NullPointerException on a fresh
     * bean; the setter stores the caller's list object itself, so later edits to that list show up
     * here.
     */
    private List<RankingItem> applist;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getEn_name() {
        return en_name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getIs_sytj() {
        return is_sytj;
    }

    public void setIs_sytj(String is_sytj) {
        this.is_sytj = is_sytj;
    }

    /**
     * Returns the stored reference rather than a copy, so adding or removing through the result
     * changes this bean's list in place.
     */
    public List<RankingItem> getApplist() {
        return applist;
    }

    public void setApplist(List<RankingItem> applist) {
        this.applist = applist;
    }

    @Override
    public String toString() {
        // Wraps each string in single quotes, and a null field prints as the text null, e.g.
        // id='null'. The applist part comes from the list's own toString, which for java.util
        // lists gives [RankingItem{...}, RankingItem{...}], or plain null when no list was set.
        return "RankingBean{" +
                "id='" + id + '\'' +
                ", level='" + level + '\'' +
                ", typename='" + typename + '\'' +
                ", en_name='" + en_name + '\'' +
                ", times='" + times + '\'' +
                ", pic='" + pic + '\'' +
                ", is_sytj='" + is_sytj + '\'' +
                ", applist=" + applist +
                '}';
    }

    //子条目
    public class RankingItem implements Serializable {

        /**
         * Every field of this item is a String stored as given; the set equals ClassifyListBean's
         * seventeen fields plus start, so copying between the two types leaves start with no
         * counterpart.
         */
        private String id;              //app的id值
        private String contents;
        /**
         * Held as text, so convert it before any arithmetic or sorting by magnitude.
         */
        private String andr_size;          //app大小
        /**
         * A string rather than a boolean, so test it with equals against the expected text; ==
         * compares object identity and can fail for equal text.
         */
        private String is_tj;              //是否推荐
        private String ms;                  //app推荐语
        private String app_logo;           //app logo
        private String app_name;           //app名字
        private String number;             //app的编号
        private String wallet;
        private String andr_url;
        /**
         * Compared as text, versions order by characters, not by number: "10".compareTo("9") is
         * negative because '1' sorts before '9'.
         */
        private String andr_banben;        //app版本
        private String tj_ms;
        private String times;
        private String start;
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

        public String getContents() {
            return contents;
        }

        public void setContents(String contents) {
            this.contents = contents;
        }

        public String getAndr_size() {
            return andr_size;
        }

        public void setAndr_size(String andr_size) {
            this.andr_size = andr_size;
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

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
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

        public String getStart() {
            return start;
        }

        public void setStart(String start) {
            this.start = start;
        }

        public String getIs_hot() {
            return is_hot;
        }

        public void setIs_hot(String is_hot) {
            this.is_hot = is_hot;
        }

        public String getTypes() {
            return types;
        }

        public void setTypes(String types) {
            this.types = types;
        }

        public String getAndr_apk() {
            return andr_apk;
        }

        public void setAndr_apk(String andr_apk) {
            this.andr_apk = andr_apk;
        }

        @Override
        public String toString() {
            // Prints seventeen of the eighteen fields, leaving out andr_baoname and placing id
            // after wallet rather than first; an unset field shows as 'null' inside its quotes.
            return "RankingItem{" +
                    "contents='" + contents + '\'' +
                    ", andr_size='" + andr_size + '\'' +
                    ", is_tj='" + is_tj + '\'' +
                    ", ms='" + ms + '\'' +
                    ", app_logo='" + app_logo + '\'' +
                    ", app_name='" + app_name + '\'' +
                    ", number='" + number + '\'' +
                    ", wallet='" + wallet + '\'' +
                    ", id='" + id + '\'' +
                    ", andr_url='" + andr_url + '\'' +
                    ", andr_banben='" + andr_banben + '\'' +
                    ", tj_ms='" + tj_ms + '\'' +
                    ", times='" + times + '\'' +
                    ", start='" + start + '\'' +
                    ", is_hot='" + is_hot + '\'' +
                    ", types='" + types + '\'' +
                    ", andr_apk='" + andr_apk + '\'' +
                    '}';
        }
    }
}
