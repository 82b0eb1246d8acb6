/*
 * Describes one post row for a local ORM table and formats its time strings on read. ORM column
 * annotations map most fields to table columns, and setters store values as given. The two time
 * getters turn stored strings into display text through TimeDateUtils, and getUpdatetime also
 * compares against the raw createtime. Integer overloads of the read and like setters turn a
 * nullable count into a boolean.
 */
package com.telvotia.fippedclassroom.model;

import android.text.TextUtils;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;
import com.telvotia.fippedclassroom.utils.TimeDateUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Table(name = "weibo_entity")
public class WeiboEntity implements Serializable {
	private static final String TAG = WeiboEntity.class.getSimpleName();
	
	@Id
	@Column(name = "_id")
	private int   _id;
	@Column(name = "id")
	private int   id;
	@Column(name = "userid")
	private int   userid;
	@Column(name = "nickname")
	private String nickname;
	@Column(name = "createtime")
	private String createtime;
	@Column(name = "blogtype")
	private int blogtype;

	public int getBlogtype() {
		return blogtype;
	}
	public void setBlogtype(int blogtype) {
		this.blogtype = blogtype;
	}

	/**
	 * Returns updatetime unchanged when it is null, empty or the text null. It returns the literal
	 * null when updatetime equals the raw createtime field, not getCreatetime's formatted value.
	 * Otherwise it replaces the T separator with a space, parses the result with
	 * TimeDateUtils.getStrTime and returns TimeDateUtils.format of the parsed time.
	 */
	public String getUpdatetime() {
		String replacetime=updatetime;
		if(TextUtils.isEmpty(updatetime)||updatetime.equals("null")){

		}else{
			if(updatetime.equals(createtime)){
				// Returns the four-letter string null, not a null reference, matching the stored
				// null text that the first branch passes through.
				replacetime = "null";
			}else{
				replacetime = updatetime.replace("T"," ");
				Date mTime = TimeDateUtils.getStrTime(replacetime);
				replacetime = TimeDateUtils.format(mTime);
			}
		}

		return replacetime;

	}
	public void setUpdatetime(String updatetime) {

		this.updatetime = updatetime;
	}

	@Column(name = "updatetime")
	private String updatetime;

	public int getIstop() {
		return istop;
	}
	public void setIstop(int istop) {
		this.istop = istop;
	}

	@Column(name = "istop")

	private int istop;


	@Column(name = "zancount")

	private int   zancount;
	@Column(name = "role")
	private int role;
	
	@Column(name = "minImageURL")
	private String minImageURL;
	@Column(name = "blogcontent")
	private String  blogcontent;
	@Column(name = "clienttype")
	private String  clienttype;
	@Column(name = "mreply")
	private int mreply;

	private List<PicpathList> picpathLists;
	@Column(name = "iszan")
	private boolean iszan;
	@Column(name = "isread")
	private boolean isread;
	
	public WeiboEntity() {
	}

	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}

	public List<PicpathList> getPicpathLists() {
		return picpathLists;
	}
	public void setPicpathLists(List<PicpathList> picpathLists) {
		this.picpathLists = picpathLists;
	}

	public int getRole() {
		return role;
	}
	public void setRole(int role) {
		this.role = role;
	}

	public String getBlogcontent() {
		return blogcontent;
	}
	public void setBlogcontent(String blogcontent) {
		this.blogcontent = blogcontent;
	}
	public String getClienttype() {
		return clienttype;
	}
	public void setClienttype(String clienttype) {
		this.clienttype = clienttype;
	}
	
	/**
	 * createtime must be non-null, because replace is called on it directly and a missing value
	 * throws NullPointerException. The T separator becomes a space before parsing and
	 * reformatting, and the intermediate text is printed to standard output on every call.
	 */
	public String getCreatetime() {
		String replacetime = createtime.replace("T"," ");
		System.out.println(replacetime+"replacetime--------------");
		Date mTime = TimeDateUtils.getStrTime(replacetime);
		replacetime = TimeDateUtils.format(mTime);
		return replacetime;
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
	public boolean isIsread() {
		return isread;
	}
	public void setIsread(boolean isread) {
		this.isread = isread;
	}
	
	/**
	 * Maps a nullable count to the flag: any positive value sets true, while null, 0 or a negative
	 * value sets false.
	 */
	public void setIsRead(Integer isRead) {
		if (isRead != null && isRead > 0) {
			this.isread = true;
		} else {
			this.isread = false;
		}

	}
	
	public boolean isIszan() {
		return iszan;
	}
	/**
	 * Uses the same mapping as setIsRead(Integer). Alongside the boolean overload below, a boxed
	 * Integer argument selects this method and a boolean argument selects the other.
	 */
	public void setIszan(Integer iszan) {
		if(iszan != null && iszan > 0){
			this.iszan = true;
		} else {
			this.iszan = false;
		}
	}
	public void setIszan(boolean iszan) {
		this.iszan = iszan;
	}
	public String getMinImageURL() {
		return minImageURL;
	}
	public void setMinImageURL(String minImageURL) {
		this.minImageURL = minImageURL;
	}
	public int getMreply() {
		return mreply;
	}
	public void setMreply(int mreply) {
		this.mreply = mreply;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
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
