/*
 * Serializable record of comment data: ids, user ids, names, texts, times and int flags, with
 * plain accessors except for three text fields. Those three getters turn HTML into plain text and
 * write the result back into the field, so the stored value changes on the first read. The setters
 * always store text unchanged.
 */
package com.telvotia.fippedclassroom.model;

import android.text.Html;

import java.io.Serializable;

public class CommentEntity implements Serializable{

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
    /**
     * delflg, isread and iszan are kept as raw ints exactly as set; this class gives them no
     * meaning.
     */
    private int delflg;
    private int id;
    private int isread;
    private int iszan;
    private String minImageURL;
    private int userid;
    private int zancount;

    /**
     * Converts with Html.fromHtml on every call and overwrites the field, so a stored "a &amp; b"
     * reads as "a & b" and stays that way afterwards; a null field is returned as null without
     * conversion.
     */
    public String getBcommentcontent() {
        if( this.bcommentcontent!=null){
            this.bcommentcontent =Html.fromHtml(this.bcommentcontent).toString();
        }
        return bcommentcontent;
    }
    public void setBcommentcontent(String bcommentcontent) {
        this.bcommentcontent = bcommentcontent;
    }
    /**
     * Same convert-and-store step as getBcommentcontent, applied to the blog text.
     */
    public String getBlogcontent() {
        if( this.blogcontent!=null){
            this.blogcontent =Html.fromHtml(this.blogcontent).toString();
        }
        return blogcontent;
    }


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
    /**
     * Same convert-and-store step, applied to the comment text; serializing the object after a
     * read writes the converted text, not the original.
     */
    public String getCommentcontent() {
        if( this.commentcontent != null) {
            this.commentcontent =Html.fromHtml(this.commentcontent).toString();
        }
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
    public String getCreatetime() {
        return createtime;
    }
    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
    public int getDelflg() {
        return delflg;
    }
    public void setDelflg(int delflg) {
        this.delflg = delflg;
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
    public int getIszan() {
        return iszan;
    }
    public void setIszan(int iszan) {
        this.iszan = iszan;
    }
    public String getMinImageURL() {
        return minImageURL;
    }
    public void setMinImageURL(String minImageURL) {
        this.minImageURL = minImageURL;
    }
    public int getUserid() {
        return userid;
    }
    public void setUserid(int userid) {
        this.userid = userid;
    }
    public int getZancount() {
        return zancount;
    }
    public void setZancount(int zancount) {
        this.zancount = zancount;
    }
}
