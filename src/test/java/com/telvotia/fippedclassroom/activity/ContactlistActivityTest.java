/*
 * Checks the contact list screen. setUp puts three contacts into FLApplication's in-memory list
 * and builds ContactlistActivity. The shared helper checks that the TreeView groups contacts by
 * friend flag and by role, and that tapping a contact starts ChatActivity. One case saves the
 * contacts with UserDao and empties memory to show the saved list is used. Another switches
 * between the two tab fragments, opens and closes the settings menu, and presses back.
 */
package com.telvotia.fippedclassroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.markmao.treeview.widget.TreeView;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.activity.groupchatFragment.AllContanctFragment;
import com.telvotia.fippedclassroom.activity.groupchatFragment.GroupChatContactFragment;
import com.telvotia.fippedclassroom.dao.UserDao;
import com.telvotia.fippedclassroom.model.User;
import com.telvotia.malafippedclassroom.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactlistActivityTest {
	private ContactlistActivity activity;

	@Before
	public void setUp() {
		// Ids 3, 2 and 4 have roles 0, 1 and 2; only 3 is a friend, so it must show in two groups.
		Map<String, User> contacts = new HashMap<String, User>();
		contacts.put("3", user("3", "小红", 0, true));
		contacts.put("2", user("2", "王老师", 1, false));
		contacts.put("4", user("4", "李校长", 2, false));
		// The list must be in place before the activity is built, since the tree is filled during
		// setup.
		FLApplication.getInstance().setContactList(contacts);
		activity = Robolectric.buildActivity(ContactlistActivity.class).setup().get();
	}

	@Test
	public void treeGroupsTheContactsAndATapOpensTheChat() {
		treeGroupsTheContactsAndATapOpensTheChat(activity);
	}

	/** A restart while logged in: nothing in memory, the address book saved at login shows. */
	@Test
	public void aRestartShowsTheSavedAddressBook() {
		// The contacts from setUp are written to the database first, then memory is emptied, so a
		// freshly built screen can only get them from storage.
		new UserDao(activity).saveContactList(new ArrayList<User>(FLApplication.getInstance().getContactList().values()));
		FLApplication.getInstance().setContactList(new HashMap<String, User>());
		treeGroupsTheContactsAndATapOpensTheChat(Robolectric.buildActivity(ContactlistActivity.class).setup().get());
	}

	private static void treeGroupsTheContactsAndATapOpensTheChat(ContactlistActivity activity) {
		TreeView tree = (TreeView) activity.findViewById(R.id.mListView);
		ExpandableListAdapter adapter = tree.getExpandableListAdapter();
		// Four groups: friends first, then one per role 0, 1 and 2, matching the child names
		// checked below (小红 in both the friend and role-0 groups).
		assertEquals(4, adapter.getGroupCount());
		assertEquals("小红", childName(tree, 0, 0)); // friend
		assertEquals("小红", childName(tree, 1, 0)); // and student
		assertEquals("王老师", childName(tree, 2, 0));
		assertEquals("李校长", childName(tree, 3, 0));

		// The group must be expanded and the looper idled before its child has a flat position and
		// a view to click.
		tree.expandGroup(2);
		shadowOf(Looper.getMainLooper()).idle();
		int flat = tree.getFlatListPosition(TreeView.getPackedPositionForChild(2, 0));
		// getChildAt treats the flat position as a child index, which holds while the list shows
		// from its first row.
		tree.performItemClick(tree.getChildAt(flat), flat, 0);

		// The tap should start ChatActivity with the contact's username as userId and nick as
		// userNick.
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("2", chat.getStringExtra("userId"));
		assertEquals("王老师", chat.getStringExtra("userNick"));
	}

	@Test
	public void tabsSwitchListsMenuOpensAndClosesAndBackFinishes() {
		// Adding straight to EMGroupManager's list makes the group the last row of the group tab's
		// adapter.
		EMGroupManager.getInstance().getAllGroups().add(new EMGroup("g1", "初一(1)班家长群"));
		((RadioButton) activity.findViewById(R.id.GroupChatRbt)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.content);
		assertTrue(shown instanceof GroupChatContactFragment);
		ListView groups = (ListView) shown.getView().findViewById(R.id.list);
		// Each group row is itself a TextView.
		TextView row = (TextView) groups.getAdapter().getView(groups.getAdapter().getCount() - 1, null, groups);
		assertEquals("初一(1)班家长群", row.getText().toString());

		((RadioButton) activity.findViewById(R.id.singleChatRbt)).setChecked(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof AllContanctFragment);

		View menu = activity.findViewById(R.id.pupmenu_dialog);
		activity.findViewById(R.id.iv_setting).performClick();
		// Three seconds of looper time let any delayed show work run before the visibility is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.VISIBLE, menu.getVisibility());
		// Tapping the menu's bg view closes it, and the expected hidden state is INVISIBLE, not
		// GONE.
		menu.findViewById(R.id.bg).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(View.INVISIBLE, menu.getVisibility());

		activity.findViewById(R.id.iv_back).performClick();
		// The back button finishes the activity.
		assertTrue(activity.isFinishing());
	}

	private static String childName(TreeView tree, int group, int child) {
		// Builds a child view from the adapter directly, so rows of collapsed groups can be
		// checked too.
		View row = tree.getExpandableListAdapter().getChildView(group, child, false, null, tree);
		return ((TextView) row.findViewById(R.id.contact_list_item_name)).getText().toString();
	}

	/**
	 * The id string goes into username; role and friend decide which tree groups list the user.
	 */
	private static User user(String id, String nick, int role, boolean friend) {
		User user = new User();
		user.setUsername(id);
		user.setNick(nick);
		user.setRole(role);
		user.setFriend(friend);
		return user;
	}
}
