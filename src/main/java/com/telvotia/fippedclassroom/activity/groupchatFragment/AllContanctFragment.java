/*
 * Builds a grouped contact tree and opens a chat when a contact is tapped. onCreateView reads the
 * application's contact map, sorts users into friend, student, teacher and leader lists, and gives
 * those four lists to an expandable-list adapter on a TreeView with a pinned header.
 * onActivityCreated, which runs after the view exists, attaches the click listener that looks up
 * the tapped user through the stored adapter and starts ChatActivity with that user's name,
 * nickname and avatar.
 */
package com.telvotia.fippedclassroom.activity.groupchatFragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.activity.ChatActivity;
import com.telvotia.fippedclassroom.activity.groupchatFragment.adapter.AllContactPinnerListAdapter;
import com.telvotia.fippedclassroom.model.User;
import com.telvotia.malafippedclassroom.R;
import com.markmao.treeview.widget.TreeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 联系人列表页面
 * 
 */
public class AllContanctFragment extends Fragment{
	
	private TreeView treeView;
	AllContactPinnerListAdapter allContactPinnerListAdapter;



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_newallcontact_layout, null);
		treeView = (TreeView)view.findViewById(R.id.mListView);
		treeView.setHeaderView(inflater.inflate(R.layout.list_head_view, treeView, false));

		List<List<User>> childLists = new ArrayList<List<User>>();


		Map<String, User> contactList = FLApplication.getInstance().getContactList();

		List<User> friend = new ArrayList<User>();
		List<User> teacher = new ArrayList<User>();
		List<User> student = new ArrayList<User>();
		List<User> president= new ArrayList<User>();


		// A user can land in more than one list: a friend who is also a teacher sits in both group
		// 0 and group 2, while a non-friend whose role matches none of the three constants appears
		// in no group.
		for (User user : contactList.values()) {
			if (user.isFriend()){
				friend.add(user);
			}
			if(user.getRole() == Constant.STUDENT){
				student.add(user);
			}
			if (user.getRole() == Constant.TEACHER){
				teacher.add(user);
			}
			if(user.getRole() == Constant.LEADER){
				president.add(user);
			}

		}

		// The add order fixes the group positions the click listener receives: 0 friends, 1
		// students, 2 teachers, 3 leaders.
		childLists.add(friend);
		childLists.add(student);
		childLists.add(teacher);
		childLists.add(president);
		allContactPinnerListAdapter = new AllContactPinnerListAdapter(getActivity(), treeView, childLists);
		treeView.setAdapter(new AllContactPinnerListAdapter(getActivity(), treeView, childLists));

		Toast.makeText(getActivity(),"contact",Toast.LENGTH_LONG).show();

		return view;
	}



	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// treeView is assigned in onCreateView, which the fragment lifecycle calls before this
		// method, so it is already set here.
		treeView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				User user = (User) allContactPinnerListAdapter.getChild(groupPosition, childPosition);
				// 进入聊天页面
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
				intent.putExtra("userId", user.getUsername());
				intent.putExtra("userNick", user.getNick());
				intent.putExtra("avatar", user.getAvatar());
				startActivity(intent);
				// Returning false reports the click to the ExpandableListView as not consumed.
				return false;
			}
		});
	}
}
