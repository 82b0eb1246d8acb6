/*
 * Serializable record of one homework content entry: text, author name and image, ids, int flags,
 * a floor number and a list of attachments. Accessors store and return values unchanged, and
 * FLMsgManager keeps a list of these.
 */
package com.telvotia.fippedclassroom.model;

import java.io.Serializable;
import java.util.List;

public class StudentHomeWorkContent implements Serializable{
    /**
     * floor is a plain int kept as set; no ordering or numbering is computed here.
     */
    private int floor;
    private String createtime;

    public String getVoicename() {
        return voicename;
    }

    public void setVoicename(String voicename) {
        this.voicename = voicename;
    }

    private String voicename;

    private String nickName;
    private String homeworkcontent;
    private int id;
    /**
     * ismytask and isview are raw ints, in the same int flag style as the other entities.
     */
    private int ismytask;
    private int isview;

    public List<AttachmentInfo> getFileList() {
        return fileList;
    }

    public void setFileList(List<AttachmentInfo> fileList) {
        this.fileList = fileList;
    }

    /**
     * Stored and returned by reference; serializing this object succeeds only if the list and each
     * AttachmentInfo in it are serializable.
     */
    private List<AttachmentInfo> fileList;
    private int mesgid;
    private int role;

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public String getHomeworkcontent() {
        return homeworkcontent;
    }

    public void setHomeworkcontent(String homeworkcontent) {
        this.homeworkcontent = homeworkcontent;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIsmytask() {
        return ismytask;
    }

    public void setIsmytask(int ismytask) {
        this.ismytask = ismytask;
    }

    public int getIsview() {
        return isview;
    }

    public void setIsview(int isview) {
        this.isview = isview;
    }


    public int getMesgid() {
        return mesgid;
    }

    public void setMesgid(int mesgid) {
        this.mesgid = mesgid;
    }
    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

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

    private String minImageURL;

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    private int userid;
}
