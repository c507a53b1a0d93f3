/*
 * Holds a result string, a message and the xmf list of ProjectMediaBean entries. The entry type is
 * a static nested Serializable class, so the list can be serialized with the outer object; the
 * list is stored and returned by reference.
 */
package com.tormevo.bean;

import java.io.Serializable;
import java.util.List;

//公众号(项目方 / 自媒体)
public class ProjectMediaJson implements Serializable {
    private String result;
    private String message;
    private List<ProjectMediaBean> xmf;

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

    public List<ProjectMediaBean> getXmf() {
        return xmf;
    }

    public void setXmf(List<ProjectMediaBean> xmf) {
        this.xmf = xmf;
    }

    /**
     * One account entry with id, title, the ms summary and a pic reference, all strings; none is
     * checked, so an absent value reaches the display code as null.
     */
    public static class ProjectMediaBean implements Serializable {
        private String id;
        private String title;
        private String ms;          //简介
        private String pic;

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
    }
}
