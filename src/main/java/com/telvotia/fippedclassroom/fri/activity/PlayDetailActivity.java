/*
 * Shows one play activity passed in through the intent, decides which action buttons the current
 * user sees, and sends the user's answer to the server. onCreate fills the views from the
 * serialized ActBaseEntity, copies its id into activityId, and then calls checkJoinAct. For an
 * active activity that the user did not organize, checkJoinAct asks the server for the user's
 * invitation status, and that request needs activityId. The reply sets inviteId and isInvite,
 * which the click handler reads later to choose between accepting an invitation and joining
 * freely. Each action posts form parameters with the stored cookie, and showAnswer turns the
 * server's code/message reply into a toast.
 */
package com.telvotia.fippedclassroom.fri.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.FLApplication;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.fri.fragment.PlayDetailDiscussFragment;
import com.telvotia.fippedclassroom.fri.model.ActBaseEntity;
import com.telvotia.fippedclassroom.fri.model.FriendEntity;
import com.telvotia.malafippedclassroom.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 哪嗨(play活动) 详情界面
 */
public class PlayDetailActivity extends FragmentActivity implements
		PlayDetailDiscussFragment.OnInitActivityDetailLisenter, View.OnClickListener {

	/**
	 * Held only through its getter and setter; nothing in this class calls initData on it.
	 */
	private OnInitActivityDetailLisenter mActivityDetailListener;
	private final static boolean D = false;

	private final static String TAG = PlayDetailActivity.class.getSimpleName();

	/**
	 * 指定活动狀態 ACTIVE：活躍/有效。 INVITE：邀請參加。 ACCEPT：接受邀請。 CLOSE：關閉。 CANCLE：取消。
	 * REJECT：拒絕參加
	 */
	public final static String ACTIVE = "ACTIVE";
	public final static String INVITE = "INVITE";
	public final static String ACCEPT = "ACCEPT";
	public final static String CLOSE = "CLOSE";
	public final static String CANCLE = "CANCLE";
	public final static String REJECT = "REJECT";
	public final static String ATTENDED = "ATTENDED";
	public final static String HESITATE = "HESITATE";
	public final static String NOINVITE = "NOINVITE";

	/** 底部操作按钮区域 **/
	public LinearLayout ll_isActOpenOrInvite, ll_isInvite;
	public Button bt_refuse, bt_join, bt_hesitate, bt_cancel_act,
			bt_invite_fri;
	
	private Button bt_gotodiscuss;

	public ImageView iv_back;
	public TextView tv_tag;


	public Activity mActivity;

	public int pageSize = 10;
	public int total = 0;
	public int currentPage = 1;
	public boolean isLoadmore = false;

	
	private TextView tv_playName;
	private TextView tv_who;
	private ImageView iv_header_circle;
	private ImageView iv_playImage;
	private TextView tv_play_btime;
	private TextView tv_play_etime;
	private TextView tv_play_place;
	private TextView tv_play_ders;

	// 是否是别人的好友邀請
	private boolean isInvite;

	/**
	 * 当前活动id
	 * **/
	public int activityId;
	//当前邀请好友进入活动状态id
	public int inviteId;

	/** 具体某一项活动的实体 **/
	private ActBaseEntity mActivityEntity;
	private List<FriendEntity> list;
	

	public interface OnInitActivityDetailLisenter {
		public ActBaseEntity initData();
	}

	public AbHttpUtil mAbHttpUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_actdetail);
		mActivity = PlayDetailActivity.this;

		bt_gotodiscuss  = (Button)findViewById(R.id.bt_gotodiscuss);
		
		tv_playName = (TextView) findViewById(R.id.tv_playName);
		tv_who = (TextView) findViewById(R.id.tv_who);
		iv_header_circle = (ImageView) findViewById(R.id.iv_header_circle);
		iv_playImage = (ImageView) findViewById(R.id.iv_playImage);
		tv_play_btime = (TextView) findViewById(R.id.tv_play_btime);
		tv_play_etime = (TextView) findViewById(R.id.tv_play_etime);
		tv_play_place = (TextView) findViewById(R.id.tv_play_place);
		tv_play_ders = (TextView) findViewById(R.id.tv_play_ders);

		ll_isInvite = (LinearLayout) findViewById(R.id.ll_isInvite);
		ll_isActOpenOrInvite = (LinearLayout) findViewById(R.id.ll_isActOpenOrInvite);

		bt_refuse = (Button) findViewById(R.id.bt_refuse);
		bt_join = (Button) findViewById(R.id.bt_join);
		bt_hesitate = (Button) findViewById(R.id.bt_hesitate);
		bt_cancel_act = (Button) findViewById(R.id.bt_cancle_act);
		bt_invite_fri = (Button) findViewById(R.id.bt_invite_fri);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		// The entity comes from the "ActivityEntity" extra, and every later step reads it.
		mActivityEntity = (ActBaseEntity) getIntent().getSerializableExtra("ActivityEntity");
		mAbHttpUtil = AbHttpUtil.getInstance(mActivity);
		// 更新详情数据
		filldata();

		// Must be assigned before checkJoinAct, because askForIsJoinAct sends activityId;
		// cancelAct and the free join read it too.
		activityId = mActivityEntity.getId();
		// 判断哪些按钮显示
		checkJoinAct();

		list = new ArrayList<FriendEntity>();
		initCtrl();

	}

	/**
	 * The organizer test compares the entity's organizer with the user id stored under "id". Any
	 * status other than ACTIVE or CANCLE, including null, takes the closed branch; for example,
	 * "INVITE" on the entity itself shows the closed toast.
	 */
	private void checkJoinAct() {
		String status = mActivityEntity.getStatus();

		if (ACTIVE.equals(status)) {
			// 该活动处于有效状态
			if (mActivityEntity.getOrganizer() == FLApplication.dbsp
					.getInteger("id")) {
				// 用户是活动举办者
				ll_isInvite.setVisibility(View.GONE);
				ll_isActOpenOrInvite.setVisibility(View.VISIBLE);
			} else {
				ll_isInvite.setVisibility(View.VISIBLE);
				ll_isActOpenOrInvite.setVisibility(View.GONE);
				// 判断是否是好友邀请请求
				askForIsJoinAct();
			}
		} else if (CANCLE.equals(status)) {
			// 该活动已经取消
			Toast.makeText(mActivity, "该活动已经取消", Toast.LENGTH_SHORT).show();
			ll_isInvite.setVisibility(View.GONE);
			ll_isActOpenOrInvite.setVisibility(View.GONE);
		} else {
			// 该活动已经关闭
			Toast.makeText(mActivity, "该活动已经关闭", Toast.LENGTH_SHORT).show();
			ll_isInvite.setVisibility(View.GONE);
			ll_isActOpenOrInvite.setVisibility(View.GONE);
		}

	}

	
	/**
	 * When the entity is null every view keeps its layout default.
	 */
	private void filldata() {

		if (mActivityEntity != null) {

			tv_playName.setText(mActivityEntity.getName());

			String organizerName = mActivityEntity.getOrganizerName();
			
			int organizerRole = mActivityEntity.getOrganizerRole();
			
			String role = getRole(organizerRole);
			
			tv_who.setText("发起： "+organizerName+" "+role);
			
			ImageLoader.getInstance().displayImage(mActivityEntity.getOrganizerImageUrl(),
					iv_header_circle);
			// The cover path from the entity is joined to a fixed host, while the organizer image
			// URL is passed to ImageLoader unchanged.
			String play_image_url = "http://app.example/" + mActivityEntity.getCoverImage();
			ImageLoader.getInstance().displayImage(play_image_url, iv_playImage);
			tv_play_btime.setText("开始时间："+mActivityEntity.getEventStartDate());
			tv_play_etime.setText("结束时间："+mActivityEntity.getEventEndDate());
			tv_play_ders.setText("说明："+mActivityEntity.getDescription());
			tv_play_place.setText("地点："+mActivityEntity.getLocation());
			
		}

	}
	
	private void initCtrl() {
		bt_refuse.setOnClickListener(this);
		bt_join.setOnClickListener(this);
		bt_hesitate.setOnClickListener(this);
		bt_cancel_act.setOnClickListener(this);
		bt_invite_fri.setOnClickListener(this);
		bt_gotodiscuss.setOnClickListener(this);
	}

	@Override
	public ActBaseEntity initData() {
		return null;
	}

	/**
	 * Compares the role with each Constant value in turn and returns the matching Chinese label,
	 * or null when none matches.
	 */
	private String getRole(int role){
		String roleStr = null; 
		if(role == Constant.TEACHER){
			roleStr = "老师";
		}else if(role == Constant.STUDENT){
			roleStr = "学生";
		}else if(role == Constant.LEADER){
			roleStr = "校领导";
		}else if(role == Constant.FAMILY){
			roleStr = "家长";
		}else if(role == Constant.EDUCATION){
			roleStr = "教育局";
		}
		return roleStr;
	}
	
	public OnInitActivityDetailLisenter getmActivityDetailListener() {
		return mActivityDetailListener;
	}

	public void setmActivityDetailListener(
			OnInitActivityDetailLisenter mActivityDetailListener) {
		this.mActivityDetailListener = mActivityDetailListener;
	}

	@Override
	public void onClick(View v) {
		// Reject and hesitate send inviteId as it stands. Join branches on isInvite, so the same
		// button either accepts an invitation or joins without one.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_back:
			this.mActivity.finish();
			break;
		case R.id.bt_refuse:
			// 拒绝参加
			confuseWithInviteReject(inviteId);
			break;
			
		case R.id.bt_join:
			// 参加
			if (isInvite) {
				confuseWithInviteAccept(inviteId);
			} else {
				confuseWithInviteJoin();
			}
			break;
		case R.id.bt_hesitate:
			// 犹豫
			confuseWithInviteConfuse(inviteId);
			break;
		case R.id.bt_cancle_act:
			// 取消活动
			cancelAct();
			break;
		case R.id.bt_invite_fri:
			/*
			 * 邀请好友进入本次活动 首先跳入到通讯录列表进行选择
			 */
			intent = new Intent(mActivity, FriendContactAllActivity.class);
			// With CLEAR_TOP, if the contacts screen is already in the task, the activities above
			// it are closed and it comes forward instead of a new copy being stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("edit", true);
			if (mActivityEntity!=null) {
				intent.putExtra("activityId", mActivityEntity.getId());
			}
			startActivity(intent);
			break;
		case R.id.bt_gotodiscuss:
			/**跳转到讨论页面**/
			Intent discussIntent = new Intent(mActivity, DisCussActivity.class);
			
			// The discussion screen receives only the activity id. The slide animation is set
			// right after startActivity so that it applies to this transition.
			discussIntent.putExtra("activityId", mActivityEntity.getId());
			discussIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(discussIntent);
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
			break;
		}
	}

	/** 某一用户对于某次活动邀请的参与状态 Reject **/
	private void confuseWithInviteReject(int inviteId) {
		// Posts the invitation id. The value stored under "cookie" is sent as a Cookie header only
		// when present; otherwise the request goes without one.
		String url = "https://app.example/activity/reject.do?";
		AbRequestParams params = new AbRequestParams();
		params.put("id", inviteId + "");
		DBSharedPreferences mDbsp = new DBSharedPreferences(mActivity);
		String cookie = mDbsp.getString("cookie");
		if (cookie != null)
			params.putHeader("Cookie", cookie);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {

				try {
					// A reply that is not JSON, or has no "code", throws here, and the exception
					// is only printed.
					showAnswer(content, "拒绝参加成功");

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				// Failures are only logged: no toast is shown and the buttons stay as they were.
				Log.w(TAG, content + "-error" + statusCode + error.getMessage());
			}

			@Override
			public void onFinish() {

			}
		});
	}

	/** 某一用户对于某次活动邀请的参与状态 Confuse (犹豫) **/
	private void confuseWithInviteConfuse(int inviteId) {
		String url = "https://app.example/activity/hesitate.do?";
		AbRequestParams params = new AbRequestParams();
		params.put("id", inviteId + "");

		DBSharedPreferences mDbsp = new DBSharedPreferences(mActivity);
		String cookie = mDbsp.getString("cookie");
		if (cookie != null)
			params.putHeader("Cookie", cookie);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {

				try {
					// On code 200 showAnswer hides all three answer buttons, so after a hesitate
					// the user can no longer join or refuse from this screen.
					showAnswer(content, "犹豫参加");

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Log.w(TAG, content + "-error" + statusCode + error.getMessage());
			}

			@Override
			public void onFinish() {

			}
		});
	}

	/** 用户参与某个未收到好友邀请的活动 **/
	private void confuseWithInviteJoin() {
		// Used when there is no invitation: instead of an invitation id it sends the stored user
		// id, activityId and fromDevice 1.
		String url = "https://app.example/activity/joinActivity.do?";
		AbRequestParams params = new AbRequestParams();
		params.put("userId", String.valueOf(FLApplication.dbsp.getInteger("id")));
		params.put("activityId", String.valueOf(activityId));
		params.put("fromDevice", String.valueOf(1));
		DBSharedPreferences mDbsp = new DBSharedPreferences(mActivity);
		String cookie = mDbsp.getString("cookie");
		if (cookie != null)
			params.putHeader("Cookie", cookie);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {

				try {
					showAnswer(content, "参加成功");

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Log.w(TAG, content + "-error" + statusCode + error.getMessage());
			}

			@Override
			public void onFinish() {

			}
		});
	}

	/**
	 * 好友邀请后状态更新到服务器
	 * **/
	private void confuseWithInviteAccept(int inviteId) {
		// Accepts an existing invitation by its id and also tags fromDevice 1.
		String url = "https://app.example/activity/accept.do?";
		AbRequestParams params = new AbRequestParams();
		params.put("id", String.valueOf(inviteId));
		params.put("fromDevice", String.valueOf(1));
		DBSharedPreferences mDbsp = new DBSharedPreferences(mActivity);
		String cookie = mDbsp.getString("cookie");
		if (cookie != null)
			params.putHeader("Cookie", cookie);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {

				try {

					showAnswer(content, "参加成功！");

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Log.w(TAG, content + "-error" + statusCode + error.getMessage());
			}

			@Override
			public void onFinish() {

			}
		});
	}

	/** 活动取消 **/
	private void cancelAct() {
		String url = "https://app.example/activity/cancel.do?";
		AbRequestParams params = new AbRequestParams();
		// The cancel endpoint receives the activity id under the name "actId".
		params.put("actId", activityId + "");
		DBSharedPreferences mDbsp = new DBSharedPreferences(mActivity);
		String cookie = mDbsp.getString("cookie");
		if (cookie != null)
			params.putHeader("Cookie", cookie);
		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {

				try {
					JSONObject json = new JSONObject(content);
					int code = json.getInt("code");
					 // The result is discarded, but getString throws when "message" is missing.
					 // That jumps to the catch before any toast, so the screen then stays open.
					 json.getString("message");
					// Any code other than 200 is reported as already cancelled, and the screen
					// finishes in both cases.
					if (code == 200) {
						Toast.makeText(mActivity, "活动取消成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mActivity, "活动已经取消过了", Toast.LENGTH_SHORT).show();
					}
					mActivity.finish();
					// Still runs after finish, because finish only schedules the close.
					dismissAlert();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
				Log.w(TAG, content + "-error" + statusCode + error.getMessage());
				// Unlike the other requests, a failure here also shows a toast.
				Toast.makeText(mActivity, "服务器发生错误,请重新登录", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {

			}
		});
	}

	// 查询当前用户对该活动的邀请状态
	private void askForIsJoinAct() {
		// The reply carries "status" and, for INVITE or HESITATE, the invitation's "id".
		String url = "https://app.example/activity/actInvitation.do?";
		AbRequestParams params = new AbRequestParams();
		params.put("userId", FLApplication.dbsp.getInteger("id") + "");
		params.put("activityId", activityId + "");

		DBSharedPreferences mDbsp = new DBSharedPreferences(mActivity);
		String cookie = mDbsp.getString("cookie");
		if (cookie != null)
			params.putHeader("Cookie", cookie);

		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

			@Override
			public void onSuccess(int statusCode, String content) {

				try {

					JSONObject json = new JSONObject(content);
					String status = json.getString("status");
					// The user can still answer, so all three buttons show. If "id" is missing,
					// getInt throws after the buttons are made visible, leaving isInvite false and
					// inviteId 0.
					if (INVITE.equals(status) || HESITATE.equals(status)) {
						// 显示参加、不参加、犹犹豫豫
						bt_join.setVisibility(View.VISIBLE);
						bt_hesitate.setVisibility(View.VISIBLE);
						bt_refuse.setVisibility(View.VISIBLE);
						inviteId =  json.getInt("id");
						isInvite = true;
					} else if (ACCEPT.equals(status) || REJECT.equals(status) || ATTENDED.equals(status)
							|| (FLApplication.dbsp.getInteger("id") == mActivityEntity.getOrganizer())) {
						// 该用户已经参加/不参加了该活动或者它是举办者
						bt_join.setVisibility(View.GONE);
						bt_hesitate.setVisibility(View.GONE);
						bt_refuse.setVisibility(View.GONE);
						isInvite = true;
					} else if (NOINVITE.equals(status)) {
						// Only join is offered. INVISIBLE rather than GONE keeps the space of the
						// other two buttons in the layout. Any status not matched here leaves the
						// buttons as the layout set them.
						isInvite = false;
						// 该活动无此用户id,自由参与
						bt_join.setVisibility(View.VISIBLE);
						bt_hesitate.setVisibility(View.INVISIBLE);
						bt_refuse.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}

			@Override
			public void onFinish() {

			}
		});
	}

	/** Reads the server's {code, message} answer: on success tells so and hides the buttons, else shows the message. */
	private void showAnswer(String content, String success) throws JSONException {
		// The JSONException propagates to the caller's catch, which prints it.
		JSONObject json = new JSONObject(content);
		if (json.getInt("code") == 200) {
			Toast.makeText(mActivity, success, Toast.LENGTH_SHORT).show();
			dismissAlert();
		} else {
			Toast.makeText(mActivity, json.getString("message"), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Hides the three answer buttons with GONE; it runs after a successful answer and after
	 * cancelling, and leaves the organizer's buttons untouched.
	 */
	public void dismissAlert() {
		// 不显示参加、不参加、犹犹豫豫
		bt_join.setVisibility(View.GONE);
		bt_hesitate.setVisibility(View.GONE);
		bt_refuse.setVisibility(View.GONE);
	}
}
