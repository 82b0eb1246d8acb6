package com.telvotia.fippedclassroom.model;

import java.io.Serializable;

/**
 * 附件信息: one file attached to a notice, a homework or a homework answer. The JSON keys are the
 * field names (id, delflg, filetype, mesgreplyid, messageid, name, pathname, size, uploaddate,
 * userid); pathname is relative to the server root.
 */
public class AttachmentInfo implements Serializable {
    private int id;
    private int delflg;
    private int filetype;
    private int mesgreplyid;
    private int messageid;
    private String name;
    private String pathname;
    private int size;
    private String uploaddate;
    private int userid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDelflg() {
        return delflg;
    }

    public void setDelflg(int delflg) {
        this.delflg = delflg;
    }

    public void setFiletype(int filetype) {
        this.filetype = filetype;
    }

    public void setMesgreplyid(int mesgreplyid) {
        this.mesgreplyid = mesgreplyid;
    }

    public void setMessageid(int messageid) {
        this.messageid = messageid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPathname() {
        return pathname;
    }

    public void setPathname(String pathname) {
        this.pathname = pathname;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setUploaddate(String uploaddate) {
        this.uploaddate = uploaddate;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }
}
