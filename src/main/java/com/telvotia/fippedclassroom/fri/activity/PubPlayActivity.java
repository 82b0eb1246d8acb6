/*
 * Builds and submits a form for publishing an activity: name, start and end times, place,
 * description, visibility type and a cover photo. Values come from bottom popups (preset names,
 * visibility buttons, time wheels), from child screens returned through onActivityResult, and from
 * the camera or gallery. A chosen photo is scaled, shown and uploaded at once, and the server's
 * reply becomes pictureUrlPath, which post() requires before sending. post() reads the displayed
 * texts, validates them, sends them with the stored cookie, and on success offers to open the
 * friend picker with the returned activity id.
 */
package com.telvotia.fippedclassroom.fri.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.wheel.AbWheelUtil;
import com.ab.view.wheel.AbWheelView;
import com.easemob.util.ImageUtils;
import com.easemob.util.PathUtil;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.utils.PopupUtils;
import com.telvotia.fippedclassroom.utils.TimeDateUtils;
import com.telvotia.fippedclassroom.view.Popup;
import com.telvotia.fippedclassroom.view.PopupDialog;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布活动
 *
 */
public class PubPlayActivity extends AbActivity implements OnClickListener {

	private static final boolean D = false;
	/**
	 * Tag used by the log call in showAlertDialogInviteFriend.
	 */
	protected static final String TAG = PubPlayActivity.class.getSimpleName();

	private RelativeLayout lPlayAddPhoto;
	private LinearLayout lPlayName, lPlayPlace, lPlayDes;

	private LinearLayout llBeginTimeView = null;
	private LinearLayout llEndTimeView = null;

	private View mBeginTimeView = null;
	private View mEndTimeView = null;

	/**
	 * Popup content views are inflated once in initView and reused each time their popup opens, so
	 * selections made inside them survive between openings.
	 */
	private View mPopPlayType = null, mPopPlayName = null;

	ImageLoader mImageLoader;
	private RelativeLayout lPlayType;

	/**
	 * These buttons live inside mPopPlayType, not the activity layout; their clicks reach onClick
	 * only because initCtrl registers this activity on them.
	 */
	private Button btOpenType, btFriType, btInvType;

	private TextView playType;

	private TextView playBTime;
	private TextView playETime;
	private TextView playDes_Content;

	private ImageView photo;

	private TextView et_playPlace;
	private TextView et_playName;

	/* 发布名称参数 主题*/
	private static final int REQUEST_PUB_NAME = 1131;

	/**
	 * Request codes tell the results apart in onActivityResult, so each one must stay distinct.
	 */
	private static final int REQUEST_PUB_LOC = 1130;

	/* 发布内容参数 */
	private static final int REQUEST_PUB_DES = 1010;

	private static final int REQUEST_LOCAL_PIC = 1156;

	private static final int REQUEST_CAMERA_PIC = 1157;

	/**
	 * Set from the description screen's result; post() sends the text shown in playDes_Content
	 * instead.
	 */
	private String actIntroduce;

	/**
	 * Set from the custom name screen's result; post() sends the text shown in et_playName
	 * instead.
	 */
	private String actName;

	/**
	 * Set from the place screen's result; post() sends the text shown in et_playPlace instead.
	 */
	private String actLoc;

	/**
	 * Server reply from the last photo upload with status 200; it stays null until then, which
	 * makes post() refuse to send.
	 */
	private String pictureUrlPath;

	/**
	 * Visibility code sent as "visible": 2 for the open type, 1 for the friends type, 0 for the
	 * invited type, as set in onClick. The default 2 matches the open type.
	 */
	private int visible = 2;

	private AbHttpUtil httpUtil;

	/**
	 * Holds the popup most recently created by any of the show methods.
	 */
	private PopupDialog popupDialog = null;

	private Context mContext;

	/**
	 * Target file for the camera picture; set before the camera is started and read back when
	 * REQUEST_CAMERA_PIC returns.
	 */
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_pub_play);
		// mContext must be set before initTitleBar and initView, which both use it.
		mContext = this;
		initTitleBar();
		// initView must run before initCtrl, because initCtrl attaches listeners to the views
		// initView looks up.
		initView();
		initCtrl();
	}

	/**
	 * Routes every tappable row and popup button to this activity's onClick.
	 */
	private void initCtrl() {
		llBeginTimeView.setOnClickListener(this);
		llEndTimeView.setOnClickListener(this);
		lPlayType.setOnClickListener(this);
		lPlayName.setOnClickListener(this);
		btOpenType.setOnClickListener(this);
		btFriType.setOnClickListener(this);
		btInvType.setOnClickListener(this);

		lPlayAddPhoto.setOnClickListener(this);
		lPlayPlace.setOnClickListener(this);
		lPlayDes.setOnClickListener(this);
	}

	private void initView() {
		mImageLoader = ImageLoader.getInstance();
		lPlayName = (LinearLayout) findViewById(R.id.lPlayName);
		// Inflated without a parent; the view is shown later as a popup's custom view.
		mPopPlayName = mInflater.inflate(R.layout.item_popupwindows_playname,
				null);
		llBeginTimeView = (LinearLayout) findViewById(R.id.lPlayBTime);
		llEndTimeView = (LinearLayout) findViewById(R.id.lPlayETime);
		// Begin and end time each get their own wheel view so the two pickers do not share state.
		mBeginTimeView = mInflater.inflate(R.layout.choose_wheel, null);
		mEndTimeView = mInflater.inflate(R.layout.choose_wheel, null);
		mPopPlayType = mInflater.inflate(R.layout.item_popupwindows, null);
		btOpenType = (Button) mPopPlayType.findViewById(R.id.typeOpen);
		btFriType = (Button) mPopPlayType.findViewById(R.id.typeFri);
		btInvType = (Button) mPopPlayType.findViewById(R.id.typeInv);
		playType = (TextView) findViewById(R.id.type);
		lPlayAddPhoto = (RelativeLayout) findViewById(R.id.lPlayAddPhone);
		playBTime = (TextView) findViewById(R.id.playBTime);
		playETime = (TextView) findViewById(R.id.playETime);
		lPlayType = (RelativeLayout) findViewById(R.id.lPlayType);
		photo = (ImageView) findViewById(R.id.phone);
		lPlayPlace = (LinearLayout) findViewById(R.id.lPlayPlace);
		et_playPlace = (TextView) findViewById(R.id.et_playPlace);
		lPlayDes = (LinearLayout) findViewById(R.id.lPlayDes);
		playDes_Content = (TextView) findViewById(R.id.playDes_Content);
		et_playName = (TextView) findViewById(R.id.et_playName);

		// Shared HTTP helper used by the photo upload, the publish request and the invitation
		// count request.
		httpUtil = AbHttpUtil.getInstance(mContext);

	}

	private void initTitleBar() {
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleText("发布活动");

		// The publish button is added on the right of the title bar and dispatched in onClick as
		// R.id.btnPub.
		View btnAddview = View.inflate(mContext, R.layout.pub_bt, null);
		btnAddview.setPadding(0, 0, 10, 0);
		TextView btnPub = (TextView) btnAddview.findViewById(R.id.btnPub);
		mAbTitleBar.addRightView(btnAddview);

		btnPub.setOnClickListener(this);

		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
	}

	@Override
	public void onClick(View v) {
		// Rows open popups or child screens; the three type buttons set both the shown type text
		// and the visible code before closing the popup.
		switch (v.getId()) {
		case R.id.lPlayName:// 选择名称,点击中间区域
			showDownUpPopupPlayName();
			break;
		case R.id.lPlayBTime: // 开始时间选择
			showWheelPopWinBegin();
			break;
		case R.id.lPlayETime: // 结束时间选择
			showWheelPopWinend();
			break;
		case R.id.lPlayPlace: // 活动地址选择
			Intent actPlaceIntent = new Intent(mContext,
					PubActivityAddPlaceActivity.class);
			startActivityForResult(actPlaceIntent, REQUEST_PUB_LOC);
			break;
		case R.id.lPlayDes: // 活动内容 内容介绍
			Intent i = new Intent(mContext, PubActivityIntruduceActivity.class);
			startActivityForResult(i, REQUEST_PUB_DES);
			break;
		case R.id.lPlayType: // 发布类型
			showPopwinType();
			break;
		case R.id.lPlayAddPhone: // 发布图片
			showDownUpPopupDialog();
			break;
		// Label and code change together, so the text shown and the value sent stay in step.
		case R.id.typeOpen:
			playType.setText(btOpenType.getText().toString());
			visible = 2;
			PopupUtils.dismissPopupDialog();
			break;
		case R.id.typeFri:
			playType.setText(btFriType.getText().toString());
			PopupUtils.dismissPopupDialog();
			visible = 1;
			break;
		case R.id.typeInv:
			playType.setText(btInvType.getText().toString());
			PopupUtils.dismissPopupDialog();
			visible = 0;
			break;
		case R.id.btnPub: // 发布
			post();
			break;
		default:
			break;
		}
	}

	/**
	 * Binds the three wheels of a time view to mText through AbWheelUtil, so the chosen time ends
	 * up in the TextView that post() later reads. It runs on each opening, re-initializing the
	 * wheels and setting the selection drawable and text size 25 on all three.
	 */
	public void initWheelTime(View mTimeView, TextView mText) {
		AbWheelView mWheelViewMD = (AbWheelView) mTimeView
				.findViewById(R.id.wheelView1);
		Drawable drawable = getResources().getDrawable(R.drawable.line_wheel);
		AbWheelView mWheelViewMM = (AbWheelView) mTimeView
				.findViewById(R.id.wheelView2);
		AbWheelView mWheelViewHH = (AbWheelView) mTimeView
				.findViewById(R.id.wheelView3);
		AbWheelUtil.initWheelTimePicker(this, mText, mWheelViewMD,
				mWheelViewMM, mWheelViewHH, null, null, 2013, 1, 1, 10, 0,
				true);
		// 设置选中样式
		mWheelViewMD.setCenterSelectDrawable(drawable);
		mWheelViewMM.setCenterSelectDrawable(drawable);
		mWheelViewHH.setCenterSelectDrawable(drawable);

		mWheelViewMD.setLabelTextSize(25);
		mWheelViewMD.setValueTextSize(25);
		mWheelViewMM.setLabelTextSize(25);
		mWheelViewMM.setValueTextSize(25);
		mWheelViewHH.setLabelTextSize(25);
		mWheelViewHH.setValueTextSize(25);
	}

	// 弹出发布开始时间
	private void showWheelPopWinBegin() {
		// The popup is shown first; the wheels are then set up on the same view instance that is
		// already on screen.
		showPopBeginTime();
		initWheelTime(mBeginTimeView, playBTime);
	}

	// 弹出发布截止时间
	private void showWheelPopWinend() {
		showPopEnd();
		initWheelTime(mEndTimeView, playETime);
	}

	// 弹出发布类型
	private void showPopwinType() {
		showPopType();
	}

	// 弹出发布名称选择
	@SuppressLint("NewApi")
	public void showDownUpPopupPlayName() {
		// Shows the name choices in a full-screen popup anchored at the bottom of ll_main. A touch
		// released above the top of pp_layout closes it; with pp_layout's top at 800 px, a release
		// at y 500 closes it and one at y 900 does not.
		Popup popup = new Popup();
		popup.setxPos(0);
		popup.setyPos(0);
		popup.setvWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setvHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setClickable(true);
		popup.setCustomView(mPopPlayName);
		popupDialog = PopupUtils.createPopupDialog(mContext, popup);

		OnTouchListener listener = new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = v.findViewById(R.id.pp_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						PopupUtils.dismissPopupDialog();
					}
				}
				// Returning true consumes every touch on the popup's root, including those that do
				// not close it.
				return true;
			}
		};
		popup.setTouchListener(listener);
		popupDialog = PopupUtils.createPopupDialog(mContext, popup);
		popupDialog.showAtLocation(
				((Activity) mContext).findViewById(R.id.ll_main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, popup.getxPos(),
				popup.getyPos());
		View view = popupDialog.getContentView();
		// On SDK levels above 14 the empty area is dimmed with setAlpha; on older ones a
		// transparent background drawable is used.
		if (Build.VERSION.SDK_INT > 14) {
			view.findViewById(R.id.empty_ll).setAlpha(0.5f);
		} else {
			Drawable drawable = getResources().getDrawable(
					R.drawable.bg_transparent);
			view.findViewById(R.id.empty_ll).setBackgroundDrawable(drawable);
		}
	}

	// 弹出发布类型选择
	@SuppressLint("NewApi")
	public void showPopType() {
		Popup popup = new Popup();
		popup.setxPos(0);
		popup.setyPos(0);
		popup.setvWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setvHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setClickable(true);
		popup.setCustomView(mPopPlayType);
		popupDialog = PopupUtils.createPopupDialog(mContext, popup);

		OnTouchListener listener = new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = v.findViewById(R.id.pp_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						PopupUtils.dismissPopupDialog();
					}
				}
				return true;
			}
		};
		popup.setTouchListener(listener);
		popupDialog = PopupUtils.createPopupDialog(mContext, popup);
		popupDialog.showAtLocation(
				((Activity) mContext).findViewById(R.id.ll_main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, popup.getxPos(),
				popup.getyPos());
		View view = popupDialog.getContentView();
		if (Build.VERSION.SDK_INT > 14) {
			view.findViewById(R.id.empty_ll).setAlpha(0.5f);
		} else {
			Drawable drawable = getResources().getDrawable(
					R.drawable.bg_transparent);
			view.findViewById(R.id.empty_ll).setBackgroundDrawable(drawable);
		}
	}

	// 弹出发布开始时间
	private void showPopBeginTime() {
		Popup popup = new Popup();
		popup.setxPos(0);
		popup.setyPos(0);
		popup.setvWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setvHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setClickable(true);
		popup.setCustomView(mBeginTimeView);
		popupDialog = PopupUtils.createPopupDialog(mContext, popup);

		OnTouchListener listener = new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = v.findViewById(R.id.pp_layout).getTop();

				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						PopupUtils.dismissPopupDialog();
					}
				}
				return true;
			}
		};
		popup.setTouchListener(listener);
		popupDialog = PopupUtils.createPopupDialog(mContext, popup);
		popupDialog.showAtLocation(
				((Activity) mContext).findViewById(R.id.ll_main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, popup.getxPos(),
				popup.getyPos());
	}

	// 弹出截止时间
	private void showPopEnd() {
		// Same as the begin time popup, but with the end time wheel view.
		Popup popup = new Popup();
		popup.setxPos(0);
		popup.setyPos(0);
		popup.setvWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setvHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setClickable(true);
		popup.setCustomView(mEndTimeView);
		popupDialog = PopupUtils.createPopupDialog(mContext, popup);

		OnTouchListener listener = new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = v.findViewById(R.id.pp_layout).getTop();

				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						PopupUtils.dismissPopupDialog();
					}
				}
				return true;
			}
		};
		popup.setTouchListener(listener);
		popupDialog = PopupUtils.createPopupDialog(mContext, popup);
		popupDialog.showAtLocation(
				((Activity) mContext).findViewById(R.id.ll_main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, popup.getxPos(),
				popup.getyPos());
	}

	// 弹出发布照片；
	@SuppressLint("NewApi")
	private void showDownUpPopupDialog() {
		Popup popup = new Popup();
		popup.setxPos(0);
		popup.setyPos(0);
		popup.setvWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setvHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setClickable(true);
		popup.setContentView(R.layout.pupup_tackpic);

		OnTouchListener listener = new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = v.findViewById(R.id.llHeader).getTop();

				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						PopupUtils.dismissPopupDialog();
					}
				}
				return true;
			}
		};
		popup.setTouchListener(listener);
		popupDialog = PopupUtils.createPopupDialog(mContext, popup);
		popupDialog.showAtLocation(
				((Activity) mContext).findViewById(R.id.ll_main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, popup.getxPos(),
				popup.getyPos());
		View view = popupDialog.getContentView();
		if (Build.VERSION.SDK_INT > 14) {
			// The mask layer is dimmed the same way as the empty area in the other popups,
			// depending on the SDK level.
			view.findViewById(R.id.flMaskLayer).setAlpha(0.5f);
		} else {
			Drawable drawable = getResources().getDrawable(
					R.drawable.bg_transparent);
			view.findViewById(R.id.flMaskLayer).setBackgroundDrawable(drawable);
		}
		OnClickListener l = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.tvCancel) {
					PopupUtils.dismissPopupDialog();
				} else if (v.getId() == R.id.tvTakeHeader) {
					selectPicFromCamera();
					PopupUtils.dismissPopupDialog();
				} else if (v.getId() == R.id.tvHeaderFromSD) {
					selectPicFromLocal();
					PopupUtils.dismissPopupDialog();
				}
			}
		};

		view.findViewById(R.id.tvCancel).setOnClickListener(l);
		view.findViewById(R.id.tvTakeHeader).setOnClickListener(l);
		view.findViewById(R.id.tvHeaderFromSD).setOnClickListener(l);
	}

	/**
	 * Returns the popup most recently created by this activity, or null if none was shown.
	 */
	public PopupDialog getPopupDialog() {
		return popupDialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any open popup when the activity goes away, so its window does not outlive the
		// activity.
		PopupUtils.dismissPopupDialog();
	}

	/**
	 * 从图库获取图片
	 */
	public void selectPicFromLocal() {
		Intent intent;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");

		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_LOCAL_PIC);
	}

	/**
	 * 点击拍照图标
	 */
	public void selectPicFromCamera() {
		// The file name is the user name, the current milliseconds and ".jpg"; user "u1" at 123 ms
		// gives "u1123.jpg".
		cameraFile = new File(PathUtil.getInstance().getImagePath(),
				FLApplication.getInstance().getUserName()
						+ System.currentTimeMillis() + ".jpg");
		// Creates the image directory so the camera app can write the picture to EXTRA_OUTPUT.
		cameraFile.getParentFile().mkdirs();
		startActivityForResult(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
						MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
				REQUEST_CAMERA_PIC);
	}

	/**
	 * 根据图库图片uri发送图片
	 */
	private void sendPicByUri(Uri selectedImage) {
		// Resolves a gallery URI to a file path. With a cursor, the DATA column of the first row
		// is used; no row, no such column, or the text "null" all show the not-found toast.
		// Without a cursor, the URI's path is treated as a file path and must exist.
		Cursor cursor = getContentResolver().query(selectedImage, null, null,
				null, null);
		if (cursor != null) {
			boolean hasRow = cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			String picturePath = hasRow && columnIndex != -1 ? cursor.getString(columnIndex) : null;
			cursor.close();

			if (picturePath == null || picturePath.equals("null")) {
				Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			sendPicture(picturePath);
		} else {
			File file = new File(selectedImage.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;

			}
			sendPicture(file.getAbsolutePath());
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled screen leaves the form as it was.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CAMERA_PIC) {
				if (cameraFile != null && cameraFile.exists())
					sendPicture(cameraFile.getAbsolutePath());
			} else if (requestCode == REQUEST_LOCAL_PIC) {
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						sendPicByUri(selectedImage);
					}
				}
			} else if (requestCode == REQUEST_PUB_DES) {
				if (data != null) {
					// The extra keys "actIntroduce", "mActName" and "mActLoc" must match what the
					// child screens put into their result.
					actIntroduce = data.getCharSequenceExtra("actIntroduce")
							.toString();
					if (actIntroduce != null) {
						playDes_Content.setText(actIntroduce);
					}
				}
			} else if (requestCode == REQUEST_PUB_NAME) {
				if (data != null) {
					actName = data.getCharSequenceExtra("mActName").toString();
					if (actName != null) {
						et_playName.setText(actName);
					}
				}

			} else if (requestCode == REQUEST_PUB_LOC) {
				if (data != null) {
					actLoc = data.getCharSequenceExtra("mActLoc").toString();
					if (actLoc != null) {
						et_playPlace.setText(actLoc);
					}
				}
			}
		}
	}

	private void sendPicture(String filePath) {
		// Makes a scaled copy of the picture, shows it in the photo view through a file URI, then
		// uploads the scaled copy rather than the original.
		String thumbnailPath = ImageUtils.getScaledImage(mContext, filePath);
		Uri uri = Uri.fromFile(new File(thumbnailPath));
		mImageLoader.displayImage(uri.toString(), photo);
		sendPicFileToServer(thumbnailPath);
	}

	private void sendPicFileToServer(String picFilePath) {
		// Sends the picture as the multipart field "file", with the stored cookie as header when
		// one exists.
		String urlPic = "https://classroom.example/activity/uploadPic.do?";
		AbRequestParams params = new AbRequestParams();
		File picFile = new File(picFilePath);

		params.put("file", picFile);
		DBSharedPreferences dbsp = new DBSharedPreferences(mContext);
		String cookieValue = dbsp.getString("cookie");
		if (cookieValue != null) {
			params.putHeader("Cookie", cookieValue);
		}

		httpUtil.post(urlPic, params, new AbStringHttpResponseListener() {

			public void onSuccess(int statusCode, String content) {
				// Only status 200 stores the reply; its raw body is later sent as "coverImage".
				if (statusCode == 200) {
					pictureUrlPath = content;
				}
			}

			public void onFailure(int statusCode, String content, Throwable error) {
				// On failure pictureUrlPath keeps its previous value, so an earlier upload may
				// still count for post().
				showToast("照片上传失败");
			}

			public void onFinish() {
			}
		});

	}

	/**
	 * Reads the shown texts rather than the act* fields. The checks run in order and the first one
	 * that fails shows its toast: all fields filled, end not before start, end after now, start
	 * after now. Only when all pass is the request sent.
	 */
	public void post() {
		String url = "https://classroom.example/activity/promoteActivity.do?";
		AbRequestParams params = new AbRequestParams();

		String actName = et_playName.getText().toString();
		String startTime = playBTime.getText().toString();
		String endTime = playETime.getText().toString();
		String Loc = et_playPlace.getText().toString();
		String actDesc = playDes_Content.getText().toString();
		String visibleStr = playType.getText().toString();
		// Trimming makes whitespace-only text count as empty; pictureUrlPath is checked as is, so
		// a missing upload blocks publishing.
		if (TextUtils.isEmpty(actName.trim())
				|| TextUtils.isEmpty(startTime.trim())
				|| TextUtils.isEmpty(endTime.trim())
				|| TextUtils.isEmpty(Loc.trim())
				|| TextUtils.isEmpty(actDesc.trim())
				|| TextUtils.isEmpty(visibleStr.trim())
				|| TextUtils.isEmpty(pictureUrlPath)) {
			showToast("活动内容未填写完整！");
		} else if (TimeDateUtils.isNotLegal(endTime, startTime)) { // 时间合法性校验
			showToast("活动截止日期不能小于开始日期");
		} else if (!TimeDateUtils.isBiggerCurrentTime(endTime)) {
			showToast("活动截止日期不能小于当前日期");
		} else if (!TimeDateUtils.isBiggerCurrentTime(startTime)) {
			showToast("活动开始日期不能小于当前日期");
		} else {
			// The user id is read from the application's stored "id" value.
			params.put("userId", String.valueOf(FLApplication.dbsp
					.getInteger("id").intValue()));
			params.put("name", actName);
			params.put("eventStartDate", startTime);
			params.put("eventEndDate", endTime);
			params.put("location", Loc);
			params.put("description", actDesc);
			// The visibility is sent from the visible code, not the type label; memberCount is
			// fixed at 100 and fromDevice at 1.
			params.put("visible", String.valueOf(visible));
			params.put("memberCount", String.valueOf(100)); 
			params.put("coverImage", pictureUrlPath);
			params.put("fromDevice", String.valueOf(1));

			DBSharedPreferences dbsp = new DBSharedPreferences(mContext);
			String cookieValue = dbsp.getString("cookie");
			if (cookieValue != null) {
				params.putHeader("Cookie", cookieValue);
			}

			httpUtil.post(url, params, new AbStringHttpResponseListener() {

				// The reply body is read as the new activity's id in decimal; a body of "42" opens
				// the invite dialog for activity 42.
				public void onSuccess(int statusCode, String content) {
					if (content != null) {
						showAlertDialogInviteFriend(Integer.parseInt(content));
					}
				}

				public void onFailure(int statusCode, String content,
						Throwable error) {
					showToast("活动发布失败");
				}

				public void onFinish() {
					// Removes the progress dialog shown in onStart, after success or failure.
					removeProgressDialog();
				}

				public void onStart() {
					super.onStart();
					showProgressDialog("发表中");
				};
			});
		}
	}

	// 选择预设名称：作业
	public void playname_tohomework(View v) {
		setPubName(v);
	}

	// 将所点按钮的文字设为活动名称
	private void setPubName(View v) {
		// The view must be a Button; its own text becomes the activity name, so each preset
		// handler needs no text of its own.
		Button b = (Button) v;
		String content = b.getText().toString();
		// Makes the name field visible in case the layout starts it hidden.
		et_playName.setVisibility(View.VISIBLE);
		et_playName.setText(content);
		PopupUtils.dismissPopupDialog();
	}

	// 选择预设名称：社区
	public void playname_tocommunity(View v) {
		setPubName(v);
	}

	// 选择预设名称：生日会
	public void playname_tobirthdayparty(View v) {
		setPubName(v);
	}

	// 选择预设名称：旅游
	public void playname_totravel(View v) {
		setPubName(v);
	}

	// 选择预设名称：吃饭
	public void playname_toeatfood(View v) {
		setPubName(v);
	}

	// 选择预设名称：球赛
	public void playname_toball(View v) {
		setPubName(v);
	}

	// 自定义 跳转页面：
	public void playname_custom(View v) {
		// Opens the custom name screen; its text returns under REQUEST_PUB_NAME and is shown in
		// et_playName.
		Intent i = new Intent(mContext, PubActivityNameActivity.class);
		startActivityForResult(i, REQUEST_PUB_NAME);
		PopupUtils.dismissPopupDialog();
	}

	// 弹出邀请好友对话框
	public void showAlertDialogInviteFriend(final int activityId) {
		// Shown after a successful publish. "Later" closes this screen; "go now" clears the name
		// and opens the friend list in edit mode with the activity id, leaving this screen open.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("发布成功!");
		Log.d(TAG, "showAlertDialogInviteFriend");
		builder.setMessage("邀请好友一起参加活动吧~");
		builder.setNegativeButton("下次再说",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		builder.setPositiveButton("现在就去",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						et_playName.setText("");
						Intent invite = new Intent(mContext,
								FriendContactAllActivity.class);
						// FLAG_ACTIVITY_CLEAR_TOP lets an existing friend list instance in the
						// back stack be brought forward instead of stacking another copy.
						invite.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						invite.putExtra("edit", true);
						invite.putExtra("activityId", activityId);
						startActivity(invite);
					}
				});
		builder.show();
	}

	/**
	 * Posts the user id with the stored cookie and reads "invitationCount" from a JSON reply; a
	 * reply that is not valid JSON or lacks that key prints the JSONException. It shows and
	 * removes the same progress dialog as post().
	 */
	public void getInvitationCount() {
		String url = "https://classroom.example/activity/invitationCount.do?";
		AbRequestParams params = new AbRequestParams();
		params.put("userId", String.valueOf(FLApplication.dbsp
				.getInteger("id").intValue()));
		DBSharedPreferences dbsp = new DBSharedPreferences(mContext);
		String cookieValue = dbsp.getString("cookie");
		if (cookieValue != null) {
			params.putHeader("Cookie", cookieValue);
		}

		httpUtil.post(url, params, new AbStringHttpResponseListener() {

			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObj = new JSONObject(content);
					jsonObj.getInt("invitationCount");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onFailure(int statusCode, String content, Throwable error) {
				showToast("活动发布失败");
			}

			public void onFinish() {
				removeProgressDialog();
			}

			public void onStart() {
				super.onStart();
				showProgressDialog("发表中");
			};
		});

	}


}
