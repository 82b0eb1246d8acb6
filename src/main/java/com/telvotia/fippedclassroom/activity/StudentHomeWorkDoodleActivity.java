/*
 * Lets a student draw over a homework question image and send the drawing to the server. onCreate
 * passes the intent's "bitmap" extra to the Doodle view as the picture to draw on, builds the
 * pencil and rubber popup menus, and wires the buttons. Pencil size and colour live in the
 * CurrentPencil* fields; the menu listeners update them and reapply them through setPencil. Saving
 * writes the Doodle bitmap to a PNG on a background thread. Confirming the dialog waits for that
 * write and then posts the file with uploadPic. Both menus must be built before setPencil or
 * setRubber runs, because those methods change the menu buttons.
 */
package com.telvotia.fippedclassroom.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.adapter.MyColorAdapter;
import com.telvotia.fippedclassroom.manager.FLMsgManager;
import com.telvotia.fippedclassroom.utils.ImageCache;
import com.telvotia.fippedclassroom.view.CircleButton;
import com.telvotia.malafippedclassroom.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 *	用于显示题目涂鸦页面
 */
public class StudentHomeWorkDoodleActivity extends Activity {

	private String TAG = StudentHomeWorkDoodleActivity.class.getSimpleName();
	RelativeLayout rl_top;
	private Doodle mDoodle;
	private Bitmap bmp;
	private int imageId;
	private Button exit;
	private Button save;
	private Context mContext;
	private Button add;
	private RadioButton rbRubber;
	private RadioButton rbPencil;
	private RadioGroup rgGroup;
	private CircleButton button1;
	private CircleButton button2;
	private CircleButton button3;
	private CircleButton button4;
	private CircleButton button5;
	private CircleButton button6;
	private PopupWindow rubberPopupWindow;
	private PopupWindow pencilPopupWindow;
	private CircleButton pButton1;
	private CircleButton pButton2;
	private CircleButton pButton3;
	private CircleButton pButton4;
	private CircleButton pButton5;
	private CircleButton pButton6;
	private boolean pSflag = false;
	private boolean pCflag = false;
	/**
	 * Pencil stroke width in dp, one of 2, 5, 8, 11, 15 or 20 as set by the size buttons; it is
	 * converted to pixels only when handed to Doodle. The default 2 matches the initial
	 * setSize(dip2px(2)) in onCreate.
	 */
	private int CurrentPencilSize = 2;
	/**
	 * Colour string in "#RRGGBB" form, replaced by the entry picked in the colour grid and passed
	 * to Doodle.setColor by setPencil.
	 */
	private String CurrentPencilColor = "#FF0000";
	/**
	 * Rubber width in dp, using the same six values as the pencil; setRubber uses it to choose
	 * which rubber button gets highlighted.
	 */
	private int CurrentRubberSize = 2;
	private String CurrentRubberColor = "#ffffff";
	private GridView paintSize;
	private MyColorAdapter adapter;
	/**
	 * The colour grid shows these entries in this order, and their count (13) sets both the number
	 * of grid columns and the grid width in initPencilMenu.
	 */
	private String[] color = new String[] { "#FF0000", "#20B2AA", "#B4CDCD",
			"#B452CD", "#B3EE3A", "#0F0F0F", "#00FFFF", "#00FF66", "#B8B8B8",
			"#B8860B", "#B7B7B7", "#B5B5B5", "#B4EEB4" };
	List<String> colors;
	AbHttpUtil mHttpUtil;
	/**
	 * Intent extra "bitmap": Doodle gets it as the picture to draw on, and after a successful
	 * upload it is opened as a File path and deleted.
	 */
	String key;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doodle);
		mContext = this;
		rl_top = (RelativeLayout) findViewById(R.id.rl_top);	//顶部布局
		mDoodle = (Doodle) findViewById(R.id.doodle_surfaceview);	//自定义视图
		// Id of the question image, sent as the imageId form field on upload; it is 0 when the
		// intent lacks the "doodle" extra.
		imageId = getIntent().getIntExtra("doodle", 0);
		System.out.println("doodle3---"+imageId);
		key = getIntent().getStringExtra("bitmap");	//获取传来的key
		ImageCache.getInstance().get(key);	//使用ImageCache类查询key对应的图片
		exit = (Button) findViewById(R.id.exit);	//退出按钮
		save = (Button) findViewById(R.id.save);	//保存按钮
		// Doodle gets the key and this activity, and loads the question picture as its drawing
		// background from them.
		mDoodle.setOldBitmapPath(key,this);	//doodle作为参数，设置path路径，这个图片就是题目
		mDoodle.setSize(dip2px(2));	//设置画笔大小
		rgGroup = (RadioGroup) findViewById(R.id.rgGroup);	//画笔痕迹！设置橡皮和画笔
		rbRubber = (RadioButton) findViewById(R.id.rbRubber);	//橡皮
		rbPencil = (RadioButton) findViewById(R.id.rbPencil);	//画笔
		// Both menus are built here, before any click can reach setPencil or setRubber. Those
		// methods call setBackgroundResource on the pButton/button fields, which stay null until
		// these init methods run.
		initRubberMenu();	//橡皮的大小菜单
		initPencilMenu();	//画笔的颜色、大小菜单
		mHttpUtil = AbHttpUtil.getInstance(mContext);
		
		exit.setOnClickListener(new View.OnClickListener(){  //退出按钮，销毁当前的activity

			@Override
			public void onClick(View v) {
				((Activity) mContext).finish();
			}
			
		});
		
		save.setOnClickListener(new View.OnClickListener() { //保存按钮
			public void onClick(View v) {
				// Each save gets a new file name from the current time in milliseconds, for
				// example "<external storage>/doodle/123456789.png", so earlier saves are never
				// overwritten.
				final String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/doodle/"
						+ System.currentTimeMillis() + ".png"; //当前时间毫秒数
				// mkdir creates only one directory level, which is enough here because the parent
				// is "doodle" directly under the external storage root.
				if (!(new File(path).exists())) {
					new File(path).getParentFile().mkdir();
				}
				// The bitmap is written off the UI thread while the dialog is showing; the confirm
				// handler joins this thread before it reads the file.
				final Thread saving = new Thread() {
					public void run() {
						savePicByPNG(mDoodle.getBitmap(), path);
					};
				};
				saving.start();
				// The button labelled "确定" is registered as the negative button and starts the
				// upload; the one labelled "取消" is the positive button and only closes the dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);//使用对话框形式
				builder.setMessage("真的要上传这个图片吗？");
				// 点击上传后进行实现
				builder.setNegativeButton("确定",new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,int which) {
										try {
											// join blocks the UI thread until the PNG is fully
											// written. If it is interrupted the exception is
											// swallowed, so the length check below decides whether
											// to upload.
											saving.join(); // 等图片写完再上传
										} catch (InterruptedException e) {
										}
										File file = new File(path);
										// File.length() returns 0 for a missing file as well as an
										// empty one, so a failed save, where savePicByPNG only
										// prints the exception, never triggers an upload.
										if (file.length() > 0) {
											uploadPic(file,imageId);
										}
									}
								});

				builder.setPositiveButton("取消",new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
				builder.show();
			}

		});
		rbRubber.setOnClickListener(new View.OnClickListener() { //橡皮按钮

			@Override
			public void onClick(View v) {
				// The rubber radio button calls Doodle.back() directly and opens no size menu.
				mDoodle.back();
			}
		});
		rbPencil.setOnClickListener(new View.OnClickListener() { //画笔按钮

			@Override
			public void onClick(View v) {
				// The stored pencil size and colour are applied again before the menu opens, so
				// switching from the rubber back to the pencil restores the last pencil settings.
				setPencil(dip2px(CurrentPencilSize));
				showPopupWindowPencilSize();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Touch events that no child view consumed reach the activity and are passed on to Doodle,
		// and its return value tells the framework whether the event was handled.
		return mDoodle.onTouchEvent(me);
	}

	private void showPopupWindowRubberSize() {
		rubberPopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
	}

	private void setRubber(int size) {
		// The rubber draws an ordinary Path stroke in CurrentRubberColor, so erasing paints over
		// the picture in that colour rather than clearing pixels.
		mDoodle.setType(Doodle.ActionType.Path);
		mDoodle.setSize(size);
		mDoodle.setColor(CurrentRubberColor);
		// The highlight is chosen from the dp value in CurrentRubberSize, not from the pixel size
		// argument. A value outside the six known sizes leaves every button's background
		// unchanged.
		switch (CurrentRubberSize) {
		case 2:
			button1.setBackgroundResource(R.drawable.bg_border);
			button2.setBackgroundResource(R.drawable.bg_unborder);
			button3.setBackgroundResource(R.drawable.bg_unborder);
			button4.setBackgroundResource(R.drawable.bg_unborder);
			button5.setBackgroundResource(R.drawable.bg_unborder);
			button6.setBackgroundResource(R.drawable.bg_unborder);
			break;
		case 5:
			button1.setBackgroundResource(R.drawable.bg_unborder);
			button2.setBackgroundResource(R.drawable.bg_border);
			button3.setBackgroundResource(R.drawable.bg_unborder);
			button4.setBackgroundResource(R.drawable.bg_unborder);
			button5.setBackgroundResource(R.drawable.bg_unborder);
			button6.setBackgroundResource(R.drawable.bg_unborder);
			break;
		case 8:
			button1.setBackgroundResource(R.drawable.bg_unborder);
			button2.setBackgroundResource(R.drawable.bg_unborder);
			button3.setBackgroundResource(R.drawable.bg_border);
			button4.setBackgroundResource(R.drawable.bg_unborder);
			button5.setBackgroundResource(R.drawable.bg_unborder);
			button6.setBackgroundResource(R.drawable.bg_unborder);
			break;
		case 11:
			button1.setBackgroundResource(R.drawable.bg_unborder);
			button2.setBackgroundResource(R.drawable.bg_unborder);
			button3.setBackgroundResource(R.drawable.bg_unborder);
			button4.setBackgroundResource(R.drawable.bg_border);
			button5.setBackgroundResource(R.drawable.bg_unborder);
			button6.setBackgroundResource(R.drawable.bg_unborder);
			break;
		case 15:
			button1.setBackgroundResource(R.drawable.bg_unborder);
			button2.setBackgroundResource(R.drawable.bg_unborder);
			button3.setBackgroundResource(R.drawable.bg_unborder);
			button4.setBackgroundResource(R.drawable.bg_unborder);
			button5.setBackgroundResource(R.drawable.bg_border);
			button6.setBackgroundResource(R.drawable.bg_unborder);
			break;
		case 20:
			button1.setBackgroundResource(R.drawable.bg_unborder);
			button2.setBackgroundResource(R.drawable.bg_unborder);
			button3.setBackgroundResource(R.drawable.bg_unborder);
			button4.setBackgroundResource(R.drawable.bg_unborder);
			button5.setBackgroundResource(R.drawable.bg_unborder);
			button6.setBackgroundResource(R.drawable.bg_border);
			break;
		default:
			break;
		}
	}

	private void setPencil(int size) {
		mDoodle.setType(Doodle.ActionType.Path);
		mDoodle.setSize(size);
		mDoodle.setColor(CurrentPencilColor);
		// As in setRubber, the switch uses the dp field: with CurrentPencilSize 8, pButton3 gets
		// bg_border and the other five get bg_unborder.
		switch (CurrentPencilSize) {
		case 2:
			pButton1.setBackgroundResource(R.drawable.bg_border);
			pButton2.setBackgroundResource(R.drawable.bg_unborder);
			pButton3.setBackgroundResource(R.drawable.bg_unborder);
			pButton4.setBackgroundResource(R.drawable.bg_unborder);
			pButton5.setBackgroundResource(R.drawable.bg_unborder);
			pButton6.setBackgroundResource(R.drawable.bg_unborder);
			break;
		case 5:
			pButton1.setBackgroundResource(R.drawable.bg_unborder);
			pButton2.setBackgroundResource(R.drawable.bg_border);
			pButton3.setBackgroundResource(R.drawable.bg_unborder);
			pButton4.setBackgroundResource(R.drawable.bg_unborder);
			pButton5.setBackgroundResource(R.drawable.bg_unborder);
			pButton6.setBackgroundResource(R.drawable.bg_unborder);
			break;
		case 8:
			pButton1.setBackgroundResource(R.drawable.bg_unborder);
			pButton2.setBackgroundResource(R.drawable.bg_unborder);
			pButton3.setBackgroundResource(R.drawable.bg_border);
			pButton4.setBackgroundResource(R.drawable.bg_unborder);
			pButton5.setBackgroundResource(R.drawable.bg_unborder);
			pButton6.setBackgroundResource(R.drawable.bg_unborder);
			break;
		case 11:
			pButton1.setBackgroundResource(R.drawable.bg_unborder);
			pButton2.setBackgroundResource(R.drawable.bg_unborder);
			pButton3.setBackgroundResource(R.drawable.bg_unborder);
			pButton4.setBackgroundResource(R.drawable.bg_border);
			pButton5.setBackgroundResource(R.drawable.bg_unborder);
			pButton6.setBackgroundResource(R.drawable.bg_unborder);
			break;
		case 15:
			pButton1.setBackgroundResource(R.drawable.bg_unborder);
			pButton2.setBackgroundResource(R.drawable.bg_unborder);
			pButton3.setBackgroundResource(R.drawable.bg_unborder);
			pButton4.setBackgroundResource(R.drawable.bg_unborder);
			pButton5.setBackgroundResource(R.drawable.bg_border);
			pButton6.setBackgroundResource(R.drawable.bg_unborder);
			break;
		case 20:
			pButton1.setBackgroundResource(R.drawable.bg_unborder);
			pButton2.setBackgroundResource(R.drawable.bg_unborder);
			pButton3.setBackgroundResource(R.drawable.bg_unborder);
			pButton4.setBackgroundResource(R.drawable.bg_unborder);
			pButton5.setBackgroundResource(R.drawable.bg_unborder);
			pButton6.setBackgroundResource(R.drawable.bg_border);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化橡皮大小菜单
	 */
	private void initRubberMenu() {
		// The inflated layout has no parent, so the PopupWindow below becomes its only host.
		View rubber_menu = View.inflate(mContext, R.layout.rubber_menu, null);
		button1 = (CircleButton) rubber_menu.findViewById(R.id.button1);
		button2 = (CircleButton) rubber_menu.findViewById(R.id.button2);
		button3 = (CircleButton) rubber_menu.findViewById(R.id.button3);
		button4 = (CircleButton) rubber_menu.findViewById(R.id.button4);
		button5 = (CircleButton) rubber_menu.findViewById(R.id.button5);
		button6 = (CircleButton) rubber_menu.findViewById(R.id.button6);
		// The radii match the dp sizes that MyRubberOnclickListener assigns to each button, so
		// each circle previews its eraser width.
		button1.setRadius(2);
		button2.setRadius(5);
		button3.setRadius(8);
		button4.setRadius(11);
		button5.setRadius(15);
		button6.setRadius(20);
		// Each button gets its own listener instance, but they share one implementation that tells
		// the buttons apart by view id.
		button1.setOnClickListener(new MyRubberOnclickListener());
		button2.setOnClickListener(new MyRubberOnclickListener());
		button3.setOnClickListener(new MyRubberOnclickListener());
		button4.setOnClickListener(new MyRubberOnclickListener());
		button5.setOnClickListener(new MyRubberOnclickListener());
		button6.setOnClickListener(new MyRubberOnclickListener());
		rubberPopupWindow = new PopupWindow(rubber_menu,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// PopupWindow handles outside touches and the back key, so the menu can be dismissed
		// without a choice, only when it has a background drawable and is focusable.
		rubberPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		rubberPopupWindow.setFocusable(true);
	}

	private void showPopupWindowPencilSize() {
		pencilPopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM, 0,
				0);
	}

	/**
	 *  初始化画笔菜单，画笔大小，画笔颜色
	 */
	private void initPencilMenu() {
		View pencil_menu = View.inflate(mContext, R.layout.pencil_menu, null);
		pButton1 = (CircleButton) pencil_menu.findViewById(R.id.pButton1);
		pButton2 = (CircleButton) pencil_menu.findViewById(R.id.pButton2);
		pButton3 = (CircleButton) pencil_menu.findViewById(R.id.pButton3);
		pButton4 = (CircleButton) pencil_menu.findViewById(R.id.pButton4);
		pButton5 = (CircleButton) pencil_menu.findViewById(R.id.pButton5);
		pButton6 = (CircleButton) pencil_menu.findViewById(R.id.pButton6);
		// These radii match the CurrentPencilSize values set in MyPencilOnclickListener, so each
		// circle previews its stroke width.
		this.pButton1.setRadius(2);
		this.pButton2.setRadius(5);
		this.pButton3.setRadius(8);
		this.pButton4.setRadius(11);
		this.pButton5.setRadius(15);
		this.pButton6.setRadius(20);
		this.pButton1.setOnClickListener(new StudentHomeWorkDoodleActivity.MyPencilOnclickListener());
		this.pButton2.setOnClickListener(new StudentHomeWorkDoodleActivity.MyPencilOnclickListener());
		this.pButton3.setOnClickListener(new StudentHomeWorkDoodleActivity.MyPencilOnclickListener());
		this.pButton4.setOnClickListener(new StudentHomeWorkDoodleActivity.MyPencilOnclickListener());
		this.pButton5.setOnClickListener(new StudentHomeWorkDoodleActivity.MyPencilOnclickListener());
		this.pButton6.setOnClickListener(new StudentHomeWorkDoodleActivity.MyPencilOnclickListener());
		paintSize = (GridView) pencil_menu.findViewById(R.id.paintSize);
		// The list keeps the array order, so a grid position is also the index into colors that
		// MyItemClickListener reads.
		colors = new ArrayList<String>();
		for (String str : color) {
			colors.add(str);
		}
		int colorCount = colors.size();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);//获取屏幕参数
		// The grid is sized in raw pixels, 110 per colour. With 13 colours it is 1430 px wide,
		// which holds 13 columns of 100 px plus 12 gaps of 2 px (1324 px).
		int allWidth = colorCount * 110;
		int itemWidth = 100;

		// 设置每个GridView的宽度  
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.FILL_PARENT);
		paintSize.setLayoutParams(params);
		paintSize.setColumnWidth(itemWidth);
		paintSize.setHorizontalSpacing(2);
		// NO_STRETCH with one column per colour keeps every swatch on a single row at a fixed 100
		// px width.
		paintSize.setStretchMode(GridView.NO_STRETCH);
		paintSize.setNumColumns(colorCount);

		adapter = new MyColorAdapter(mContext, colors);
		paintSize.setAdapter(adapter);
		paintSize.setOnItemClickListener(new MyItemClickListener());
		this.pencilPopupWindow = new PopupWindow(pencil_menu,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.pencilPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.pencilPopupWindow.setFocusable(true);
	}

	/**
	 * Picking a colour keeps the current size: it converts CurrentPencilSize to pixels again and
	 * reapplies both to Doodle before closing the menu.
	 */
	private class MyItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CurrentPencilColor = colors.get(position);
			setPencil(dip2px(CurrentPencilSize));
			pencilPopupWindow.dismiss();
		}

	}

	/**
	 * A size tap stores the new dp width, highlights that button, and then applies it through
	 * setPencil, whose switch sets the same highlight again. An id matching no case keeps the
	 * previous size.
	 */
	private class MyPencilOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pButton1:
				CurrentPencilSize = 2;
				pButton1.setBackgroundResource(R.drawable.bg_border);
				pButton2.setBackgroundResource(R.drawable.bg_unborder);
				pButton3.setBackgroundResource(R.drawable.bg_unborder);
				pButton4.setBackgroundResource(R.drawable.bg_unborder);
				pButton5.setBackgroundResource(R.drawable.bg_unborder);
				pButton6.setBackgroundResource(R.drawable.bg_unborder);
				break;
			case R.id.pButton2:
				CurrentPencilSize = 5;
				pButton1.setBackgroundResource(R.drawable.bg_unborder);
				pButton2.setBackgroundResource(R.drawable.bg_border);
				pButton3.setBackgroundResource(R.drawable.bg_unborder);
				pButton4.setBackgroundResource(R.drawable.bg_unborder);
				pButton5.setBackgroundResource(R.drawable.bg_unborder);
				pButton6.setBackgroundResource(R.drawable.bg_unborder);
				break;
			case R.id.pButton3:
				CurrentPencilSize = 8;
				pButton1.setBackgroundResource(R.drawable.bg_unborder);
				pButton2.setBackgroundResource(R.drawable.bg_unborder);
				pButton3.setBackgroundResource(R.drawable.bg_border);
				pButton4.setBackgroundResource(R.drawable.bg_unborder);
				pButton5.setBackgroundResource(R.drawable.bg_unborder);
				pButton6.setBackgroundResource(R.drawable.bg_unborder);
				break;
			case R.id.pButton4:
				CurrentPencilSize = 11;
				pButton1.setBackgroundResource(R.drawable.bg_unborder);
				pButton2.setBackgroundResource(R.drawable.bg_unborder);
				pButton3.setBackgroundResource(R.drawable.bg_unborder);
				pButton4.setBackgroundResource(R.drawable.bg_border);
				pButton5.setBackgroundResource(R.drawable.bg_unborder);
				pButton6.setBackgroundResource(R.drawable.bg_unborder);
				break;
			case R.id.pButton5:
				CurrentPencilSize = 15;
				pButton1.setBackgroundResource(R.drawable.bg_unborder);
				pButton2.setBackgroundResource(R.drawable.bg_unborder);
				pButton3.setBackgroundResource(R.drawable.bg_unborder);
				pButton4.setBackgroundResource(R.drawable.bg_unborder);
				pButton5.setBackgroundResource(R.drawable.bg_border);
				pButton6.setBackgroundResource(R.drawable.bg_unborder);
				break;
			case R.id.pButton6:
				CurrentPencilSize = 20;
				pButton1.setBackgroundResource(R.drawable.bg_unborder);
				pButton2.setBackgroundResource(R.drawable.bg_unborder);
				pButton3.setBackgroundResource(R.drawable.bg_unborder);
				pButton4.setBackgroundResource(R.drawable.bg_unborder);
				pButton5.setBackgroundResource(R.drawable.bg_unborder);
				pButton6.setBackgroundResource(R.drawable.bg_border);
				break;
			default:
				break;
			}
			setPencil(dip2px(CurrentPencilSize));
			// pSflag records that a size was chosen.
			pSflag = true;
			pencilPopupWindow.dismiss();
		}

	}

	/**
	 * Only the rubber size changes here. setRubber then applies it in pixels with the rubber
	 * colour and updates the button highlights from the new value.
	 */
	private class MyRubberOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button1:
				CurrentRubberSize = 2;
				break;

			case R.id.button2:
				CurrentRubberSize = 5;
				break;
			case R.id.button3:
				CurrentRubberSize = 8;
				break;
			case R.id.button4:
				CurrentRubberSize = 11;
				break;
			case R.id.button5:
				CurrentRubberSize = 15;
				break;
			case R.id.button6:
				CurrentRubberSize = 20;
				break;
			default:
				break;
			}
			setRubber(dip2px(CurrentRubberSize));
			rubberPopupWindow.dismiss();
		}

	}

	/**
	 * Converts dp to pixels and rounds to the nearest whole pixel for positive input. At density
	 * 2.0, 5 dp gives 5 × 2 + 0.5 = 10.5, which becomes 10. At density 1.5 it gives 8.0, which
	 * becomes 8.
	 */
	private int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	private void dismissPencilPopWindow() {
		if (pSflag && pCflag) {
			this.pencilPopupWindow.dismiss();
			pSflag = !pSflag;
			pCflag = !pCflag;
		}
	}
	
	/**
	 * 上传图片,将当前的涂鸦放在刚刚出现题目的服务器上
	 */
	private void uploadPic(File file,int imageId) {
		// The progress dialog is created here, before the request, so that onStart can show it and
		// onSuccess or onFailure can dismiss it.
		final ProgressDialog pd = new ProgressDialog(mContext);
		String url = "https://classroom.example/reverse/updateTaskPic.action?";
		// 获取RequestParams对象
		AbRequestParams params = new AbRequestParams();
		// The stored session cookie is sent as a request header only when one exists; when it is
		// null the request goes out without one.
		String cookie = FLApplication.dbsp.getString("cookie");
		if(null != cookie){
			params.putHeader("Cookie", cookie);
		}
		// The request carries two form fields: the PNG file under "doodlefile" and the question id
		// as a string under "imageId".
		params.put("doodlefile", file); 
		params.put("imageId", String.valueOf(imageId));
		//http请求的post方式
		mHttpUtil.post(url, params, new AbStringHttpResponseListener() { 

			// 开始执行前
			@Override
			public void onStart() {
				pd.setMessage("正在上传");
				pd.show();
			}

			// 获取数据成功会调用这里
			@Override
			public void onSuccess(int statusCode, String body) {
				// The statusCode is not read here. The response body is only written to the log
				// before the success steps run.
				Log.d(TAG, body);
				pd.dismiss();
				// Deletes the file named by the intent's "bitmap" key, the question picture Doodle
				// was given, not the newly saved PNG, which stays on storage.
				File file = new File(key);
				if(file.exists()){
					file.delete();
				}
				// Raises the message manager's new-picture flag before the detail screen is shown.
				FLMsgManager.getInstance(mContext).setNewPic(true);
				Toast.makeText(mContext, "上传成功。", Toast.LENGTH_LONG).show();

				Intent intent = new Intent(StudentHomeWorkDoodleActivity.this,StudyHomeWorkDetailActivity.class);
				// CLEAR_TOP finishes the activities above an existing StudyHomeWorkDetailActivity
				// in the task, this one included, and returns to that screen.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);				
			}

			// 失败，调用
			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// On failure the user sees a toast and stays on this screen; the saved PNG
				// remains, and tapping save again writes a new file.
				Toast.makeText(mContext, "网络出错拉。", Toast.LENGTH_LONG).show();
				pd.dismiss();
			}

			@Override
			public void onFinish() {

			}

		});

	}

	// 保存bitmap位图图片成png格式图片
	public static void savePicByPNG(Bitmap b, String filePath) {
		// createNewFile runs only when the file is missing; FileOutputStream then truncates any
		// existing content before writing.
		try {
			if (!(new File(filePath).exists())) {
				new File(filePath).createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(filePath);
			if (fos != null) {
				// PNG is lossless, so the quality value 90 has no effect on the output.
				b.compress(Bitmap.CompressFormat.PNG, 90, fos); //通道输出
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			// Exceptions are only printed and never rethrown, so the caller can judge success only
			// from the file itself.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
