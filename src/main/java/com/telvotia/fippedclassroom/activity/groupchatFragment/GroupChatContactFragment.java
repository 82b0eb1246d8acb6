/*
 * Lists the name of each group EMGroupManager returns, one row_group row per group, in the order
 * returned. The list is built once per onCreateView, so groups joined or left later show only
 * after the view is created again.
 */
package com.telvotia.fippedclassroom.activity.groupchatFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.telvotia.malafippedclassroom.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊列表页面：当前用户所在的群
 */
public class GroupChatContactFragment extends Fragment {

	private ListView groupListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_groups, container, false);
		groupListView = (ListView) view.findViewById(R.id.list);
		List<String> groupNames = new ArrayList<String>();
		// Only each group's name is kept; the adapter gets plain strings, so a row tap can be
		// mapped back only by position.
		for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
			groupNames.add(group.getGroupName());
		}
		groupListView.setAdapter(new ArrayAdapter<String>(getActivity(),
				R.layout.row_group, R.id.group_name, groupNames));
		return view;
	}
}
