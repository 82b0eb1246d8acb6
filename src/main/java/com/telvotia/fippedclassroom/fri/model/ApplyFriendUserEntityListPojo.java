package com.telvotia.fippedclassroom.fri.model;

import java.util.ArrayList;
import java.util.List;

/** One page of friend applications: {"total":n,"rows":[ApplyFriendEntity...]}. */
public class ApplyFriendUserEntityListPojo {
	public int total;
	public List<ApplyFriendEntity> rows = new ArrayList<ApplyFriendEntity>();
}
