// Stand-in for AndBase's AbActivity: a FragmentActivity with a title bar, a content area, a bottom bar and dialog helpers.
package com.ab.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ab.view.titlebar.AbBottomBar;
import com.ab.view.titlebar.AbTitleBar;

import java.util.HashMap;
import java.util.Map;

public class AbActivity extends FragmentActivity {

	/** Managed dialog ids: the progress dialog, and views shown at the bottom (other ids show centred). */
	private static final int DIALOGPROGRESS = 0;
	public static final int DIALOGBOTTOM = 1;

	/** Debug flag. */
	protected static boolean D = false;

	public LayoutInflater mInflater;
	protected AbTitleBar mAbTitleBar;
	protected AbBottomBar mAbBottomBar;
	private FrameLayout contentLayout;

	private String mProgressMessage = "正在加载,请稍候...";
	private final Map<Integer, View> dialogViews = new HashMap<Integer, View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mAbTitleBar = new AbTitleBar(this);
		root.addView(mAbTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		contentLayout = new FrameLayout(this);
		root.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		mAbBottomBar = new AbBottomBar(this);
		mAbBottomBar.setVisibility(View.GONE);
		root.addView(mAbBottomBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}

	/** Inflates the layout into the content area under the title bar. */
	public void setAbContentView(int layoutResID) {
		contentLayout.removeAllViews();
		mInflater.inflate(layoutResID, contentLayout, true);
	}

	public AbTitleBar getTitleBar() {
		return mAbTitleBar;
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog() {
		showProgressDialog(mProgressMessage);
	}

	public void showProgressDialog(String message) {
		mProgressMessage = message;
		showDialog(DIALOGPROGRESS);
	}

	public void removeProgressDialog() {
		removeDialog(DIALOGPROGRESS);
	}

	/** An alert with 确认 (the listener) and 取消 (closes it). */
	public void showDialog(String title, String message, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("确认", okListener)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/** Shows the view as managed dialog id (at the bottom for DIALOGBOTTOM, else centred), so that removeDialog(id) closes it. */
	public void showDialog(int id, View view) {
		removeDialog(id);
		dialogViews.put(id, view);
		showDialog(id);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOGPROGRESS) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(mProgressMessage);
			return dialog;
		}
		View view = dialogViews.get(id);
		if (view == null) {
			return super.onCreateDialog(id);
		}
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.getWindow().setGravity(id == DIALOGBOTTOM ? Gravity.BOTTOM : Gravity.CENTER);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == DIALOGPROGRESS && dialog instanceof ProgressDialog) {
			((ProgressDialog) dialog).setMessage(mProgressMessage);
		}
	}

	/** Hides the soft keyboard of this field. */
	public void closeKeyBorad(EditText editText) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	public void openActivity(Class<?> cls) {
		openActivity(cls, null);
	}

	public void openActivity(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(this, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(intent);
	}
}
