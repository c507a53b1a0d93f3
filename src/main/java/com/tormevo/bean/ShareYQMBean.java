/*
 * Single-field holder for a share_id string, null until setShare_id runs, with no check on its
 * format.
 */
package com.tormevo.bean;

import java.io.Serializable;

//OpenInstall 带来的邀请数据
public class ShareYQMBean implements Serializable {
    private String share_id;          //邀请人的邀请码

    public String getShare_id() {
        return share_id;
    }

    public void setShare_id(String share_id) {
        this.share_id = share_id;
    }
}
