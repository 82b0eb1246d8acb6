/*
 * Serializable wrapper pairing an array of attachment strings with one NoticeInfo, which holds an
 * id, name, content, voice name and creation time.
 */
package com.telvotia.fippedclassroom.model;

import java.io.Serializable;

/**
 * 公告实体类
 */
public class NoticePojo  implements Serializable{
    /**
     * Attachment entries as plain strings; the getter returns the same array reference that was
     * set, null included.
     */
    private String [] attachmentInfoList;
    private NoticeInfo fzMesgDetailInfo;
    public String[] getAttachmentInfoList() {
        return attachmentInfoList;
    }
    public void setAttachmentInfoList(String[] attachmentInfoList) {
        this.attachmentInfoList = attachmentInfoList;
    }
    public NoticeInfo getFzMesgDetailInfo() {
        return fzMesgDetailInfo;
    }
    public void setFzMesgDetailInfo(NoticeInfo fzMesgDetailInfo) {
        this.fzMesgDetailInfo = fzMesgDetailInfo;
    }
    /**
     * A non-static inner class, so each NoticeInfo is bound to an enclosing NoticePojo; it needs
     * one to be created, and Java serialization of a NoticeInfo also writes that enclosing object.
     */
    public class NoticeInfo implements Serializable{
        private String createtime;
        public String getVoicename() {
            return voicename;
        }

        public void setVoicename(String voicename) {
            this.voicename = voicename;
        }

        private String voicename;
        private int id;
        private String mesgcontent;
        private String mesgname;
        public String getCreatetime() {
            return createtime;
        }
        public void setCreatetime(String createtime) {
            this.createtime = createtime;
        }
        public int getId() {
            return id;
        }
        public void setId(int id) {
            this.id = id;
        }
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

    }
}
