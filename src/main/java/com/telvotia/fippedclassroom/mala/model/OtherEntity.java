package com.telvotia.fippedclassroom.mala.model;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, changing the fields changes the default id and older
 * serialized data no longer reads.
 */
public class OtherEntity implements Serializable{

	public int choice;//问题选择情况
	public String cnum;//题号
	public int whaty;//多选还是单选 1 单选   2 多选
}
