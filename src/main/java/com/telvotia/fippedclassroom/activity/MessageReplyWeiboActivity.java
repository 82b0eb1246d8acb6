/*
 * Lets the user write a reply to a comment passed in through the launching Intent and post it to
 * the server. onCreate reads the CommentEntity extra, puts its nickname in the title bar and adds
 * a send button. Clicking it validates the text, builds form fields from the comment and the typed
 * text, adds the saved cookie and posts. A progress dialog covers the request, and the screen
 * finishes when the server replies with status 200.
 */
package com.telvotia.fippedclassroom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.view.titlebar.AbTitleBar;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.model.CommentEntity;
import com.telvotia.malafippedclassroom.R;

/**
 * Reply screen driven by a CommentEntity, which the caller places in the Intent extras under the
 * key "commentEntity".
 */
public class MessageReplyWeiboActivity extends AbActivity {
	
	protected static final String TAG = "MessageReplyWeiboActivity";

	private Context mContext;

	private Button btnAdd;
	private View btnAddView;
	
	private AbHttpUtil  mAbHttpUtil = null;
	
	private EditText etContent;
	
	// message bean
	private CommentEntity mCommentEntity;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setAbContentView(R.layout.message_weibo_reply_activity);
		
		etContent = (EditText) this.findViewById(R.id.etContent);
		
		mContext = this;
		Intent intent = getIntent();
		// The extra key here is "commentEntity" with a lower-case first letter, unlike the
		// "ReplyEntity" key used by the other reply screen.
		mCommentEntity = (CommentEntity) intent.getExtras().getSerializable("commentEntity");
		AbTitleBar mAbTitleBar = this.getTitleBar();
				
		mAbTitleBar.setTitleTextSize(18);
		mAbTitleBar.setTitleText(R.string.reply_title);
		// The subtitle shows the nickname from the comment being answered.
		mAbTitleBar.setTitleSmallText(mCommentEntity.getTruenickname());
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		
        // Clearing the right side first means the title bar ends up with just this one send
        // button.
        mAbTitleBar.clearRightView();
		
		
		
		//顶部菜单栏
		btnAddView = mInflater.inflate(R.layout.send_weibo, null);
	    //设置右边按钮的padding
        btnAddView.setPadding(0, 0, 10, 0);
        //布局添加按钮
        mAbTitleBar.addRightView(btnAddView);
        
        btnAdd = (Button) btnAddView.findViewById(R.id.btnAdd);
        // With its background removed, the button shows only its inflated content in the title
        // bar.
        btnAdd.setBackgroundDrawable(null);
        
        // The HTTP helper is set in onCreate, so it is ready before any send click.
        mAbHttpUtil = AbHttpUtil.getInstance(this);
        
        
        //事件
        btnAdd.setOnClickListener(onSendClickListener);
        
        mAbTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
		

	}
	

	/**
	 * send the reply
	 */
	private View.OnClickListener onSendClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Trimmed-empty input, such as only spaces, only shows the write_comment hint, and no
			// request is made.
			if(TextUtils.isEmpty(etContent.getText().toString().trim())) {
				showToast(R.string.write_comment);
			}else {
				//POST：
				String url = "https://api.classroom.example/reverse/replyComment.action?";
				// With no comment entity, the click does nothing and shows no feedback.
				if(mCommentEntity!=null) {
					//参数
					AbRequestParams params = new AbRequestParams();
					params.put("blogid", String.valueOf(mCommentEntity.getBlogid()));
				    // The reply type is fixed at 2. blogid, userid and commentid are copied from
				    // the comment, and the typed text is sent as-is without trimming.
				    params.put("commenttype", String.valueOf(2));
				    params.put("commentcontent", etContent.getText().toString());
				    params.put("userid", String.valueOf(mCommentEntity.getUserid()));
					params.put("commentid", String.valueOf(mCommentEntity.getId()));
					//cookie
						String cookie = new DBSharedPreferences(MessageReplyWeiboActivity.this).getString("cookie");
						// The Cookie header is added only when a cookie has been saved.
						if(cookie!=null) {
							params.putHeader("Cookie", cookie);
						}
		               mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
				            
				            @Override
				            public void onSuccess(int statusCode, String content) {
				                // The screen closes with a success toast only on status 200; other
				                // statuses leave the typed reply in place.
				                if(statusCode == 200 ){
				                	showToast(R.string.reply_success);
				                	finish();
				                }
				            }
				            
				            @Override
				            public void onStart() {
				            	// Starting the request hides the keyboard and shows a progress
				            	// dialog, which onFinish later removes.
				            	closeKeyBorad(etContent);
				            	showProgressDialog();
				                
				            }
				            
				            // 失败，调用
				            @Override
				            public void onFailure(int statusCode, String content,
				                    Throwable error) {
				            	// On failure the throwable's message is shown as a toast, and the
				            	// user can try sending again.
				            	showToast(error.getMessage());
				            }

							@Override
							public void onFinish() {
								removeProgressDialog();
							}
				            
				    });
				}
				
			}
			
		}
	};

	
}
