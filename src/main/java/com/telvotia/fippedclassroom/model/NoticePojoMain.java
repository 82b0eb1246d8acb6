package com.telvotia.fippedclassroom.model;

import java.util.List;

/**
 * 通知列表: one page of the notice list as the server sends it; total counts every page.
 */
public class NoticePojoMain {
    public int total;
    public List<NoticeEntity> rows;
}
