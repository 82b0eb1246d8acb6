/*
 * Lets the user write a blog post of text plus up to nine pictures and publish it to the server.
 * Pictures enter the grid from three sources: a prior multi-select handed over in
 * FinalBitmapContainer.tmpAddr, the album, or the camera. Album and camera pictures pass through
 * CropImageActivity first. Each picture is uploaded as soon as it is chosen, and the file name the
 * server returns is kept in filenames and filenamelist. Publishing sends only those names, so a
 * picture whose upload has not succeeded is left out. The grid's last item is the add button, and
 * camIndex tracks its position, so a click either opens the source popup or offers to delete a
 * photo.
 */
package com.telvotia.fippedclassroom.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.ab.view.titlebar.AbTitleBar;
import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.adapter.ImageShowAdapter;
import com.telvotia.fippedclassroom.dao.ImageDao;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.manager.FLMsgManager;
import com.telvotia.fippedclassroom.model.FinalBitmapContainer;
import com.telvotia.fippedclassroom.model.ImageBucket;
import com.telvotia.fippedclassroom.model.ImageItem;
import com.telvotia.fippedclassroom.utils.PopupUtils;
import com.telvotia.fippedclassroom.view.Popup;
import com.telvotia.fippedclassroom.view.PopupDialog;
import com.telvotia.malafippedclassroom.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送微博页面
 */
public class MessageWeiboAddActivity extends AbActivity implements View.OnClickListener{
	//打印信息用
	private static final String TAG = "MessageWeiboAddActivity";
	//调试用
	private static final boolean D = false;
	//发表新微博回执
	protected static final int WEIBO_ADD = 123;
	private EditText etContent = null;
	private GridView mGridView = null;
	private ImageShowAdapter mImagePathAdapter = null;
	private Context context;
	
	private View btnAddView;
	
	private Button btnAdd;

	private PopupDialog popupDialog;

	private View mAvatarView;

	/**
	 * Request codes for onActivityResult: album pick, crop, and camera capture; album and camera
	 * results both lead on to a crop request.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	//裁剪图片用
	private static final int CAMERA_CROP_DATA = 3022;
	private static final int CAMERA_WITH_DATA = 3023;
	/**
	 * Directory for camera photos; it stays null when AbFileUtil reports no image directory, and
	 * onCreate then only shows a toast.
	 */
	private File PHOTO_DIR;
	private File mCurrentPhotoFile;// 照相机拍照得到的图片
	private RelativeLayout rl_switch_theme;
	private AbHttpUtil mAbHttpUtil;
	/**
	 * Server-side names of uploaded pictures, in the order their uploads completed; publishing
	 * sends exactly this list as filenameAry.
	 */
	private List<String> filenamelist;
	private Map<String, String> filenames = new HashMap<String, String>();// 图片路径 → 上传后的文件名
	/**
	 * Upload endpoint; the file goes in the picfile form field.
	 */
	String picUrl = "https://classroom.example/reverse/addBlogPicture.action?";
	private String mFileName;
	private List<String> getmImagePaths;
	/**
	 * Theme flag for the post, toggled through rl_switch_theme and sent as themetype 1 or 0.
	 */
	private boolean isTheme =false;
	private ImageView iv_switch_open_theme;
	private ImageView iv_switch_close_theme;
	


	/**
	 * User role read from preferences; it picks blogtype when sending and which new-post flag is
	 * raised after success.
	 */
	private int role;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.message_weibo_add_activity);
		context =this;
		if (savedInstanceState != null) {
			// Restores the camera target saved in onSaveInstanceState, because the camera result
			// handler reads mCurrentPhotoFile and the activity may have been recreated in the
			// meantime.
			mCurrentPhotoFile = (File) savedInstanceState.getSerializable("mCurrentPhotoFile");
		}
		role = FLApplication.dbsp.getInteger("role");
		etContent = (EditText) findViewById(R.id.etContent);
		filenamelist = new ArrayList<String>();
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(R.string.send_weibo);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		// 显示发表新微博按钮
		btnAddView = mInflater.inflate(R.layout.send_weibo, null);
		btnAddView.setPadding(0, 0, 10, 0);
		mAbTitleBar.clearRightView();
		mAbTitleBar.addRightView(btnAddView);
		btnAdd = (Button) btnAddView.findViewById(R.id.btnAdd);
		btnAdd.setBackgroundDrawable(null);
		// 设置微博的监听事件
		btnAdd.setOnClickListener(onSendClickListener);
		//底图选择器
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// The grid starts with one entry, the add-picture drawable id as a string; it stays last
		// and marks where new photos are inserted.
		mPhotoList.add(String.valueOf(R.drawable.icon_addpic_focused));
		mGridView = (GridView) findViewById(R.id.myGrid); 
		mImagePathAdapter = new ImageShowAdapter(this, mPhotoList,100,100);
		mGridView.setAdapter(mImagePathAdapter);
		// 相册多选(ImageshowPicListActivity → ImageChoicePicActivity)选好的图片：上传并显示，然后清空选择
		for (String path : FinalBitmapContainer.tmpAddr) {
			uploadPic(new File(path));
			// Inserting at count minus one keeps the add item last; camIndex rises with each
			// photo, so after two photos the add item sits at position 2.
			mImagePathAdapter.addItem(mImagePathAdapter.getCount() - 1, path);
			camIndex++;
		}
		// Resets the shared multi-select state and every image's selected mark, so the next picker
		// session starts empty and these pictures are not handed over again.
		FinalBitmapContainer.tmpAddr.clear();
		FinalBitmapContainer.count = 0;
		ImageChoicePicActivity.map.clear();
		for (ImageBucket bucket : ImageDao.getHelper().getImagesBucketList(false)) {
			for (ImageItem item : bucket.bucket) item.isSelected = false;
		}
		mAvatarView = mInflater.inflate(R.layout.choose_avatar, null);
		rl_switch_theme = (RelativeLayout) findViewById(R.id.rl_switch_theme);
		rl_switch_theme.setOnClickListener(this);
		
		// Must run after rl_switch_theme has been found, since it sets that view's visibility.
		checkRole();
		
		iv_switch_open_theme = (ImageView) findViewById(R.id.iv_switch_open_theme);
		iv_switch_close_theme = (ImageView) findViewById(R.id.iv_switch_close_theme);
		
		String photo_dir = AbFileUtil.getFullImageDownPathDir();
        if(AbStrUtil.isEmpty(photo_dir)){
            this.showToast("存储卡不存在");
        }else{
            PHOTO_DIR = new File(photo_dir);
        }
		
		
		TextView albumButton = (TextView) mAvatarView.findViewById(R.id.choose_album);
		TextView camButton = (TextView) mAvatarView.findViewById(R.id.choose_cam);
		TextView cancelButton = (TextView) mAvatarView.findViewById(R.id.choose_cancel);
		albumButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				PopupUtils.dismissPopupDialog();
                // Checked before any picker opens, so a tenth photo is refused up front.
                if( limitPicCountNine() ){
					return;
				}
                try {
                    Intent mIntent;
                    //kitkat new feature,use new action to pick image,it need to handle in a different way
                    if (Build.VERSION.SDK_INT < 19) {
                        mIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        mIntent.setType("image/*");
                    } else {
                        mIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    }
                    MessageWeiboAddActivity.this.startActivityForResult(mIntent, PHOTO_PICKED_WITH_DATA);
                } catch (ActivityNotFoundException e) {
                    showToast("没有找到照片");
                }
			}
		});
		camButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				PopupUtils.dismissPopupDialog();
                if( limitPicCountNine() ){
					return;
				}
                doPickPhotoAction();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				PopupUtils.dismissPopupDialog();
			}
		});
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position equal to camIndex is the add item; any lower position is a photo,
				// which offers deletion instead.
				selectIndex = position;
				if(selectIndex == camIndex){
					closeKeyBorad(etContent);
					showPopDialog();
				}else{
					AlertDialog.Builder builder = new AlertDialog.Builder(MessageWeiboAddActivity.this);
					builder.setMessage("是否删除照片");
					builder.setTitle(null);
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Drops the photo from the grid list, then its uploaded name; if the
							// upload has not finished, the map has no entry and filenamelist loses
							// nothing, and the later upload callback skips the path because it is
							// no longer in mPhotoList.
							String path = mPhotoList.remove(selectIndex);
							filenamelist.remove(filenames.remove(path));
							mImagePathAdapter.notifyDataSetChanged();
							// Keeps camIndex pointing at the add item, which moved down by one.
							camIndex--;
						}
					});
					builder.setNegativeButton("取消",
							new android.content.DialogInterface.OnClickListener() {//添加取消
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			}
			
		});
		
	}
	/**
	 * init title right layout
	 */
	private void initTitleRightLayout() {
		
	}
	/**
	 * 拍照前检查存储卡
	 */
	private void doPickPhotoAction(){
		final String status = Environment.getExternalStorageState();
		// Capture needs mounted external storage because the photo is written to a file under
		// PHOTO_DIR.
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			showToast("没有可用的存储卡");
		} else {
			doTakePhoto();
		}
	}
	/**
	 * 拍照
	 */
	protected void doTakePhoto() {
        try {
        	mFileName= System.currentTimeMillis()+ ".jpg";
            mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);// 用当前时间给取得的图片命名
            // The camera writes the full image to this file through EXTRA_OUTPUT, so the result
            // handler reads the path back from mCurrentPhotoFile rather than from the returned
            // intent.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE,null);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (Exception e) {
            this.showToast("未找到系统相机程序");
        }
	}
	/**
	 * 选择底图后，意图返回，保存，看图
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        // 结果码不等于取消时候  
		if (resultCode == RESULT_OK) { 
			// Cancelled results are ignored; album and camera results go to CropImageActivity, and
			// only the crop result, whose PATH extra names the cropped file, is uploaded and
			// shown.
			switch (requestCode) { 
			case PHOTO_PICKED_WITH_DATA:{
				Uri uri = mIntent.getData();
				// A null path, as from a URI without an authority or a query with no rows, ends in
				// the not-found toast below.
				String currentFilePath = getPath(uri);
				if(!AbStrUtil.isEmpty(currentFilePath)){
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("PATH", currentFilePath);
					startActivityForResult(intent, CAMERA_CROP_DATA);
				}else{
					this.showToast("未在存储卡中找到这个文件");
				}
				break;
			}
			case CAMERA_CROP_DATA:{
				String path = mIntent.getStringExtra("PATH");
				File file = new File(path);
				
				uploadPic(file);
				
				mImagePathAdapter.addItem(mImagePathAdapter.getCount()-1, path) ;
				
				camIndex++;
				
				break;
			}
			case CAMERA_WITH_DATA:{ 
		        String path = mCurrentPhotoFile.getPath();
		        Intent intent = new Intent(this, CropImageActivity.class);
		        intent.putExtra("PATH", path);
		        startActivityForResult(intent, CAMERA_CROP_DATA);
				
		        break; 
			}
			}  
		}  
	}
	@SuppressWarnings("deprecation")
	public String getPath(Uri uri) {
		String result = null;
		// Only URIs that have an authority are looked up in the media store; any other URI returns
		// null.
		if (!AbStrUtil.isEmpty(uri.getAuthority())) {
	        String[] projection = { MediaStore.Images.Media.DATA };
	        Cursor cursor =  managedQuery(uri, projection, null, null, null);
	        // Returns null when the query yields no row, so the caller shows its not-found toast.
	        if (cursor == null || cursor.getCount() == 0) return null;
	        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst();
	        result = cursor.getString(column_index);
		}
		return result;
    }

	/**
	 * 数据提交到服务器端
	 * @param filenamelist
	 */
	public void sendWeibo(List<String> filenamelist){
		// Blank post text is replaced in the field itself with a default caption, so a
		// picture-only post still carries content.
		if(TextUtils.isEmpty(etContent.getText().toString().trim())) {
			etContent.setText("分享图片");
		}
		AbRequestParams params = new AbRequestParams();
        String blogcontent = etContent.getText().toString();
        try {
        	// The text is percent-encoded because it goes straight into the query string; if
        	// encoding throws, the raw text is kept.
        	blogcontent = URLEncoder.encode(blogcontent, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
        }
        StringBuffer sb = new StringBuffer();
        // Each uploaded name becomes a repeated parameter, so names a and b give
        // &filenameAry=a&filenameAry=b.
        for(String path:filenamelist){
        	try {
        		sb.append("&filenameAry="+URLEncoder.encode(path, "UTF-8"));
        	} catch (UnsupportedEncodingException e) {
        		e.printStackTrace();
        	}
        }
		String cookie = new DBSharedPreferences(this).getString("cookie");
        // Both headers are added only when a stored cookie exists.
        if(cookie != null){
        	params.putHeader("Cookie", cookie);
        	params.putHeader("User-Agent", "Example Android Client");
		}
        String themetype;
        if(isTheme){
        	themetype = "1";
        }else{
        	themetype = "0";
        }
        String blogtype = "";
        // Family and student posts get blogtype 2, teacher and leader posts get 1; any other role
        // sends it empty.
        if(role == Constant.FAMILY || role == Constant.STUDENT){
        	blogtype = "2";
        }else if(role == Constant.TEACHER || role == Constant.LEADER){
        	blogtype = "1";
        }
        // All post data travels in the URL; params carries only the headers.
        String url = "https://classroom.example/reverse/publishBlog.action"+"?blogcontent="+blogcontent+"&sendtype=1"+"&themetype="+themetype+"&blogtype="+blogtype+sb.toString();
        Log.d(TAG, "url" + url);
        mAbHttpUtil.post(url, params, new AbStringHttpResponseListener(){

			@Override
			public void onSuccess(int statusCode, String content) {
				showToast("新帖子发送成功");
				// Raises the new-post flag for the user's role before closing, and setResult hands
				// WEIBO_ADD back to the caller.
				updateWeibo();
				
				setResult(WEIBO_ADD);
				finish();// 发送成功后，关闭编辑界面
			}
			@Override
			public void onStart() {
				closeKeyBorad(etContent);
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
	public void uploadPic(final File f) {
		AbRequestParams params = new AbRequestParams();
		params.put("picfile",f);
		String cookie = new DBSharedPreferences(this).getString("cookie");
        if(cookie != null){
        	params.putHeader("Cookie", cookie);
		}
        mAbHttpUtil.post(picUrl, params, new AbStringHttpResponseListener(){
        	
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					Log.d(TAG, content);
					JSONObject jo = new JSONObject(content);
					// Expects a JSON object whose realname array holds the stored name at index 0;
					// a malformed reply is only logged, and the picture is then never sent.
					JSONArray ja = (JSONArray) jo.get("realname");
					String filename = ja.getString(0);
					// The name is recorded only while the photo is still in the grid, so a picture
					// deleted during its upload is not published.
					if (mPhotoList.contains(f.getPath())) {// 上传完成前已删除的图片不发送
						filenames.put(f.getPath(), filename);
						filenamelist.add(filename);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        	
			@Override
			public void onStart() {
				// Each upload shows the progress dialog until its onFinish removes it.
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
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mCurrentPhotoFile", mCurrentPhotoFile);// 相机返回前本页可能被回收
	}
	@Override  
	protected void onResume() {  
		super.onResume();  
		//JPush统计分析
		JPushInterface.onResume(this);

	}  
	@Override  
	protected void onPause() {  
		super.onPause();  
		//JPush统计分析
		JPushInterface.onPause(this);
	}  

	//图片选择器Add
    private ArrayList<String> mPhotoList = new ArrayList<String>();
    //底图选择器Add
    private int selectIndex = 0;
    //底图选择器Add
    private int camIndex = 0;
    
    private boolean limitPicCountNine()//限制不能超过9张照片
	{
		// Ten items means nine photos plus the add item.
		if( mImagePathAdapter.getCount() == 10 ){
			Toast.makeText(context, "最多只能上传九张图片。", Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}
    
 // 显示选择图片来源的弹窗
  	@SuppressLint("NewApi")
	public void showPopDialog() {
  		Popup popup = new Popup(); 
  		popup.setxPos(0); 
  		popup.setyPos(0); 
  		popup.setvWidth(-1); 
  		popup.setvHeight(-1); 
  		popup.setClickable(true);
  		popup.setCustomView(mAvatarView);
		
		popupDialog = PopupUtils.createPopupDialog(context, popup);
		
  		View.OnTouchListener touchListener = new View.OnTouchListener() {  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {
	        	// A touch released above the top of llHeader dismisses the popup; returning true
	        	// consumes every touch on the view.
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
		
        popup.setTouchListener(touchListener);   
        
		popupDialog = PopupUtils.createPopupDialog(context, popup);  
  
        popupDialog.showAtLocation(((Activity)context).findViewById(R.id.ll_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, popup.getxPos(), popup.getyPos());
        
		View v = popupDialog.getContentView();
		
		// Above API level 14 the mask layer is dimmed with half alpha; older levels get a
		// transparent background drawable instead.
		if (Build.VERSION.SDK_INT > 14) {
			v.findViewById(R.id.flMaskLayer)
			.setAlpha(0.5f);
		} else {
			Drawable d = getResources().getDrawable(R.drawable.bg_transparent);
			v.findViewById(R.id.flMaskLayer)
			.setBackgroundDrawable(d);
		}
  	}
  	
	@Override  
	protected void onDestroy() {
		super.onDestroy();  
		// Dismisses any popup still showing, so it is not left attached to a destroyed activity.
		PopupUtils.dismissPopupDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_switch_theme:
			// The visible image shows the current state; each click swaps both images and sets
			// isTheme to match.
			if(iv_switch_open_theme.getVisibility() == View.VISIBLE){
				iv_switch_open_theme.setVisibility(View.INVISIBLE);
				iv_switch_close_theme.setVisibility(View.VISIBLE);
				isTheme = false;
			}else{
				iv_switch_open_theme.setVisibility(View.VISIBLE);
				iv_switch_close_theme.setVisibility(View.INVISIBLE);
				isTheme = true;
			}
			break;
		default:
			break;
		}
		
	}
	// 发表新微博的点击事件
	private View.OnClickListener onSendClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Sending is blocked only when there is neither text nor any finished upload; a
			// picture still uploading does not count.
			if (TextUtils.isEmpty(etContent.getText().toString().trim())  && filenamelist.size()==0) {
				showToast("请输入分享新鲜事");
			} else if (filenamelist!=null) {
				sendWeibo(filenamelist);
			}
		}
	};
	//检查当前用户身份
	public void checkRole(){
		
		// Only a leader sees the theme switch; for others it stays invisible, so isTheme stays
		// false.
		if(FLApplication.dbsp.getInteger("role") == Constant.LEADER){
			rl_switch_theme.setVisibility(View.VISIBLE);
		}else{
			rl_switch_theme.setVisibility(View.INVISIBLE);
		}
		
	}
	//更新发表微博角标
	private void updateWeibo(){
		// Family and student roles mark home posts as new, teacher and leader roles mark posts as
		// new; any other role sets nothing.
		if(role == Constant.FAMILY || role == Constant.STUDENT){
			FLMsgManager.getInstance(context).setNewHomeWeibo(true);
		}else if(role == Constant.TEACHER || role == Constant.LEADER){
			FLMsgManager.getInstance(context).setNewWeibo(true);
		}
	}
}
