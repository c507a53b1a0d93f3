/*
 * Gathers the parts of a home response: a result string and message, two Banner lists, the
 * typelist of HomeApplicationBean groups and one TjType. The nested Banner and TjType are static
 * and Serializable, which Java serialization requires since the outer object holds them as fields.
 * Every field is a plain reference with no default, so each list and tj_type is null until its
 * setter runs.
 */
package com.tormevo.bean;

import java.io.Serializable;
import java.util.List;

//首页
public class HomeApplicationJson implements Serializable {
    private String result;
    private String message;
    private List<Banner> bannerlist;          //轮播图
    private List<Banner> ggw;          //广告位
    private List<HomeApplicationBean> typelist;          //5个分类
    private TjType tj_type;          //币能兑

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

    public List<Banner> getBannerlist() {
        return bannerlist;
    }

    public void setBannerlist(List<Banner> bannerlist) {
        this.bannerlist = bannerlist;
    }

    public List<Banner> getGgw() {
        return ggw;
    }

    public void setGgw(List<Banner> ggw) {
        this.ggw = ggw;
    }

    public List<HomeApplicationBean> getTypelist() {
        return typelist;
    }

    public void setTypelist(List<HomeApplicationBean> typelist) {
        this.typelist = typelist;
    }

    public TjType getTj_type() {
        return tj_type;
    }

    public void setTj_type(TjType tj_type) {
        this.tj_type = tj_type;
    }

    /**
     * A picture reference paired with a url string; both banner lists use this one type, so
     * handling written for one list fits the other.
     */
    public static class Banner implements Serializable {
        private String pic;
        private String url;

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Only an id and a type name, with no list of apps, unlike HomeApplicationBean.
     */
    public static class TjType implements Serializable {
        private String id;
        private String typename;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTypename() {
            return typename;
        }

        public void setTypename(String typename) {
            this.typename = typename;
        }
    }
}
