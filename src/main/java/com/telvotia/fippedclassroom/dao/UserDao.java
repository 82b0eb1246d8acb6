/*
 * Stores the contact list in the User table of the internal database, opening the database before
 * and closing it after each operation.
 */
package com.telvotia.fippedclassroom.dao;

import android.content.Context;

import com.ab.db.orm.dao.AbDBDaoImpl;
import com.telvotia.fippedclassroom.db.DBInsideHelper;
import com.telvotia.fippedclassroom.model.User;

import java.util.List;

/**
 * 联系人数据库操作
 */
public class UserDao extends AbDBDaoImpl<User> {

	public UserDao(Context context) {
		super(new DBInsideHelper(context), User.class);
	}

	/**
	 * 删除全部联系人
	 */
	public void deleteAllContact() {
		startWritableDatabase(false);
		deleteAll();
		closeDatabase(false);
	}

	/**
	 * 保存联系人列表
	 */
	public void saveContactList(List<User> contactList) {
		// All users are inserted under one open database; an empty list opens and closes without
		// writing.
		startWritableDatabase(false);
		for (User user : contactList) {
			insert(user);
		}
		closeDatabase(false);
	}

	/**
	 * 读取联系人列表
	 */
	public List<User> getContactList() {
		startReadableDatabase(false);
		// Returns every stored row; the database is closed before the list is returned.
		List<User> contactList = queryList();
		closeDatabase(false);
		return contactList;
	}
}
