/*
 * One row of the local api_cache table, keyed by _id, storing a result text under an interface
 * name.
 */
package com.telvotia.fippedclassroom.model;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

/** 接口结果的本地缓存 */
@Table(name = "api_cache")
public class FLApiCache {
	@Id
	@Column(name = "_id")
	private int _id;
	@Column(name = "apiName")
	private String apiName;
	@Column(name = "apiResult")
	private String apiResult;

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}
	/**
	 * The result is kept as raw text; readers decode it themselves.
	 */
	public String getApiResult() {
		return apiResult;
	}
	public void setApiResult(String apiResult) {
		this.apiResult = apiResult;
	}
}
