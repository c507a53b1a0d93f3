/*
 * Mutable holder for one category: an id, a display name, an English name and a picture reference,
 * all strings with no checks; each getter returns exactly what its setter stored, and null before
 * any set.
 */
package com.tormevo.bean;

import java.io.Serializable;

//分类实体类
public class ClassifyBean implements Serializable {
    private String id;          //分类id
    private String typename;          //分类名字
    private String en_name;          //英文名
    private String pic;          //图片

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

    public String getEn_name() {
        return en_name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
