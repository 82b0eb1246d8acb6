/*
 * Keeps one shared in-memory store of weibo entries, home weibo entries, notices and homework
 * contents. It also keeps flags and counters that callers set to mark new items. getInstance
 * creates the single instance on first use, and the context from that first call serves every
 * later database access. All lists start empty, so the weibo and notice getters read the database
 * cache only after a setter has stored null. saveWeiboCache and saveNotifyCache copy the lists to
 * the database by deleting every cached row, then inserting each element in list order.
 */
package com.telvotia.fippedclassroom.manager;

import android.content.Context;

import com.ab.http.AbHttpUtil;
import com.telvotia.fippedclassroom.dao.NotifyDBDao;
import com.telvotia.fippedclassroom.dao.WeiBoSDDao;
import com.telvotia.fippedclassroom.model.NoticeEntity;
import com.telvotia.fippedclassroom.model.StudentHomeWorkContent;
import com.telvotia.fippedclassroom.model.WeiboEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 微博和通知管理
 */
public class FLMsgManager {
    /**
     * Static holder of the single instance; it is public, so code can read or replace it without
     * going through getInstance.
     */
    public static FLMsgManager manager;
    /**
     * New-item flags; nothing in this class changes them except their setters, so each stays set
     * until a caller clears it.
     */
    private boolean  isNewComment=false;
    private boolean isNewHomeComment = false;
    private boolean  isNewWeibo=false;
    private boolean  isNewHomeWeibo=false;
    private boolean isNewNotify = false;
    private boolean isNewPic = false;
    private boolean isLoadPic = false;
    /**
     * Context kept from the first getInstance call and used to build each DAO for loading and
     * saving the cache.
     */
    public Context context;
    private AbHttpUtil httpUtil;
    private int newNotifyCount;
    private int newWeiboCount;
    private List<WeiboEntity> mWeiboList;

    private List<WeiboEntity> mWeiboHomeList;
    private List<NoticeEntity> mNotifyList;
    private List<StudentHomeWorkContent> ShkList;

    /**
     * Private, so instances come only from getInstance; every list starts empty rather than null.
     */
    private FLMsgManager(Context context){
        this.context = context;
        httpUtil = AbHttpUtil.getInstance(context);

        mWeiboList = new ArrayList<WeiboEntity>();
        mWeiboHomeList = new ArrayList<WeiboEntity>();
        mNotifyList = new ArrayList<NoticeEntity>();
        ShkList = new ArrayList<StudentHomeWorkContent>();
    }

    public boolean isLoadPic() {
        return isLoadPic;
    }

    public boolean isNewHomeComment() {
        return isNewHomeComment;
    }

    public void setNewHomeComment(boolean isNewHomeComment) {
        this.isNewHomeComment = isNewHomeComment;
    }

    public void setLoadPic(boolean isLoadPic) {
        this.isLoadPic = isLoadPic;
    }

    public boolean isNewNotify() {
        return isNewNotify;
    }

    public void setNewNotify(boolean isNewNotify) {
        this.isNewNotify = isNewNotify;
    }

    public boolean isNewWeibo() {
        return isNewWeibo;
    }

    public void setNewWeibo(boolean isNewWeibo) {
        this.isNewWeibo = isNewWeibo;
    }

    public boolean isNewPic() {
        return isNewPic;
    }

    public void setNewPic(boolean isNewPic) {
        this.isNewPic = isNewPic;
    }

    public boolean isNewHomeWeibo() {
        return isNewHomeWeibo;
    }

    public void setNewHomeWeibo(boolean isNewHomeWeibo) {
        this.isNewHomeWeibo = isNewHomeWeibo;
    }

    public List<StudentHomeWorkContent> getShkList() {
        ShkList = new ArrayList<StudentHomeWorkContent>();
        return ShkList;
    }

    public void setShkList(List<StudentHomeWorkContent> shkList) {
        ShkList = shkList;
    }

    public boolean isNewComment() {
        return isNewComment;
    }

    public void setNewComment(boolean isNewComment) {
        this.isNewComment = isNewComment;
    }

    /**
     * Creates the instance on the first call only; on later calls the context argument is ignored
     * and the stored one is kept.
     */
    public static FLMsgManager getInstance(Context context){
        if(manager == null){
            manager = new FLMsgManager(context);
        }
        return manager;
    }

    public int getNewNotifyCount() {
        return newNotifyCount;
    }

    public void setNewNotifyCount(int newNotifyCount) {
        this.newNotifyCount = newNotifyCount;
    }

    public int getNewWeiboCount() {
        return newWeiboCount;
    }

    public void setNewWeiboCount(int newWeiboCount) {
        this.newWeiboCount = newWeiboCount;
    }

    /**
     * Returns the in-memory list as is; the database cache is read only when the field is null,
     * and the loaded list is stored so later calls reuse it.
     */
    public List<WeiboEntity> getmWeiboList() {
        if( mWeiboList == null){
            mWeiboList = new WeiBoSDDao(context).queryListForCache(context);
        }
        return mWeiboList;
    }

    public List<WeiboEntity> getmWeiboHomeList() {
        return mWeiboHomeList;
    }

    public void setmWeiboHomeList(List<WeiboEntity> mWeiboHomeList) {
        this.mWeiboHomeList = mWeiboHomeList;
    }
    public void setmWeiboList(List<WeiboEntity> mWeiboList) {
        this.mWeiboList = mWeiboList;
    }

    /**
     * Same rule as getmWeiboList, loading from the notice cache through NotifyDBDao when the field
     * is null.
     */
    public List<NoticeEntity> getmNotifyList() {
        if( mNotifyList == null){
            mNotifyList = new NotifyDBDao(context).queryListForCache();
        }
        return mNotifyList;
    }

    public void setmNotifyList(List<NoticeEntity> mNotifyList) {
        this.mNotifyList = mNotifyList;
    }

    /**
     * A null list leaves the table untouched, while an empty list still clears it; for three
     * entries the table is emptied, then saveData runs three times.
     */
    public void saveWeiboCache(){
        if( mWeiboList != null ){
            WeiBoSDDao weiBoDBDao = new WeiBoSDDao(context);
            deleteWeiboCache(weiBoDBDao);
            for( WeiboEntity weibo : mWeiboList){
                saveData(weibo);
            }
        }
    }

    /**
     * Counts rows first and calls deleteAll only when the count is non-zero, all inside one open
     * and close of the writable database.
     */
    private void deleteWeiboCache(WeiBoSDDao weiBoDBDao) {
        weiBoDBDao.startWritableDatabase(false);
        int count = weiBoDBDao.queryCount(null, null);
        if( count != 0 ){
            weiBoDBDao.deleteAll();
        }
        weiBoDBDao.closeDatabase(false);

    }
    /**
     *保存微博
     */
    public void saveData(WeiboEntity u){
        // Builds its own DAO and opens and closes the database around a single insert, so saving n
        // entries opens it n times.
        WeiBoSDDao weiBoDBDao = new WeiBoSDDao(context);
        weiBoDBDao.startWritableDatabase(false);
        weiBoDBDao.insert(u);
        weiBoDBDao.closeDatabase(false);
    }

    /**
     * 保存通知数据
     * @param u
     */
    public void saveNotifyData(NoticeEntity u,NotifyDBDao mNotifyDBDao){

        // Unlike saveData, reuses the DAO the caller passes in instead of creating one.
        mNotifyDBDao.startWritableDatabase(false);
        mNotifyDBDao.insert(u);
        mNotifyDBDao.closeDatabase(false);

    }
    public void deleteNotifyCacheData(NotifyDBDao mNotifyDBDao){
        mNotifyDBDao.startWritableDatabase(false);
        int count = mNotifyDBDao.queryCount(null, null);
        if( count != 0 ){
            mNotifyDBDao.deleteAll();

        }
        mNotifyDBDao.closeDatabase(false);

    }
    /**
     * One DAO serves the delete and every insert; the same null and empty-list rules as
     * saveWeiboCache apply.
     */
    public void saveNotifyCache(){
        if( mNotifyList != null ){
            NotifyDBDao mNotifyDBDao = new NotifyDBDao(context);
            deleteNotifyCacheData(mNotifyDBDao);
            for( NoticeEntity notice : mNotifyList){
                saveNotifyData(notice,mNotifyDBDao);
            }
        }
    }

}
