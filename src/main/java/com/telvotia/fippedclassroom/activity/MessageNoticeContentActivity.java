/*
 * Shows one notice's detail screen: on creation it posts the current notice's id to the server and
 * fills the title, plain-text body, an optional voice clip row and an attachment list from the
 * JSON reply. The attachment list object is shared by the adapter, the parsing loop and the item
 * click handler, so a clicked position indexes the same entries that were parsed. The views and
 * adapter must exist before the request is sent, because the response callbacks write into them.
 * The stored cookie, when present, is sent as a header on each request.
 */
package com.telvotia.fippedclassroom.activity;

import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.ab.activity.AbActivity;
import com.ab.http.AbFileHttpResponseListener;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbFileUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.alibaba.fastjson.JSON;
import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.adapter.AttachFileAdapter;
import com.telvotia.fippedclassroom.adapter.WorkVoicePlayClickListener;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.model.AttachmentInfo;
import com.telvotia.fippedclassroom.model.NoticePojo;
import com.telvotia.fippedclassroom.utils.CommonUtils;
import com.telvotia.fippedclassroom.utils.DocumentReadUtils;
import com.telvotia.fippedclassroom.utils.Log;
import com.telvotia.fippedclassroom.view.NoScrollListView;
import com.telvotia.malafippedclassroom.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageNoticeContentActivity extends AbActivity{
	
	
	private TextView tvTitle;
	private TextView tvContent;
	private NoScrollListView lv_fujian;
	private LinearLayout voice_ll;
	private ImageView voice;
	protected static final String TAG = "MessageNoticeContentActivity";
	private AbActivity mContext;
	private AbHttpUtil httpUtil;
	
	private AbHttpUtil mAbHttpUtil = null;
	private AttachFileAdapter mAttachAdapter;

	/**
	 * Filled only by the success callback of get() and never cleared; the adapter holds this same
	 * list, so additions show after notifyDataSetChanged.
	 */
	List<AttachmentInfo> mAttachmentInfos;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.message_notice_content_activity);
		// initView runs before get() because get() uses mAbHttpUtil and its callbacks use the
		// views and adapter created there.
		initView();
		// The attachment click handler reads httpUtil, and no click can happen before this
		// assignment.
		httpUtil=AbHttpUtil.getInstance(this);
		get();
	}
	private void initView() {
		mContext=this;
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		tvContent=(TextView)findViewById(R.id.tvContent);
		lv_fujian=(NoScrollListView)findViewById(R.id.lv_fujian);
		voice=(ImageView)findViewById(R.id.voice);
		voice_ll=(LinearLayout)findViewById(R.id.voice_ll);
		
		//设置标题
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(R.string.notify_title_content);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setTitleTextMargin(10,0,0,0);
		mAttachmentInfos = new ArrayList<AttachmentInfo>();
		mAttachAdapter = new AttachFileAdapter(this, mAttachmentInfos);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		lv_fujian.setAdapter(mAttachAdapter);
		lv_fujian.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps straight into mAttachmentInfos because the adapter was built
				// on that list.
				AttachmentInfo attach = mAttachmentInfos.get(position);
				String attachPath = attach.getPathname();
				// The file suffix from the attachment path is passed on with the full URL so the
				// download helper knows the document type.
				String end = AbFileUtil.getSuffixFromNetUrl(attachPath);
				DocumentReadUtils.downloadAttach("https://classroom.example/"
						+ attachPath, end, mContext, httpUtil);
			}
		});
	}
	private void get(){
		String url="https://classroom.example/reverse/selMessageDetailInfo.action?";
		AbRequestParams params=new AbRequestParams();
		// Constant.currentShowNotice must be set before this activity starts, or getId() fails
		// here in onCreate.
		params.put("messageId",String.valueOf(Constant.currentShowNotice.getId()));
		String cookie= new DBSharedPreferences(this).getString("cookie");
		if(cookie!=null){
			params.putHeader("Cookie", cookie);
		}
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener(){

			@Override
			public void onStart() {
				showProgressDialog();
			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}

			@Override
			public void onFailure(int statusCode, String content,
					Throwable error) {
				// The dialog is also removed in onFinish; removing it here as well keeps the
				// failure path from leaving it shown.
				showToast(error.getMessage());
				removeProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				removeProgressDialog();
				try {
					Log.d("RESULT", content);
					NoticePojo notice=JSON.parseObject(content,NoticePojo.class);
					tvTitle.setText("[通知]"+notice.getFzMesgDetailInfo().getMesgname());
					String messagecontent=notice.getFzMesgDetailInfo().getMesgcontent();
					String voicename=notice.getFzMesgDetailInfo().getVoicename();
					if(D){
						Log.d(TAG,voicename);
					}
					// A null voice name hides the voice row entirely; otherwise the built URL is
					// stored as the row's tag and the row gets a play listener.
					if(voicename!=null){
						String voiceurl="https://classroom.example/upload/voice/"+voicename;
						voice_ll.setVisibility(View.VISIBLE);
						voice_ll.setTag(voiceurl);
						voice_ll.setOnClickListener(new WorkVoicePlayClickListener(voice,mContext));
					}else{
						voice_ll.setVisibility(View.GONE);
					}
					// Html.fromHtml followed by toString turns the HTML body into plain text,
					// dropping its markup.
					messagecontent=Html.fromHtml(messagecontent).toString();
					tvContent.setText(messagecontent);
					// Each attachment arrives as its own JSON string, so it is parsed field by
					// field into an AttachmentInfo below.
					String[] attachmentInfos = notice.getAttachmentInfoList();
					// 遍历所有附件信息
					if (attachmentInfos != null) {
						for (String attachmentInfo : attachmentInfos) {
							// A missing key or a non-numeric value in any attachment throws, which
							// skips the remaining attachments and lands in the catch block.
							JSONObject mObject = new JSONObject(attachmentInfo);
							AttachmentInfo mAttachmentInfo = new AttachmentInfo();
							mAttachmentInfo.setId(mObject.getInt("id"));
							mAttachmentInfo.setDelflg(mObject.getInt("delflg"));
							mAttachmentInfo
									.setFiletype(mObject.getInt("filetype"));
							mAttachmentInfo.setMesgreplyid(mObject
									.getInt("mesgreplyid"));
							mAttachmentInfo.setMessageid(mObject
									.getInt("messageid"));
							mAttachmentInfo.setName(mObject.getString("name"));
							mAttachmentInfo.setPathname(mObject
									.getString("pathname"));
							mAttachmentInfo.setSize(mObject.getInt("size"));
							mAttachmentInfo.setUploaddate(mObject
									.getString("uploaddate"));
							mAttachmentInfo.setUserid(mObject.getInt("userid"));
							mAttachmentInfos.add(mAttachmentInfo);
						}
						mAttachAdapter.notifyDataSetChanged();
						// The list is only made visible when at least one attachment was added;
						// with none its layout visibility is left unchanged.
						if (mAttachAdapter.getCount() > 0) {
							lv_fujian.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					Log.d(TAG, e.getMessage() + "Exception notify session");
					CommonUtils.reLogin(MessageNoticeContentActivity.this);
					e.printStackTrace();
				}
			}
			
		});
	}
	public void downloadAttach(String url, final String end) {
		Log.d("TAG", "url:" + url);
		AbRequestParams params = new AbRequestParams();
		System.out.println(url + "-------!!!");
		String cookie = new DBSharedPreferences(this).getString("cookie");
		if (cookie != null) {
			params.putHeader("Cookie", cookie);
		}
		// The local file name comes from the URL, so two URLs ending in the same name share one
		// cached file.
		String fileName = AbFileUtil.getFileNameFromUrl(url);
		final File f = new File(Environment.getExternalStorageDirectory()
				+ AbFileUtil.getDownPathFileDir(), fileName);
		// An existing file is opened directly with no request; for example, a second tap on the
		// same attachment skips the download.
		if (f.exists()) {
			Log.d(TAG, "文件已经下载过了！！");

			DocumentReadUtils.loadDocument(f, mContext, end);

		} else {

			Log.d(TAG, "文件没有下载过！！");
			httpUtil.post(url, params, new AbFileHttpResponseListener() {
				@Override
				public void onStart() {
					showProgressDialog("加载中...");
					super.onStart();
				}

				@Override
				public void onSuccess(int statusCode, File file) {
					super.onSuccess(statusCode, file);
					removeProgressDialog();
					Log.d(TAG, "file name:" + file.getAbsolutePath());
					DocumentReadUtils.loadDocument(file, mContext, end);
				}

				@Override
				public void onFailure(int statusCode, String content,
						Throwable error) {
					super.onFailure(statusCode, content, error);
					showToast(error.getMessage());
				}

				@Override
				public void onFinish() {
					// Removing the dialog here covers both outcomes, since onFailure does not
					// remove it itself.
					removeProgressDialog();
				}
			});
		}
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    // JPush is told about each resume and pause so its session tracking follows this screen's
	    // lifecycle.
	    JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
	    super.onPause();
	    JPushInterface.onPause(this);
	}

}
