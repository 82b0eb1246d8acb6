/*
 * Serializable record of reply data with the same ids, names, texts and times as CommentEntity.
 * Unlike that class, every getter here returns the stored value unchanged, so HTML in the text
 * fields is not stripped. It also differs in members: isread is a boolean, role is added and
 * delflg is absent.
 */
package com.telvotia.fippedclassroom.model;

import java.io.Serializable;

public class ReplyEntity implements Serializable{
    private static final String TAG = ReplyEntity.class
            .getSimpleName();
    private String btruenickname;
    private String truenickname;
    private String bcommentcontent;
    private String blogcontent;
    private int blogid;
    private String blogtime;
    private int buserid;
    private String commentcontent;
    private int commentid;
    private String createtime;
    private int id;

    /**
     * iszan and zancount are ints stored as given; nothing here relates one to the other.
     */
    private int iszan;
    public int getIszan() {
        return iszan;
    }
    public void setIszan(int iszan) {
        this.iszan = iszan;
    }
    public int getUserid() {
        return userid;
    }
    public void setUserid(int userid) {
        this.userid = userid;
    }

    private int userid;
    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getCreatetime() {
        return createtime;
    }
    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
    /**
     * Boolean accessor for isread; it reads false until set, while CommentEntity keeps the same
     * field as an int.
     */
    public boolean isIsread() {
        return isread;
    }
    public void setIsread(boolean isread) {
        this.isread = isread;
    }
    public String getMinImageURL() {
        return minImageURL;
    }
    public void setMinImageURL(String minImageURL) {
        this.minImageURL = minImageURL;
    }
    private boolean isread;
    private String minImageURL;
    public int getRole() {
        return role;
    }
    public void setRole(int role) {
        this.role = role;
    }
    /**
     * role has no counterpart in CommentEntity and stays 0 until set.
     */
    private int role;
    private int zancount;
    public String getBtruenickname() {
        return btruenickname;
    }
    public void setBtruenickname(String btruenickname) {
        this.btruenickname = btruenickname;
    }
    public String getTruenickname() {
        return truenickname;
    }
    public void setTruenickname(String truenickname) {
        this.truenickname = truenickname;
    }
    /**
     * Unlike CommentEntity, no Html.fromHtml conversion happens here, so any markup in the stored
     * text reaches the caller as is.
     */
    public String getBcommentcontent() {
        return bcommentcontent;
    }
    public void setBcommentcontent(String bcommentcontent) {
        this.bcommentcontent = bcommentcontent;
    }
    public String getBlogcontent() {
        return blogcontent;
    }
    public void setBlogcontent(String blogcontent) {
        this.blogcontent = blogcontent;
    }
    public int getBlogid() {
        return blogid;
    }
    public void setBlogid(int blogid) {
        this.blogid = blogid;
    }
    public String getBlogtime() {
        return blogtime;
    }
    public void setBlogtime(String blogtime) {
        this.blogtime = blogtime;
    }
    public int getBuserid() {
        return buserid;
    }
    public void setBuserid(int buserid) {
        this.buserid = buserid;
    }
    public String getCommentcontent() {
        return commentcontent;
    }
    public void setCommentcontent(String commentcontent) {
        this.commentcontent = commentcontent;
    }

    public int getCommentid() {
        return commentid;
    }
    public void setCommentid(int commentid) {
        this.commentid = commentid;
    }
    public int getZancount() {
        return zancount;
    }
    public void setZancount(int zancount) {
        this.zancount = zancount;
    }

}
