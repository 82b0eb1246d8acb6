/*
 * Shows one homework item and its replies, and lets a student answer it with text, uploaded photos
 * or a recorded voice clip. onCreate builds the header and bottom bar, then get() fills the header
 * with the item's text, voice clip and attachment list, while getStuAnswer() pages replies into
 * the list behind the pull-to-refresh view. Photos come from the gallery or camera through
 * onActivityResult and are uploaded one at a time by uploadAttach. They collect in filenamelist
 * and imgPaths until sendHomeWork posts them with the text. A voice answer is recorded to MP3
 * while the button is held and timed by uiHandle, then uploaded by uploadVoice and posted by
 * sendVoice. Each request carries the stored cookie when one exists, and onDestroy nulls the two
 * photo lists so late callbacks can tell the page is gone.
 */
package com.telvotia.fippedclassroom.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbFileUtil;
import com.ab.util.AbStrUtil;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.ab.view.titlebar.AbTitleBar;
import com.alibaba.fastjson.JSON;
import com.easemob.util.PathUtil;
import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.adapter.AttachFileAdapter;
import com.telvotia.fippedclassroom.adapter.StudyHomeWorkAnswerListAdapter;
import com.telvotia.fippedclassroom.adapter.StudyHomeworkPicAdapter;
import com.telvotia.fippedclassroom.adapter.WorkVoicePlayClickListener;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.manager.FLMsgManager;
import com.telvotia.fippedclassroom.model.AttachmentInfo;
import com.telvotia.fippedclassroom.model.HomeWorkEntity;
import com.telvotia.fippedclassroom.model.StudentHomeWorkContent;
import com.telvotia.fippedclassroom.model.StudentHomeWorkContentPojo;
import com.telvotia.fippedclassroom.utils.CommonUtils;
import com.telvotia.fippedclassroom.utils.DocumentReadUtils;
import com.telvotia.fippedclassroom.utils.FzVoiceRecorder;
import com.telvotia.fippedclassroom.utils.Log;
import com.telvotia.fippedclassroom.utils.PopupUtils;
import com.telvotia.fippedclassroom.view.NoScrollListView;
import com.telvotia.fippedclassroom.view.Popup;
import com.telvotia.fippedclassroom.view.PopupDialog;
import com.telvotia.malafippedclassroom.R;
import com.uraroji.garage.android.mp3recvoice.RecMicToMp3;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built on AbActivity, whose title bar, bottom bar, inflater and progress and toast helpers are
 * used throughout.
 */
public class StudyHomeWorkDetailActivity extends AbActivity{
	
	private static final String TAG = StudyHomeWorkDetailActivity.class.getSimpleName();
	private AbPullListView listview;
	private EditText et_text;
	private TextView tv_content;
	private GridView gv_imgAns;
	private View headView;
	private AbActivity mContext;
	private InputMethodManager imm;
	private NoScrollListView lv_fujian;
	private LinearLayout voice_ll;
	private ImageView voice;
	/**
	 * Local Uris of uploaded photos, kept in step with filenamelist: each successful upload
	 * appends one entry to both, and both are cleared together after a send. Set to null in
	 * onDestroy.
	 */
	private List<Uri> imgPaths = new ArrayList<Uri>();

	StringBuffer sb_imageLoadFlag;
	private  AbHttpUtil httpUtil;

	private View mAvatarView = null;
	private ImageView takePic;
	private Button sendMsg;
	private PopupDialog popupDialog;
	List<AttachmentInfo> mAttachmentInfos;//课外作业附件列表
	private AttachFileAdapter mAttachAdapter;
	private StudyHomeworkPicAdapter studyHomeworkPicAdapter;//题目回复图片列表适配器

	private int pageSize = 8;// 分页大小

	/**
	 * Chooses how getStuAnswer merges a response: true appends the rows to lists, false clears
	 * lists first. Every refresh path sets it to false and resets currentPage to 1.
	 */
	private boolean isLoadmore = false;

	/**
	 * Read from Constant.currentHomeWorkId in onCreate and sent as messageId or mesgid in the
	 * requests about this item.
	 */
	private int homeWork_id;
	private StudentHomeWorkContentPojo pojo;
	/**
	 * Reply rows shown by adapter. They are obtained from FLMsgManager and edited in place by
	 * getStuAnswer, so notifyDataSetChanged is enough to redraw them.
	 */
	private List<StudentHomeWorkContent> lists;
	private StudyHomeWorkAnswerListAdapter adapter;//话题回复列表适配器

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	/**
	 * Folder for camera output. It is set in initSubmitView only when the image download directory
	 * is known, and otherwise left null.
	 */
	private File PHOTO_DIR = null;
	private File mCurrentPhotoFile;// 照相机拍照得到的图片
	private String mFileName; // 拍照图片的文件名
	/**
	 * One entry per uploaded photo, in the form server name, comma, local file name. sendHomeWork
	 * and sendVoice join the entries with ';'.
	 */
	private List<String> filenamelist = new ArrayList<String>();
	
	
	public static final String VIDEO_DIR = "/upload/voice";
	protected static final int DOC = 1;
	protected static final int PDF = 2;
	protected static final int XLS = 3;
	protected static final int TXT = 4;
	protected static final int PPT = 5;
	protected static final int VOICE_LOAD = 888;

	/**
	 * Stops the one-second timer chain in uiHandle, because a tick reschedules itself only while
	 * this is false. It is set true on release, when the time limit is reached and in onPause.
	 */
	private boolean isPaused = false;
	/**
	 * Read once in onCreate before initView runs. initView hides the answer bar when it equals
	 * Constant.TEACHER.
	 */
	int role;
	
	// 录音的
	ImageView takeRecordVoice;
	private ImageView takeKeyboard;


	/**
	 * Dim-screen lock held from finger-down until recording ends. It is released wherever
	 * recording stops and also in onPause.
	 */
	private PowerManager.WakeLock wakeLock;
	RelativeLayout recordingContainer;
	private ImageView micImage;
	private TextView recordingHint;
	private LinearLayout buttonPressToSpeak;
	private Drawable[] micImages;
	public FzVoiceRecorder mVoiceRecorder;
	/**
	 * Recorder that writes MP3 into the voice folder. The path set here is replaced by a fresh
	 * time-based name on every press, so each recording gets its own file.
	 */
	private RecMicToMp3 mRecMicToMp3 = new RecMicToMp3(PathUtil.getInstance().getVideoPath() + "/" +SystemClock.currentThreadTimeMillis() +".mp3", 8000);
	
	/**
	 * Seconds recorded so far. addTimeUsed advances it once per tick and release resets it to 0;
	 * getMin, getSec and isSuperTime all derive from it.
	 */
	private int timeUsedInsec;
	private String timeUsed;
	private TextView minText;
	private TextView secText;


	/**
	 * Order matters here. role must be read before initView, and both view initialisers must run
	 * before listeners are attached to their views. initSubmitView builds mAvatarView, which
	 * showPopDialog needs when the photo button is tapped.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.study_homeworkdetail);

		mContext = this;
		homeWork_id = Constant.currentHomeWorkId;
		role = FLApplication.dbsp.getInteger("role");
		initView();
		initViewRecord();
		

		lists = FLMsgManager.getInstance(StudyHomeWorkDetailActivity.this).getShkList();
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		sb_imageLoadFlag = new StringBuffer();
		
		buttonPressToSpeak.setOnTouchListener(new PressToSpeakListen());
		
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "classroom");
		micImage = (ImageView) findViewById(R.id.mic_image);
		
		studyHomeworkPicAdapter = new StudyHomeworkPicAdapter(this, imgPaths, filenamelist);
		gv_imgAns.setAdapter(studyHomeworkPicAdapter);
		
		httpUtil = AbHttpUtil.getInstance(this);
		mAttachmentInfos = new ArrayList<AttachmentInfo>();
		mAttachAdapter = new AttachFileAdapter(this, mAttachmentInfos);
		lv_fujian.setAdapter(mAttachAdapter);
		// The attachment list was just created empty. get() repeats this check after it fills the
		// list from the server.
		if (mAttachAdapter.getCount() > 0) {
			lv_fujian.setVisibility(View.VISIBLE);
		}
		lv_fujian.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, 
					View view, int position, long id) {
				String suffix;
				// The stored pathname is relative: it is appended to the server base URL for the
				// download, and its suffix is passed along with it.
				String pathname = mAttachmentInfos.get(position).getPathname();
				suffix = AbFileUtil.getSuffixFromNetUrl(pathname);
				Log.d(TAG, suffix);
				DocumentReadUtils.downloadAttach("https://classroom.example/" + pathname, 
						suffix, mContext, httpUtil);
			}
		});

		  adapter = new StudyHomeWorkAnswerListAdapter(this,lists,role);
		  // The homework header is added as a list header, so the item text and attachments scroll
		  // above the replies.
		  listview.addHeaderView(headView);
		  listview.setHeaderDividersEnabled(false);
		  listview.setAdapter(adapter);

			takePic.setOnClickListener(new MyOnClickListener()); 
		sendMsg.setOnClickListener(new MyOnClickListener());
		
		initSubmitView();
		get();
		getStuAnswer();
		
		//=============录音
		takeRecordVoice.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setModeVoice();
			}
		});
		
		takeKeyboard.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setDismissModeVoice();
			}
		});
	
		// Maps status codes sent by the recorder to toasts, and codes not listed are ignored. The
		// handler is created in onCreate on the main thread, so the toasts run there.
		mRecMicToMp3.setHandle(new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// 录音异常
				case 2:
					Toast.makeText(StudyHomeWorkDetailActivity.this, "录音不能开始。这个终端录音不会支持的可能性。。", Toast.LENGTH_LONG).show();
					break;
				// 录音已经完成
				case 3:
					Toast.makeText(StudyHomeWorkDetailActivity.this, "文件生成。", Toast.LENGTH_LONG).show();
					break;
				// 录音不能开始
				case 4:
					Toast.makeText(StudyHomeWorkDetailActivity.this, "录音不能开始。", Toast.LENGTH_LONG).show();
					break;
				// 录音
				case RecMicToMp3.MSG_RECORDING:
					Toast.makeText(StudyHomeWorkDetailActivity.this, "录音。", Toast.LENGTH_LONG).show();
					break;
				// 文件编码
				case 6:
					Toast.makeText(StudyHomeWorkDetailActivity.this, "编码失败。", Toast.LENGTH_LONG).show();
					break;
				// 文件写入失败了
				case RecMicToMp3.MSG_ERROR_WRITE_FILE:
					Toast.makeText(StudyHomeWorkDetailActivity.this, "文件写入失败。", Toast.LENGTH_LONG).show();
					break;
				case 8:
					Toast.makeText(StudyHomeWorkDetailActivity.this, "文件写入失败。", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			};
		});
	}

	//添加作业图片
	public void initSubmitView() {

		// Builds the choose-photo panel that showPopDialog shows; each of its three buttons closes
		// the popup after acting. With no download directory, PHOTO_DIR stays null and only a
		// toast reports it.
		String photo_dir = AbFileUtil.getFullImageDownPathDir();
		if (AbStrUtil.isEmpty(photo_dir)) {
			showToast("存储卡不存在");
		}else{
	    PHOTO_DIR = new File(photo_dir);
		}
		
		mAvatarView = mInflater.inflate(R.layout.choose_avatar, null);
		TextView albumButton = (TextView) mAvatarView.findViewById(R.id.choose_album);
		TextView camButton = (TextView) mAvatarView.findViewById(R.id.choose_cam);
		TextView cancelButton = (TextView) mAvatarView.findViewById(R.id.choose_cancel);
		
		//相册选图
		albumButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					Intent picture = new Intent(Intent.ACTION_GET_CONTENT, null);
					picture.setType("image/*");
					// The picked image comes back to onActivityResult under
					// PHOTO_PICKED_WITH_DATA.
					startActivityForResult(picture, PHOTO_PICKED_WITH_DATA);
				} catch (android.content.ActivityNotFoundException e) {
					showToast("没有找到照片");
				}
				// The popup closes whether or not the picker could be started.
				PopupUtils.dismissPopupDialog();
			}
		});
		//照相
		camButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				doPickPhotoAction();
				PopupUtils.dismissPopupDialog();
			}
		});
		//取消
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				PopupUtils.dismissPopupDialog();
			}
		});
		
	}
	
	/**
	 * Camera capture needs mounted external storage, because the photo is written to a file there.
	 */
	private void doPickPhotoAction() {
		// 先验证手机是否有sdcard
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			doTakePhoto();// 用户点击了从照相机获取
		} else {
			showToast("没有可用的存储卡");
		}
	}

	/**
	 * 拍照获取图片
	 * 
	 */
	protected void doTakePhoto() {
		// The file name is the current time in milliseconds plus .jpg. The camera writes the full
		// image to that file through EXTRA_OUTPUT, and onActivityResult later reads
		// mCurrentPhotoFile, so this field holds the path of the latest shot. Any failure to
		// launch the camera becomes a toast.
		try {
			// 拍照后的图片的文件名
			mFileName = System.currentTimeMillis() + ".jpg";
			// 调用照相机的文件对象
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));

			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			showToast("未找到系统相机程序");
		}
	}

	/**
	 * Cancelled or failed results are ignored. Both cases ask before uploading. The button
	 * labelled as confirm is set as the negative button and calls uploadAttach, while the other
	 * button only closes the dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent mIntent) {
		// 结果码为成功时
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA: {
				// 从相册中选择
				Uri contactData = mIntent.getData();
				// getPath turns the content Uri into a file path. An empty or null path means the
				// image can't be read as a file, and only a toast follows.
				String currentFilePath = getPath(contactData);
				if (!AbStrUtil.isEmpty(currentFilePath)) {
					final File file = new File(currentFilePath);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("真的要上传这个图片吗？");
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() { 
						public void onClick(DialogInterface dialog, int which) { 
							uploadAttach(file);
				        }
					});
					builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					builder.show();
				} else {
					showToast("未在存储卡中找到这个文件");
				}

				break;
			}
			case CAMERA_WITH_DATA: {

				// The path comes from the file chosen in doTakePhoto, not from the returned
				// intent.
				String currentFilePath = mCurrentPhotoFile.getPath();
				if (!AbStrUtil.isEmpty(currentFilePath)) {
					final File file = new File(currentFilePath);
					
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("真的要上传这个图片吗？");
					builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							uploadAttach(file);
						}
					});
					builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					builder.show();
				} else {
					showToast("未在存储卡中找到这个文件");
				}
				break;
			}
			default:
				break;
			}
		}
	}
	
	/**
	 * Queries the media column that holds the file path for the Uri and reads it from the first
	 * row. A Uri without an authority yields null, which onActivityResult treats as not found.
	 */
	public String getPath(Uri uri) {
		if (!AbStrUtil.isEmpty(uri.getAuthority())) {
			String[] projection = { Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} else {
			return null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "onstart");
		// Listeners are attached on every start. Refresh reloads page 1 and replaces the rows.
		// Load more asks for another page only while the rows already requested number fewer than
		// total. For example, with total 20 and 8 per page, pages 1 (8) and 2 (16) allow another
		// request, and page 3 (24) stops.
		listview.setAbOnListViewListener(new AbOnListViewListener() {
			
			@Override
			public void onRefresh() {
				isLoadmore = false;
				currentPage = 1;
				getStuAnswer();
			}

			@Override
			public void onLoadMore() {
				isLoadmore = true;
				if (currentPage * pageSize < total) {
					currentPage++;
					getStuAnswer();
				} else {
					listview.stopLoadMore();
				}
			}
		});
		// When the message manager flags new pictures, the first page is reloaded. getStuAnswer
		// clears the flag when it finishes.
		if(FLMsgManager.getInstance(mContext).isNewPic()){
			isLoadmore = false;
			currentPage = 1;
			getStuAnswer();
		}
	}
	/**
	 * Fetches the homework detail. The attachment list is appended to mAttachmentInfos and the
	 * detail object fills the header. Any parse error or missing key shows a network toast and
	 * calls CommonUtils.reLogin.
	 */
	public void get(){
		Log.d(TAG, "get()");
		 String url = "https://classroom.example/reverse/selMessageDetailInfo.action?";
		 AbRequestParams params = new AbRequestParams();
		 params.put("hottype", "1");
		 params.put("messageId", String.valueOf(homeWork_id));
		 String cookie = new DBSharedPreferences(this).getString("cookie");
		 if (cookie != null) {
			 params.putHeader("Cookie", cookie);
		 }
		    httpUtil.post(url, params, new AbStringHttpResponseListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						 Log.d("RESULT",content);
						  HomeWorkEntity mHomeWorkEntity = new HomeWorkEntity();
						
						 JSONObject in = new JSONObject(content);
						 // attachmentInfoList arrives as a JSON array, and each element's fields
						 // are copied into a new AttachmentInfo. Entries are only appended, so
						 // mAttachmentInfos keeps earlier entries if this runs again.
						 String jsonArray=in.getString("attachmentInfoList");
						   JSONArray j = new JSONArray(jsonArray);

							for (int i = 0; i < j.length(); i++) {
								JSONObject mObject = (JSONObject) j.get(i);
								AttachmentInfo mAttachmentInfo = new AttachmentInfo();
								mAttachmentInfo.setId(mObject.getInt("id"));
								mAttachmentInfo.setDelflg(mObject.getInt("delflg"));
								mAttachmentInfo.setFiletype(mObject.getInt("filetype"));
								mAttachmentInfo.setMesgreplyid(mObject.getInt("mesgreplyid"));
								mAttachmentInfo.setMessageid(mObject.getInt("messageid"));
								mAttachmentInfo.setName(mObject.getString("name"));
								mAttachmentInfo.setPathname(mObject.getString("pathname"));
								mAttachmentInfo.setSize(mObject.getInt("size"));
								mAttachmentInfo.setUploaddate(mObject.getString("uploaddate"));
								mAttachmentInfo.setUserid(mObject.getInt("userid"));
								mAttachmentInfos.add(mAttachmentInfo);

							}

						   String detail = in.getString("fzMesgDetailInfo");
						    JSONObject mJsonDetail=new JSONObject(detail);
						    
						    mHomeWorkEntity.setCreatetime(mJsonDetail.getString("createtime"));
						    mHomeWorkEntity.setId(mJsonDetail.getInt("id"));
						    mHomeWorkEntity.setIstop(mJsonDetail.getInt("istop"));
						    mHomeWorkEntity.setMesgcontent(mJsonDetail.getString("mesgcontent"));
						    mHomeWorkEntity.setMesgname(mJsonDetail.getString("mesgname"));
						    mHomeWorkEntity.setMesgtype(mJsonDetail.getInt("mesgtype"));
						    mHomeWorkEntity.setMinImageURL(mJsonDetail.getString("minImageURL"));
						    mHomeWorkEntity.setNickName(mJsonDetail.getString("nickName"));
						    mHomeWorkEntity.setOnlinesubmittype(mJsonDetail.getInt("onlinesubmittype"));
						    mHomeWorkEntity.setRole(mJsonDetail.getInt("role"));
						    mHomeWorkEntity.setVoicename(mJsonDetail.getString("voicename"));

						    String mesgcontent = mHomeWorkEntity.getMesgcontent();
						    // Empty content is replaced by a fixed text that points to the
						    // attachments. The HTML is then reduced to plain text and shown after
						    // the title and a colon.
						    if(AbStrUtil.isEmpty(mesgcontent)){
						    	mesgcontent = "见附件";
						    }
							mesgcontent = Html.fromHtml(mesgcontent).toString();
							tv_content.setText(mHomeWorkEntity.getMesgname()+":"+mesgcontent);
							// The server sends the literal text null when there is no voice clip.
							// Otherwise the clip URL is stored as the row's tag and played through
							// WorkVoicePlayClickListener together with the voice icon.
							if(!"null".equals(mJsonDetail.getString("voicename"))){
								String path = "https://classroom.example/upload/voice/"+mHomeWorkEntity.getVoicename();
								voice_ll.setVisibility(View.VISIBLE);
								voice_ll.setTag(path);
								voice_ll.setOnClickListener(new WorkVoicePlayClickListener(voice,mContext));
							}else{
								voice_ll.setVisibility(View.GONE);
							}
							mAttachAdapter.notifyDataSetChanged();
							if (mAttachAdapter.getCount() > 0) {
								lv_fujian.setVisibility(View.VISIBLE);
							}

					} catch (Exception e) {
						Toast.makeText(StudyHomeWorkDetailActivity.this, "网络无连接", Toast.LENGTH_SHORT).show();
						CommonUtils.reLogin(mContext);
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					Toast.makeText(StudyHomeWorkDetailActivity.this, "网络无连接", Toast.LENGTH_SHORT).show();

				}
				
				@Override
				public void onFinish() {
					// onFinish runs after success or failure and stops the progress dialog and
					// both pull indicators.
					removeProgressDialog();
					listview.stopLoadMore();
					listview.stopRefresh();

				}
			});
	}

	public void fillHomeWorkTitle(){
	}
	public void initView(){
		// Header views come from the header layout and answer controls from the bottom-bar layout,
		// so they are looked up in those inflated views. minText and secText come from the
		// activity layout.
		listview = (AbPullListView) findViewById(R.id.listview);
		headView= View.inflate(this, R.layout.study_homework_headerview, null);
		tv_content = (TextView) headView.findViewById(R.id.tv_content);
		lv_fujian = (NoScrollListView) headView.findViewById(R.id.lv_fujian);
		voice = (ImageView) headView.findViewById(R.id.voice);
		voice_ll = (LinearLayout) headView.findViewById(R.id.voice_ll);
		
		AbTitleBar mAbTitleBar = getTitleBar();
		mAbTitleBar.setTitleText("题目详情");
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		// Teachers don't see the answer bar, but it is still filled below, so the fields are set
		// in both cases.
		if(role == Constant.TEACHER){
			mAbBottomBar.setVisibility(View.GONE);
		}else{
			mAbBottomBar.setVisibility(View.VISIBLE);
		}
		View view = mInflater.inflate(R.layout.homework_bottom_bar, null);
		mAbBottomBar.setBottomView(view);
		takePic = (ImageView) view.findViewById(R.id.takePic);
		et_text = (EditText) view.findViewById(R.id.et_text);
		sendMsg = (Button) view.findViewById(R.id.sendMsg);
		gv_imgAns = (GridView) view.findViewById(R.id.gv_imgAns);
		//录音
		takeRecordVoice = (ImageView) view.findViewById(R.id.takeRecordVoice);
		takeKeyboard = (ImageView) view.findViewById(R.id.takekeyBroad);
		minText = (TextView) findViewById(R.id.min);
		secText = (TextView) findViewById(R.id.sec);

		
	}
	
	/**
	 * Total reply count reported by the server, refreshed only by page-1 responses. onLoadMore
	 * compares it with currentPage * pageSize.
	 */
	private int total = 0;
	private int currentPage = 1;
	/**
	 * Requests one page of replies. fastjson parses the response into StudentHomeWorkContentPojo,
	 * whose rows either replace or extend lists depending on isLoadmore.
	 */
	public void getStuAnswer(){
		Log.d(TAG, "getStuAnswer()");
		String url = "https://classroom.example/reverse/selStuOrTeacherTaskInfo.action?";
		 AbRequestParams params = new AbRequestParams();
		 params.put("hottype", "1");
		 params.put("mesgid", String.valueOf(homeWork_id));
		 params.put("page", String.valueOf(currentPage));
		 params.put("pageSize", String.valueOf(pageSize));
		 String cookie = new DBSharedPreferences(this).getString("cookie");
		 if (cookie != null) {
				params.putHeader("Cookie", cookie);
			}
		    httpUtil.post(url, params, new AbStringHttpResponseListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						Log.d("RESULT","---"+content);
						pojo = JSON.parseObject(content,StudentHomeWorkContentPojo.class);
						// Only the first page sets total, so later pages can't change the point
						// where loading stops.
						if (currentPage == 1) {
							total = pojo.total;
						}
						if(pojo!=null) {
							Log.d(TAG, currentPage + "currentPage");
							if(isLoadmore) {
								Log.d(TAG, isLoadmore + "1");

								for(StudentHomeWorkContent entity:pojo.rows){
									lists.add(entity);
								}
							} else {
								lists.clear();
								Log.d(TAG, isLoadmore + "2");
								for(StudentHomeWorkContent entity:pojo.rows){
									lists.add(entity);
								}
							}
							adapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						Toast.makeText(StudyHomeWorkDetailActivity.this, "获取数据异常", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					Toast.makeText(StudyHomeWorkDetailActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void onFinish() {
					listview.stopLoadMore();
					listview.stopRefresh();
					// Clears the new-picture flag whatever the result, so onStart doesn't reload
					// again for the same flag.
					FLMsgManager.getInstance(mContext).setNewPic(false);
				}
			});
	}
	
	
	/**
	 * 弹出对话框并显示相册或者是照相机
	 * 
	 */
	@SuppressLint("NewApi")
	public void showPopDialog() {
		// Builds a full-screen popup around mAvatarView, which initSubmitView must already have
		// created.
		Popup popup = new Popup();
		popup.setxPos(0);
		popup.setyPos(0);
		popup.setvWidth(LayoutParams.MATCH_PARENT);
		popup.setvHeight(LayoutParams.MATCH_PARENT);
		popup.setClickable(true);
		popup.setCustomView(mAvatarView);
		popupDialog = PopupUtils.createPopupDialog(mContext, popup);
		OnTouchListener listener = new OnTouchListener() {
			// A release above the top of the llHeader view counts as a tap outside the panel and
			// closes it. Every touch is consumed.
			public boolean onTouch(View view, MotionEvent event) {
				// 获取header高度
				int height = view.findViewById(R.id.llHeader).getTop();
				// 获取点击的Y坐标
				int y = (int) event.getY();
				// 如果触屏的时候没有点击到主界面，则取消弹出框
				if (event.getAction() == MotionEvent.ACTION_UP
						&& y < height) {
					PopupUtils.dismissPopupDialog();
				}
				return true;
			}
		};
		// 点击事件监听器
		popup.setTouchListener(listener);
		// 生成popupDialog
		popupDialog = PopupUtils.createPopupDialog(mContext, popup);
		// 开启popupDialog
		popupDialog.showAtLocation(mContext.findViewById(R.id.ll_main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, popup.getxPos(), popup.getyPos());
		// 获取顶层view
		View view = popupDialog.getContentView();
		// 给mask添加背景
		if (Build.VERSION.SDK_INT > 14) {
			// Newer API levels dim the mask with alpha; older ones use a translucent background
			// drawable instead.
			view.findViewById(R.id.flMaskLayer).setAlpha(0.5f);
		} else {
			Drawable drawable = getResources().getDrawable(
					R.drawable.bg_transparent);
			view.findViewById(R.id.flMaskLayer).setBackgroundDrawable(drawable);
		}
	}


	/**
	 * Routes bottom-bar clicks by view id. The photo button opens the picker popup and the send
	 * button posts the text answer.
	 */
	private class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.takePic:
				  showPopDialog();
				break;
			
			case R.id.sendMsg:
				sendHomeWork();
				break;

			default:
	
				break;
			}
		}
		}
	public void uploadAttachRecord(final File file){
		
	}

	
	/**
	 * Uploads a photo as soon as it is chosen, because sendHomeWork needs its server name later.
	 * On success the realname value is stored with the local file name, and the file's Uri is
	 * added to the thumbnail grid.
	 */
	public void uploadAttach(final File file){
		 String attachUrl = "https://classroom.example/reverse/addAttachment.action?";
		 AbRequestParams params = new AbRequestParams();
		 params.put("file", file);

		 String cookie = new DBSharedPreferences(this).getString("cookie");
		 if (cookie != null) {
				params.putHeader("Cookie", cookie);
			}
		    httpUtil.post(attachUrl, params, new AbStringHttpResponseListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					// onDestroy sets the lists to null, so a response that arrives after the page
					// has closed is dropped here.
					if (filenamelist == null) return; // 页面已销毁
					try {
						JSONObject jo = new JSONObject(content);
						String mUrlpath = (String) jo.get("realname");
						filenamelist.add(mUrlpath+","+file.getName());
						imgPaths.add(Uri.fromFile(file));
						studyHomeworkPicAdapter.notifyDataSetChanged();

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onStart() {
					showToast("附件上传");
					showProgressDialog();
				}
				
				
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					showToast(error.getMessage());
				}
				
				@Override
				public void onFinish() {
				 removeProgressDialog();
				}
	});
	}
	
	/**
	 * Posts a reply that links the uploaded voice clip by voiceid, along with any uploaded photos
	 * and typed text. Empty text is replaced by a fixed label, so this path always sends some
	 * content.
	 */
	public void sendVoice(final int voiceid){
		if (filenamelist == null) return; // 页面已销毁
		String url = "https://classroom.example/reverse/addMesgReplyInfo.action?";
		 AbRequestParams params = new AbRequestParams();
		 StringBuffer sb = new StringBuffer();
		 // Each entry is followed by ';'. For example, two photos give 'n1,a.jpg;n2,b.jpg;', and
		 // no photos give an empty string.
		 for(String path:filenamelist){
			 sb.append(path+";");
		 }
		 String start_content = et_text.getText().toString();
		 if(AbStrUtil.isEmpty(start_content)){
			 start_content = "语音作业";
		 }
		 params.put("homeworkcontent",start_content);
		 params.put("mesgid",String.valueOf(homeWork_id));
		 params.put("filenamelist", sb.toString());
		 params.put("voiceid",String.valueOf(voiceid));
		 
		String cookie = new DBSharedPreferences(this).getString("cookie");
		if (cookie != null) {
			 params.putHeader("Cookie", cookie);
		 }

		  httpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				showToast("录音作业提交成功!");
				// Checked after the toast, so a response that arrives after onDestroy still
				// reports success but skips the reset.
				if (filenamelist == null) return; // 页面已销毁
				  filenamelist.clear();
					imgPaths.clear();
				 et_text.setText("");
				 closeKeyBorad(et_text);
				 studyHomeworkPicAdapter.notifyDataSetChanged();
				 // After sending, the answer list reloads from page 1 so the new reply appears.
				 isLoadmore = false;
				 currentPage = 1;
				 getStuAnswer();
			}

			@Override
			public void onStart() {
				showProgressDialog("作业上传中");
			}
			
			
			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				showToast(error.getMessage());
				// Retry posts the reply again with the same voice id; the clip itself is not
				// uploaded again.
				showDialog("上传失败","网络不好，请重发.",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						sendVoice(voiceid);
					}
					});
			}
			
			@Override
			public void onFinish() {
				 removeProgressDialog();
			}
});
		
	}
	
	/**
	 * Sends the same reply request as sendVoice but without a voice id. Empty text blocks the send
	 * with a toast, and no request is made even if photos were uploaded.
	 */
	public void sendHomeWork(){
		String url = "https://classroom.example/reverse/addMesgReplyInfo.action?";
		 AbRequestParams params = new AbRequestParams();
			 StringBuffer sb = new StringBuffer();
			 for(String path:filenamelist){
				 sb.append(path+";");
			 }
			 String start_content = et_text.getText().toString();
			 if(AbStrUtil.isEmpty(start_content)){
				 showToast("作业内容不能为空!");
			 }else {
				 params.put("homeworkcontent",start_content);
				 params.put("mesgid",String.valueOf(homeWork_id));
				 params.put("filenamelist", sb.toString());

				 String cookie = new DBSharedPreferences(this).getString("cookie");
				 if (cookie != null) {
					 params.putHeader("Cookie", cookie);
				 }

				 httpUtil.post(url, params, new AbStringHttpResponseListener() {

					 @Override
					 public void onSuccess(int statusCode, String content) {
						 showToast("作业提交成功!");
						 if (filenamelist == null) return; // 页面已销毁
						 et_text.setText("");

						 filenamelist.clear();
						 imgPaths.clear();
						 imm.hideSoftInputFromWindow(et_text.getWindowToken(), 0); //强制隐藏键盘
						 studyHomeworkPicAdapter.notifyDataSetChanged();
						 isLoadmore = false;
						 currentPage = 1;
						 getStuAnswer();
					 }

					 @Override
					 public void onStart() {
						 showProgressDialog();
					 }


					 @Override
					 public void onFailure(int statusCode, String content, Throwable error) {
						 showToast(error.getMessage());
					 }

					 @Override
					 public void onFinish() {
						 removeProgressDialog();

					 }
				 });
			 }

		
	}
	
	// 录音的方法

	public void initViewRecord(){
		// The recording overlay and the hold-to-talk button are in the activity layout, unlike the
		// text field and toggles in the bottom bar.
		recordingContainer = (RelativeLayout) findViewById(R.id.recording_container);
		micImage = (ImageView) findViewById(R.id.mic_image);
		recordingHint = (TextView) findViewById(R.id.recording_hint);
		buttonPressToSpeak = (LinearLayout)findViewById(R.id.btn_press_to_speak);
	}
	/**
	 * Swaps the text field for the hold-to-talk button, and setDismissModeVoice does the reverse.
	 * One of the two toggle icons is visible at a time.
	 */
	public void setModeVoice(){
		buttonPressToSpeak.setVisibility(View.VISIBLE);
		et_text.setVisibility(View.GONE);
		takeKeyboard.setVisibility(View.VISIBLE);
		takeRecordVoice.setVisibility(View.GONE);
	}

	public void setDismissModeVoice(){
		buttonPressToSpeak.setVisibility(View.GONE);
		et_text.setVisibility(View.VISIBLE);
		takeKeyboard.setVisibility(View.GONE);
		takeRecordVoice.setVisibility(View.VISIBLE);
	}
	
	//发送录音
	public void uploadVoice(final File file,final int mesgid){
		 // Uploads the MP3 with the homework id, reads the new clip's id from voiceInfo and passes
		 // it to sendVoice, which posts the reply. A body that can't be parsed is handled as a
		 // failure, whose dialog retries with the same file and id.
		 String attachUrl = "https://classroom.example//reverse/uploadVoiceInfo.action?";
		 AbRequestParams params = new AbRequestParams();
		 params.put("voicefile", file);
		 params.put("mesgid",String.valueOf(mesgid));
		 String cookie = new DBSharedPreferences(this).getString("cookie");
		 if (cookie != null) {
				params.putHeader("Cookie", cookie);
			}
		    httpUtil.post(attachUrl, params, new AbStringHttpResponseListener() {

				@Override
				public void onSuccess(int statusCode, String content) {
					Log.d(TAG, content);
					try {
						JSONObject jo = new JSONObject(content);
						 String detail = jo.getString("voiceInfo");
						 JSONObject mJsonDetail=new JSONObject(detail);
						 sendVoice(mJsonDetail.getInt("id"));
						 removeProgressDialog();
					} catch (JSONException e) {
						e.printStackTrace();
						onFailure(statusCode, content, e);
					}

				}

				@Override
				public void onStart() {
					showProgressDialog("录音上传中...");
				}
				
				
				@Override
				public void onFailure(int statusCode, String content, Throwable error) {
					showToast(error.getMessage());
					removeProgressDialog();
					showDialog("录音上传失败","请重发",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							uploadVoice(file, mesgid);
						}
						});
			}
				
				@Override
				public void onFinish() {
				}
	});
	}
	
	/**
	 * Hold-to-talk gesture. Pressing starts recording and the timer, dragging above the button's
	 * top edge arms cancel, and release either discards the file or stops recording and uploads
	 * it.
	 */
	class PressToSpeakListen implements View.OnTouchListener {
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
	        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	            // Returning false on ACTION_DOWN means the later events of this gesture are not
	            // delivered to this listener.
	            if (!CommonUtils.isExistSdcard()) {
	                Toast.makeText(StudyHomeWorkDetailActivity.this, "发送语音需要sdcard支持！", Toast.LENGTH_SHORT).show();
	                return false;
	            }
	            
                try {
                	// Each press gets a new file name built from the thread's CPU time in
                	// milliseconds.
                	mRecMicToMp3.setmFilePath(PathUtil.getInstance().getVideoPath() + "/" +SystemClock.currentThreadTimeMillis() +".mp3");
                    v.setPressed(true);
                    wakeLock.acquire();
                    // A clip that is still playing is stopped before recording begins.
                    if (WorkVoicePlayClickListener.isPlaying)
                    	WorkVoicePlayClickListener.currentPlayListener.stopPlayVoice();
                    recordingContainer.setVisibility(View.VISIBLE);
                    recordingHint.setText(getString(R.string.move_up_to_cancel));
                    recordingHint.setBackgroundColor(Color.TRANSPARENT);
                    
            		mRecMicToMp3.start();
                    
                    // Drops any pending tick so only one timer chain runs, then schedules the
                    // first tick one second later. isPaused is cleared so that ticks keep
                    // rescheduling.
                    uiHandle.removeMessages(1);
                    startTime();
                    isPaused = false;
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    v.setPressed(false);
                    
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    recordingContainer.setVisibility(View.INVISIBLE);
                    Toast.makeText(StudyHomeWorkDetailActivity.this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
                    return false;
                }

	            return true;
	        case MotionEvent.ACTION_MOVE:
	            // Y is relative to the button, so a negative value means the finger is above it;
	            // releasing there discards the recording.
	            if (event.getY() < 0) {
	                recordingHint.setText(getString(R.string.release_to_cancel));
	                recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
	            } else {
	                recordingHint.setText(getString(R.string.move_up_to_cancel));
	                recordingHint.setBackgroundColor(Color.TRANSPARENT);
	            }
	            return true;
	        case MotionEvent.ACTION_CANCEL:
	        case MotionEvent.ACTION_UP:
	        	
	        	// When the ten-minute limit has been reached, uiHandle has already stopped
	        	// recording and uploaded the clip. Release then only resets the timer and the
	        	// input mode.
	        	if(isSuperTime()){
		        	isPaused = true;
		        	timeUsedInsec = 0;
		        		initClockUI();
		        	setDismissModeVoice();
		        	return false;
	        	}else{

	            // Stops the tick chain and clears the clock before deciding what to do with the
	            // file.
	            isPaused = true;
	            timeUsedInsec = 0;
	        	initClockUI();
	            
	            	recordingContainer.setVisibility(View.INVISIBLE);
	            if (wakeLock.isHeld())
	                wakeLock.release();
	            // A release above the button, or a cancelled gesture, deletes the file instead of
	            // sending it.
	            if (event.getY() < 0 || event.getAction() == MotionEvent.ACTION_CANCEL) {
	                // discard the recorded audio.
	            	uploadRecordFile = new File( mRecMicToMp3.getmFilePath());
		            uploadRecordFile.delete();
		        	    mRecMicToMp3.stop();
	            	
	            } else {
	                // stop recording and send voice file
	                try {
	                    setDismissModeVoice();
	                    mRecMicToMp3.stop();
	                    
	                    uploadRecordFile = new File( mRecMicToMp3.getmFilePath());
		                // An empty file means nothing was recorded, so only a toast follows.
		                // Otherwise the clip goes to uploadVoice with the current homework id.
		                int length = (int) uploadRecordFile.length();
		                
		                if(length > 0){
                        uploadVoice(uploadRecordFile, Constant.currentHomeWorkId);
		                } else{
	                        Toast.makeText( getApplicationContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
	                    }
	                    
	                } catch (Exception e) {
	                    e.printStackTrace();
	                    Toast.makeText(StudyHomeWorkDetailActivity.this, "发送失败，请检测服务器是否连接", Toast.LENGTH_SHORT).show();
	                }
	            
	           }
	                
	            
	        	}
	            return true;
	        default:
	            return false;
	        }
	    }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Push SDK session tracking follows the activity's resume and pause.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		// Leaving the page releases the wake lock, stops playback and sets isPaused, which halts
		// the timer chain.
		if (wakeLock.isHeld())
			wakeLock.release();
		if (WorkVoicePlayClickListener.isPlaying&&WorkVoicePlayClickListener.currentPlayListener != null) {
			WorkVoicePlayClickListener.currentPlayListener.stopPlayVoice(); // 离开页面时停止播放录音
		}

		isPaused = true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The upload and send callbacks check for these null lists before they touch them.
		imgPaths = null;
		filenamelist = null;

		PopupUtils.dismissPopupDialog();

	}
	
	
	
	/**
	 * The file that was last stopped or discarded, set on release and when the time limit is
	 * reached.
	 */
	File uploadRecordFile = null;
	/**
	 * Starts the tick chain; each later tick is posted by uiHandle itself.
	 */
	private void startTime(){
		uiHandle.sendEmptyMessageDelayed(1, 1000);
	}
	
	/**
	 * Message 1 is the one-second tick. Under ten minutes and not paused, it adds a second,
	 * updates the clock and posts the next tick. At the limit it stops recording, hides the
	 * overlay and uploads a non-empty file, and it posts no further tick, so the chain ends there.
	 */
	private Handler uiHandle = new Handler() {
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 1:
				// 更新时间，超过十分钟则停止录音并上传
			if(isSuperTime()){
				showToast("录音最多不能超过十分钟");	
				
				isPaused = true;
				if (wakeLock.isHeld())
					wakeLock.release();
				recordingContainer.setVisibility(View.INVISIBLE);
	    		
	    		mRecMicToMp3.stop();
	    	    uploadRecordFile = new File( mRecMicToMp3.getmFilePath());
				int length = (int) uploadRecordFile.length();
				
				if(length > 0){
                    uploadVoice(uploadRecordFile, Constant.currentHomeWorkId);
 
				}
    	
			}else{
    		    
				if (!isPaused) {    			    
				     
        		addTimeUsed();
        		updateClockUI();
        		uiHandle.sendEmptyMessageDelayed(1, 1000);
				}
    		    
	        }
			
				break;

			default:
				break;
			}
    	};
    };

    /**
     * Shows the minutes with a trailing colon in one view and the seconds in the other, for
     * example '02:' and '05'.
     */
    private void updateClockUI() {
        this.minText.setText(getMin() + ":");
        this.secText.setText(getSec());
    }
    
    /**
     * Resets the clock text to zero. It posts through runOnUiThread, so it can be called from any
     * thread.
     */
    public void initClockUI() {
        this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				minText.setText("00:");
		        secText.setText("00");
				
			}
		});
    }

	

	public StudyHomeWorkDetailActivity() {
		super();
	}
	/**
	 * timeUsed keeps the formatted value; for example, 125 seconds gives 02:05.
	 */
	public void addTimeUsed(){
    	this.timeUsedInsec ++;
    	
    	this.timeUsed = getMin() + ":" + getSec();
    }
	
    /**
     * Whole minutes, padded to two digits below 10: 125 seconds gives 2, shown as 02. From 100
     * minutes up the result has three digits.
     */
    public CharSequence getMin() {
        int number = timeUsedInsec / 60;
        return number < 10 ? "0" + number : String
                .valueOf(number);
    }

    /**
     * Seconds within the current minute, always two digits: 125 seconds gives 5, shown as 05.
     */
    public CharSequence getSec() {
        int number = timeUsedInsec % 60;
        return number < 10 ? "0" + number : String
                .valueOf(number);
    }
    
    /**
     * True once timeUsedInsec reaches 600, because the counter only grows from 0 and sec is never
     * negative. For example, 599 gives 9 minutes and false, and 600 gives 10 minutes and true.
     */
    public boolean isSuperTime(){
    	boolean flag = false;
    	int min = timeUsedInsec / 60;
    	int sec = timeUsedInsec % 60;
    	
    	if(min >= 10 && sec >= 0 ){
    		flag = true;
    	}
    	
    	return flag;
    }

}
