/*
 * Maps one homework record to a row of the homework_entity table through the ab ORM annotations,
 * with one column per field. Each column name is the same as its field name, including the
 * mixed-case nickName and minImageURL. Fields and accessors are interleaved, which has no effect
 * on the mapping. The class is also serializable, so an instance can be passed as a whole.
 */
package com.telvotia.fippedclassroom.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

import java.io.Serializable;

@Table(name = "homework_entity")
public class HomeWorkEntity implements Serializable {
    @Id
    @Column(name = "_id")
    private int _id;
    @Column(name = "id")
    private int id;
    @Column(name = "userid")
    private int userid;
    /** The class whose list the row was cached from; the server's rows do not carry it. */
    @Column(name = "classid")
    private int classid;

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * Declared after its accessors; the annotations sit on the field itself, so its position in
     * the class does not matter.
     */
    @Column(name = "role")
    private int role;
    public int getOnlinesubmittype() {
        return onlinesubmittype;
    }

    public void setOnlinesubmittype(int onlinesubmittype) {
        this.onlinesubmittype = onlinesubmittype;
    }

    @Column(name = "onlinesubmittype")
    private int onlinesubmittype;

    public String getVoicename() {
        return voicename;
    }

    public void setVoicename(String voicename) {
        this.voicename = voicename;
    }

    @Column(name = "voicename")
    private String voicename;

    @Column(name = "nickName")
    private String nickName;

    @Column(name = "mesgcontent")
    private String mesgcontent;



    /**
     * Time values such as createtime, toptime and time are stored as strings; nothing here parses
     * or compares them.
     */
    @Column(name = "createtime")
    private String createtime;
    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    @Column(name = "mesgname")
    private String mesgname;

    @Column(name = "viewnum")
    private int viewnum;

    @Column(name = "toptime")
    private String toptime;

    public int getIsfile() {
        return isfile;
    }

    public void setIsfile(int isfile) {
        this.isfile = isfile;
    }

    public int getIsmytop() {
        return ismytop;
    }

    public void setIsmytop(int ismytop) {
        this.ismytop = ismytop;
    }

    /**
     * Flag-like values such as isfile, ismytop, isvoice, isread and istop are plain ints stored as
     * given.
     */
    @Column(name = "isfile")
    private int isfile;

    @Column(name = "ismytop")
    private int  ismytop;

    @Column(name = "isvoice")
    private int isvoice;

    public String getMinImageURL() {
        return minImageURL;
    }

    public void setMinImageURL(String minImageURL) {
        this.minImageURL = minImageURL;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Column(name = "minImageURL")
    private String minImageURL;
    @Column(name = "time")
    private String time;
    public String getMesgcontent() {
        return mesgcontent;
    }

    public void setMesgcontent(String mesgcontent) {
        this.mesgcontent = mesgcontent;
    }

    public String getMesgname() {
        return mesgname;
    }

    public void setMesgname(String mesgname) {
        this.mesgname = mesgname;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public int getViewnum() {
        return viewnum;
    }

    public void setViewnum(int viewnum) {
        this.viewnum = viewnum;
    }

    public String getToptime() {
        return toptime;
    }

    public void setToptime(String toptime) {
        this.toptime = toptime;
    }



    public int getMesgtype() {
        return mesgtype;
    }

    public void setMesgtype(int mesgtype) {
        this.mesgtype = mesgtype;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }
    public int getIsvoice() {
        return isvoice;
    }

    public void setIsvoice(int isvoice) {
        this.isvoice = isvoice;
    }
    @Column(name = "mesgtype")
    private int mesgtype;
    @Column(name = "isread")
    private int isread;
    public int getIstop() {
        return istop;
    }

    public void setIstop(int istop) {
        this.istop = istop;
    }



    @Column(name = "istop")
    private int istop;
}
