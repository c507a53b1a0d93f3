/*
 * Carries a result string, a message and the yylist list of ClassifyListBean entries; nothing is
 * validated, so any field whose setter never runs stays null and callers must check it before
 * iterating.
 */
package com.tormevo.bean;

import java.io.Serializable;
import java.util.List;

//分类下的app列表
public class ClassifyListJson implements Serializable {
    private String result;
    private String message;
    private List<ClassifyListBean> yylist;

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

    public List<ClassifyListBean> getYylist() {
        return yylist;
    }

    public void setYylist(List<ClassifyListBean> yylist) {
        this.yylist = yylist;
    }
}
