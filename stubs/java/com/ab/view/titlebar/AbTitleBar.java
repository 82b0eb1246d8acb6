// Stand-in for AndBase's AbTitleBar: logo (back), left views, title button, right views, and a drop-down window.
package com.ab.view.titlebar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class AbTitleBar extends LinearLayout {

	/** Told whether the drop-down of the title is open (true) or closed (false). */
	public interface CallBack {
		void setTitleButtonRight(Button titleTextButton, boolean isClick);
	}

	private final Activity mActivity;
	private final ImageView logoView;
	private final LinearLayout leftLayout;
	private final LinearLayout titleTextLayout;
	private final Button titleTextBtn;
	private final TextView titleSmallText;
	private final LinearLayout rightLayout;
	private PopupWindow popupWindow;

	public AbTitleBar(Activity activity) {
		super(activity);
		mActivity = activity;
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.rgb(30, 168, 131));
		int pad = dip(4);
		setPadding(pad, pad, pad, pad);
		setMinimumHeight(dip(48));

		logoView = new ImageView(activity);
		logoView.setVisibility(GONE);
		logoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		addView(logoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		leftLayout = new LinearLayout(activity);
		leftLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(leftLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		titleTextLayout = new LinearLayout(activity);
		titleTextLayout.setOrientation(VERTICAL);
		titleTextLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		titleTextBtn = new Button(activity);
		titleTextBtn.setBackgroundColor(Color.TRANSPARENT);
		titleTextBtn.setTextColor(Color.WHITE);
		titleTextBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		titleTextBtn.setPadding(dip(4), 0, dip(4), 0);
		titleTextBtn.setAllCaps(false);
		titleTextLayout.addView(titleTextBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		titleSmallText = new TextView(activity);
		titleSmallText.setTextColor(Color.WHITE);
		titleSmallText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		titleSmallText.setVisibility(GONE);
		titleTextLayout.addView(titleSmallText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(titleTextLayout, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

		rightLayout = new LinearLayout(activity);
		rightLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	private int dip(int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	public void setTitleText(String text) {
		titleTextBtn.setText(text);
	}

	public void setTitleText(int resId) {
		titleTextBtn.setText(resId);
	}

	public void setTitleSmallText(String text) {
		titleSmallText.setText(text);
		titleSmallText.setVisibility(VISIBLE);
	}

	public void setTitleTextSize(int sizeSp) {
		titleTextBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
	}

	public void setTitleTextMargin(int left, int top, int right, int bottom) {
		LayoutParams lp = (LayoutParams) titleTextBtn.getLayoutParams();
		lp.setMargins(left, top, right, bottom);
		titleTextBtn.setLayoutParams(lp);
	}

	public void setTitleBarBackground(int resId) {
		setBackgroundResource(resId);
	}

	/** Shows the logo at the left; tapping it finishes the activity. */
	public void setLogo(int resId) {
		logoView.setImageResource(resId);
		logoView.setVisibility(VISIBLE);
	}

	/** Gravity of the title area, and of the right-view area. */
	public void setTitleBarGravity(int titleGravity, int rightGravity) {
		titleTextLayout.setGravity(titleGravity);
		rightLayout.setGravity(rightGravity);
	}

	public Button getTitleTextButton() {
		return titleTextBtn;
	}

	public void addLeftView(View view) {
		detach(view);
		leftLayout.addView(view);
	}

	public void addRightView(View view) {
		detach(view);
		rightLayout.addView(view);
	}

	public void clearRightView() {
		rightLayout.removeAllViews();
	}

	/**
	 * Opens content as a drop-down under the anchor (under the whole bar when offsetMode is set).
	 * The callback hears true when it opens and false when it closes.
	 */
	public void showWindow(View anchor, View content, boolean offsetMode, final CallBack callBack, Activity activity) {
		hideWindow();
		detach(content);
		int width = offsetMode ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
		final PopupWindow window = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (popupWindow == window) {
					popupWindow = null;
				}
				if (callBack != null) {
					callBack.setTitleButtonRight(titleTextBtn, false);
				}
			}
		});
		popupWindow = window;
		window.showAsDropDown(offsetMode ? this : anchor);
		if (callBack != null) {
			callBack.setTitleButtonRight(titleTextBtn, true);
		}
	}

	/** Closes the drop-down, if one is open. */
	public void hideWindow() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		popupWindow = null;
	}

	private static void detach(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
