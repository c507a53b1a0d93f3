/*
 * One home-page group: a category id, a type name and its list of App entries. App declares no
 * members of its own, so each App carries exactly the fields and accessors of ClassifyListBean.
 */
package com.tormevo.bean;

import java.io.Serializable;
import java.util.List;

//首页的一个分类
public class HomeApplicationBean implements Serializable {
    private String id;          //分类id
    private String typename;
    private List<App> applist;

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

    public List<App> getApplist() {
        return applist;
    }

    public void setApplist(List<App> applist) {
        this.applist = applist;
    }

    //app, 与分类列表的app相同
    public static class App extends ClassifyListBean {
    }
}
