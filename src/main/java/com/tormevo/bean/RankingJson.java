/*
 * Holds a result string and message plus two lists: fllist of RankingBean groups and hot of
 * RankingBean.RankingItem, an item type nested inside RankingBean. Each list is stored by
 * reference and is null until set, so callers must check them separately.
 */
package com.tormevo.bean;

import java.io.Serializable;
import java.util.List;

//排行榜
public class RankingJson implements Serializable {
    private String result;
    private String message;
    private List<RankingBean> fllist;          //排行榜
    private List<RankingBean.RankingItem> hot;          //热门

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

    public List<RankingBean> getFllist() {
        return fllist;
    }

    public void setFllist(List<RankingBean> fllist) {
        this.fllist = fllist;
    }

    public List<RankingBean.RankingItem> getHot() {
        return hot;
    }

    public void setHot(List<RankingBean.RankingItem> hot) {
        this.hot = hot;
    }
}
