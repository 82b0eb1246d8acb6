/*
 * Lets the user reply to the post held in Constant.currentCommentWeibo and send the reply to the
 * server. The title-bar send button first checks that the text is not blank. It then posts the
 * post id, a fixed comment type, the text and the post owner's user id, adding the stored cookie
 * when one exists. On a 200 response it raises the new-comment flag, returns COMM_ADD as the
 * result and closes.
 */
package com.telvotia.fippedclassroom.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.titlebar.AbTitleBar;
import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.manager.FLMsgManager;
import com.telvotia.malafippedclassroom.R;

/**
 * 回复微博评论Activity
 *
 */
public class MessageWeiboCommentActivity extends AbActivity {
	//回复微博评论回执
	private static final int COMM_ADD = 155;
	private EditText etContent = null;
	private View btnAddView;
	private Button btnAdd;
	private AbHttpUtil mAbHttpUtil = null;
	private Context mContext;
	//老师，学生，家长
	private int role;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.message_weibo_comment_activity);
	    etContent = (EditText) findViewById(R.id.etContent);
	    
	    mContext = this;
	    
	    role = FLApplication.dbsp.getInteger("role");
	    
		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(R.string.comment_title);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		
		//显示发送按钮
		mAbTitleBar.clearRightView();
		btnAddView = mInflater.inflate(R.layout.send_weibo, null);
		btnAddView.setPadding(0, 0, 10, 0);
		mAbTitleBar.addRightView(btnAddView);
		btnAdd = (Button) btnAddView.findViewById(R.id.btnAdd);
		btnAdd.setBackgroundDrawable(null);
		mAbHttpUtil = AbHttpUtil.getInstance(this);
		//设置发送按钮的监听事件
		btnAdd.setOnClickListener(onSendClickListener);
	}
	// 发表评论的点击事件
	private View.OnClickListener onSendClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Blank or whitespace-only text only shows a prompt, and nothing is sent.
			if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
				showToast(R.string.write_comment);
			} else {
				String url = "https://classroom.example/reverse/replyComment.action?";
				AbRequestParams params = new AbRequestParams();
				// The post id and the owner id both come from the shared
				// Constant.currentCommentWeibo, which must be non-null by the time the button is
				// pressed.
				params.put("blogid", String.valueOf(Constant.currentCommentWeibo.getId()));
				params.put("commenttype", String.valueOf(1));
				params.put("commentcontent", etContent.getText().toString());
				params.put("userid", String.valueOf(Constant.currentCommentWeibo.getUserid()));
				String cookie = new DBSharedPreferences(MessageWeiboCommentActivity.this).getString("cookie");
	            if(cookie != null){
	            	params.putHeader("Cookie", cookie);
				}
				mAbHttpUtil.post(url, params, new AbStringHttpResponseListener(){

					@Override
					public void onSuccess(int statusCode, String content) {
						// Only status 200 counts as success; any other code reported as success
						// leaves the screen open with no message.
						if(statusCode ==200){
							showToast(R.string.comment_success);
							FLMsgManager.getInstance(mContext).setNewComment(true);
							// The result code tells the calling screen that a comment was added.
							setResult(COMM_ADD);
							finish();
						}
					}
					@Override
					public void onStart() {
						// Hides the keyboard before the progress dialog appears.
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
		}
	};
	@Override  
	protected void onResume() {  
		super.onResume();  
		// JPush统计分析
		JPushInterface.onResume(this);

	}  
	@Override  
	protected void onPause() {  
		super.onPause();  
		// JPush统计分析
		JPushInterface.onPause(this);
	} 

}
