/*
 * Lets a user write a notice with a title and body, choose target classes in a checklist dialog,
 * optionally attach a voice clip, and post it all to the server. Holding the speak button starts
 * RecMicToMp3 writing to a timestamped mp3. uiHandle ticks each second to drive the min:sec clock
 * and stops recording at ten minutes. On release the file is uploaded, and the id the server
 * returns is kept in voiceId and sent with the notice. Class choices live in the check flags of
 * the shared ClassEntity list. Both requests carry the stored cookie.
 */
package com.telvotia.fippedclassroom.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ab.activity.AbActivity;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbFileUtil;
import com.ab.view.titlebar.AbTitleBar;
import com.telvotia.fippedclassroom.Constant;
import com.telvotia.fippedclassroom.adapter.AlertListClassAdapter;
import com.telvotia.fippedclassroom.adapter.WorkVoicePlayClickListener;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.manager.FLMsgManager;
import com.telvotia.fippedclassroom.model.ClassEntity;
import com.telvotia.fippedclassroom.utils.CommonUtils;
import com.telvotia.fippedclassroom.utils.Log;
import com.telvotia.malafippedclassroom.R;
import com.uraroji.garage.android.mp3recvoice.RecMicToMp3;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageNoticeAddActivity extends AbActivity {
	protected static final String TAG = MessageNoticeAddActivity.class
			.getSimpleName();
	private AlertListClassAdapter adapter;
	private TextView tv_selected_class;
	private ImageView iv_addclass;
	private ListView lv_classname;
	private Button bt_yes;
	private Button bt_no;
	/**
	 * Message codes for uiHandle, distinct from the tick code 1, used by the dialog's confirm and
	 * cancel buttons to update the selected-classes label.
	 */
	protected static final int YES = 1518;
	protected static final int NO = 1519;
	private EditText etTitle;
	private EditText etContent;

	private Button btnAdd;
	private View btnAddView;
	private Activity mContext;
	private AbHttpUtil mAbHttpUtil = null;
	private View mClassDialogView = null;
	private boolean isPaused = false;
	/**
	 * Most recent recording on storage; it is deleted on long-press delete, on discard, and in
	 * onDestroy.
	 */
	File uploadRecordFile = null;
	/**
	 * Elapsed recording seconds, counted up by ticks and reset to 0 when the button is released.
	 */
	private int timeUsedInsec;
	private String timeUsed;
	/**
	 * When null at initMenu this becomes the very list object held in Constant.classList, so check
	 * flags set here are visible wherever that list is used.
	 */
	List<ClassEntity> classinfolist;
	/**
	 * 0 means no uploaded clip; otherwise it holds the id from the upload response and is sent as
	 * "voiceid".
	 */
	int voiceId;

	/**
	 * Must run before onCreate attaches the touch listener and the voice_ll long-click listener,
	 * since both use these views.
	 */
	public void initViewRecord() {
		voice = (ImageView) findViewById(R.id.voice);
		voice_ll = (LinearLayout) findViewById(R.id.voice_ll);
		recordingContainer = (RelativeLayout) findViewById(R.id.recording_container);
		recordingHint = (TextView) findViewById(R.id.recording_hint);
		buttonPressToSpeak = (LinearLayout) findViewById(R.id.btn_press_to_speak);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.message_notice_add_activity);
		etTitle = (EditText) findViewById(R.id.etTitle);
		etContent = (EditText) findViewById(R.id.etContent);

		AbTitleBar mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setTitleText(R.string.new_notify_title);
		mAbTitleBar.setTitleBarBackground(R.drawable.top_bg);
		mAbTitleBar.setLogo(R.drawable.button_selector_back);
		mAbTitleBar.setTitleTextMargin(10, 0, 0, 0);
		iv_addclass = (ImageView) findViewById(R.id.iv_addclass);
		tv_selected_class = (TextView) findViewById(R.id.tv_selected_class);

		initViewRecord();

		// Keeps the screen on, dimmed, while recording; it is acquired on press and released on
		// release, on reaching the time limit, and in onPause.
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "telvotia");
		buttonPressToSpeak.setOnTouchListener(new PressToSpeakListen());

		minText = (TextView) findViewById(R.id.min);
		secText = (TextView) findViewById(R.id.sec);

		mAbTitleBar.clearRightView();
		mContext = this;
		// The send button lives in the title bar's right view rather than in the activity layout.
		btnAddView = mInflater.inflate(R.layout.send_weibo, null);
		btnAddView.setPadding(0, 0, 10, 0);
		mAbTitleBar.addRightView(btnAddView);

		btnAdd = (Button) btnAddView.findViewById(R.id.btnAdd);
		btnAdd.setBackgroundDrawable(null);

		mAbHttpUtil = AbHttpUtil.getInstance(this);
		// initMenu must run before initListener, because the listeners are attached to views that
		// initMenu inflates.
		initMenu();
		initListener();
		iv_addclass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dialog id 2 is the class picker; the confirm and cancel buttons close it with
				// removeDialog(2).
				showDialog(2, mClassDialogView);

			}
		});
		// 添加功能
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "https://classroom.example/reverse/addMessageInfo.action?";
				String name = etTitle.getText().toString().trim();
				String content = etContent.getText().toString().trim();
				// Both title and content must be non-blank after trimming, or nothing is sent.
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(content)) {
					StringBuffer sb = new StringBuffer();
					for (ClassEntity c : MessageNoticeAddActivity.this.classinfolist) {
						if (c.isCheck()) {
							// Each checked class adds "1,<id>;", e.g. ids 5 and 9 give "1,5;1,9;".
							sb.append("1," + c.getId() + ";");
						}
					}
					String sbtoStr = sb.toString();
					if (TextUtils.isEmpty(sbtoStr)) {
						MessageNoticeAddActivity.this.showToast("班级不能为空");
						return;
					}
					// Drops the trailing separator, so "1,5;1,9;" becomes "1,5;1,9"; the string is
					// non-empty here, so it always ends with ';'.
					String classIdList = sbtoStr.substring(0,
							sbtoStr.lastIndexOf(";"));
					AbRequestParams params = new AbRequestParams();
					params.put("mesgname", name);
					params.put("mesgcontent", content);
					params.put("mesgtype", String.valueOf(1));
					params.put("classIdList", classIdList);
					params.put("filenamelist", "");
					params.put("onsubmittype", "1");
					// Sends "0" when no clip is attached or it was deleted.
					params.put("voiceid", voiceId + "");
					// Reuses the login session cookie stored in preferences; the header is omitted
					// when none is stored.
					String cookie = new DBSharedPreferences(
							MessageNoticeAddActivity.this).getString("cookie");
					if (cookie != null) {
						params.putHeader("Cookie", cookie);
					}
					mAbHttpUtil.post(url, params,
							new AbStringHttpResponseListener() {

								@Override
								public void onSuccess(int statusCode,
										String content) {
									// Only status 200 toasts, closes the screen and flags a new
									// notice in FLMsgManager; any other success status leaves the
									// screen open silently.
									if (statusCode == 200) {
										MessageNoticeAddActivity.this
												.showToast(R.string.notify_send_success);
										MessageNoticeAddActivity.this.finish();
										FLMsgManager
												.getInstance(
														MessageNoticeAddActivity.this.mContext)
												.setNewNotify(true);
									}
								}

								@Override
								public void onStart() {
									MessageNoticeAddActivity.this
											.showProgressDialog();
									MessageNoticeAddActivity.this
											.closeKeyBorad(etContent);
								}

								@Override
								public void onFailure(int statusCode,
										String content, Throwable error) {
									MessageNoticeAddActivity.this
											.showToast(error.getMessage());
								}

								@Override
								public void onFinish() {
									// Runs after both success and failure, clearing every class
									// selection, though the label text set from the dialog stays
									// as it was.
									for (ClassEntity entity : MessageNoticeAddActivity.this.classinfolist) {
										entity.setCheck(false);
									}

									MessageNoticeAddActivity.this
											.removeProgressDialog();
								}
							});
				} else {
					MessageNoticeAddActivity.this.showToast("通知不能为空");
				}
			}
		});

		configMp3();

		// Long-pressing the clip row offers to delete the clip; the confirm handler acts only when
		// an uploaded clip and its file both exist.
		voice_ll.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				MessageNoticeAddActivity.this.showDialog("提示", "是否删除录音",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (MessageNoticeAddActivity.this.voiceId != 0
										&& MessageNoticeAddActivity.this.uploadRecordFile != null) {
									MessageNoticeAddActivity.this.uploadRecordFile
											.delete();
									// With voiceId back at 0 the notice is sent without a voice
									// clip.
									MessageNoticeAddActivity.this.voiceId = 0;
									MessageNoticeAddActivity.this.voice_ll
											.setVisibility(View.GONE);
								}
							}
						});
				return false;
			}
		});

	}

	/**
	 * Runs on the main thread. Code 1 is the once-a-second recording tick, which re-posts itself;
	 * YES and NO update the selected-classes label.
	 */
	private Handler uiHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The limit check comes before the increment. After 600 ticks timeUsedInsec is
				// 600, so the next tick stops the recorder, uploads a non-empty file and returns
				// without re-posting, which ends the tick chain.
				if (isSuperTime()) {
					MessageNoticeAddActivity.this.showToast("录音最多不能超过十分钟");
					MessageNoticeAddActivity.this.isPaused = true; // pause the
																	// recording
					if (wakeLock.isHeld())
						wakeLock.release();
					recordingContainer.setVisibility(View.INVISIBLE);

					mRecMicToMp3.stop();

					uploadRecordFile = new File(mRecMicToMp3.getmFilePath());
					int file_size = (int) uploadRecordFile.length();

					if (file_size > 0) {
						uploadVoice(uploadRecordFile);
					}
					return;
				}

				// isPaused is set on release and in onPause, which stops the chain; any tick still
				// pending is removed on the next press.
				if (!isPaused) {
					addTimeUsed();
					updateClockUI(); // update the clock display only while
										// recording
					uiHandle.sendEmptyMessageDelayed(1, 1000);
				}
				break;

			case YES:
				tv_selected_class.setText(msg.obj.toString());
				break;
			case NO:
				tv_selected_class.setText("");
				break;
			}
		}

	};

	private RecMicToMp3 mRecMicToMp3 = new RecMicToMp3(Environment
			.getExternalStorageDirectory()
			+ AbFileUtil.getDownPathFileDir()
			+ "/"
			+ SystemClock.currentThreadTimeMillis() + ".mp3", 8000);

	/**
	 * Turns each status the recorder posts into a long toast; codes not listed are ignored.
	 */
	private void configMp3() {
		mRecMicToMp3.setHandle(new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					// 录音未开始
					Toast.makeText(
							MessageNoticeAddActivity.this.mContext,
							"录音不能开始。这个终端录音不会支持的可能性。。",
							Toast.LENGTH_LONG).show();
					break;
				case RecMicToMp3.MSG_ERROR_CREATE_FILE:
					// mp3 is not generated
					Toast.makeText(MessageNoticeAddActivity.this.mContext,
							"文件不能生成。", Toast.LENGTH_LONG).show();
					break;
				case 4:
					// record is not started
					Toast.makeText(MessageNoticeAddActivity.this.mContext,
							"录音不能开始。", Toast.LENGTH_LONG).show();
					break;
				case RecMicToMp3.MSG_RECORDING:
					// record is recording
					Toast.makeText(MessageNoticeAddActivity.this.mContext,
							"录音。", Toast.LENGTH_LONG).show();
					break;
				case 6:
					// encoding is not generated
					Toast.makeText(MessageNoticeAddActivity.this.mContext,
							"编码失败。", Toast.LENGTH_LONG).show();
					break;
				case RecMicToMp3.MSG_ERROR_WRITE_FILE:
					Toast.makeText(MessageNoticeAddActivity.this.mContext,
							"文件写入失败。", Toast.LENGTH_LONG).show();
					break;
				case 8:
					Toast.makeText(MessageNoticeAddActivity.this.mContext,
							"文件写入失败。", Toast.LENGTH_LONG).show();
					break;
				}
			};
		});
	}

	/**
	 * The adapter renders from the entities' check flags, so the list and the flags must stay the
	 * same objects.
	 */
	public void initMenu() {
		if (classinfolist == null) {
			classinfolist = Constant.classList;
		}
		mClassDialogView = View.inflate(this, R.layout.alert_listview, null);
		adapter = new AlertListClassAdapter(this, classinfolist);
		lv_classname = (ListView) mClassDialogView.findViewById(R.id.lv_classname);
		bt_yes = (Button) mClassDialogView.findViewById(R.id.bt_yes);
		bt_no = (Button) mClassDialogView.findViewById(R.id.bt_no);
		lv_classname.setAdapter(adapter);
	}

	public void initListener() {
		lv_classname.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles the row's checkbox through the ViewHolder tag, copies its state into the
				// entity at that position, then redraws from the flags.
				AlertListClassAdapter.ViewHolder typeHolder = (AlertListClassAdapter.ViewHolder) view
						.getTag();
				typeHolder.cb_select.toggle();
				MessageNoticeAddActivity.this.classinfolist.get(position)
						.setCheck(typeHolder.cb_select.isChecked());
				adapter.notifyDataSetChanged();
			}
		});
		bt_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Joins checked class names with a trailing separator, e.g. "A;B;"; with none
				// checked the label becomes empty.
				StringBuffer sb = new StringBuffer();
				for (ClassEntity ce : classinfolist) {
					if (ce.isCheck()) {
						sb.append(ce.getClassname() + ";");
					}
				}
				String string = sb.toString();
				Message msg = new Message();
				msg.what = YES;
				msg.obj = string;
				uiHandle.sendMessage(msg);
				removeDialog(2);
			}

		});
		bt_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling clears every selection, not only the ones made while this dialog was
				// open.
				for (ClassEntity entity : MessageNoticeAddActivity.this.classinfolist) {
					entity.setCheck(false);
				}
				uiHandle.sendEmptyMessage(NO);
				removeDialog(2);
			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		// Everything in this block runs only when the class list exists. It clears selections,
		// releases the wake lock, stops the recorder and any clip playback, and freezes the clock.
		if (classinfolist != null) {
			for (ClassEntity entity : classinfolist) {
				entity.setCheck(false);
			}
			if (wakeLock.isHeld())
				wakeLock.release();
			mRecMicToMp3.stop();

			if (WorkVoicePlayClickListener.isPlaying
					&& WorkVoicePlayClickListener.currentPlayListener != null)
				WorkVoicePlayClickListener.currentPlayListener.stopPlayVoice();
			isPaused = true;
		}
	}

	/**
	 * Posts the clip as a file part. The response's "voiceInfo" is read as a string and parsed
	 * again for "id", e.g. an id of 12 sets voiceId to 12 and shows the playable clip row. A JSON
	 * error only closes the progress dialog and leaves voiceId unchanged.
	 */
	public void uploadVoice(final File file) {
		String attachUrl = "https://classroom.example//reverse/uploadVoiceInfo.action?";
		AbRequestParams params = new AbRequestParams();
		params.put("voicefile", file);

		String cookie = new DBSharedPreferences(mContext).getString("cookie");
		if (cookie != null) {
			params.putHeader("Cookie", cookie);
		}
		mAbHttpUtil.post(attachUrl, params,
				new AbStringHttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						Log.d(TAG, content);

						try {
							String detail = new JSONObject(content)
									.getString("voiceInfo");
							JSONObject mJsonDetail = new JSONObject(detail);
							voiceId = mJsonDetail.getInt("id");
							if (voiceId != 0) {
								voice_ll.setVisibility(View.VISIBLE);
								// The row's tag holds the clip's local path for the play listener
								// attached next.
								voice_ll.setTag(file.getAbsolutePath());
								voice_ll
										.setOnClickListener(new WorkVoicePlayClickListener(
												voice, mContext));
							} else {
								voice_ll.setVisibility(View.GONE);
							}
							removeProgressDialog();

						} catch (JSONException e) {
							e.printStackTrace();
							removeProgressDialog();
						}

					}

					@Override
					public void onStart() {
						showProgressDialog("录音上传中...");
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						showToast(error.getMessage());
						removeProgressDialog();
						MessageNoticeAddActivity.this
								.showDialog("录音上传失败", "请重发",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Retrying re-posts the same file with a fresh
												// listener.
												uploadVoice(file);

											}
										});
					}

					@Override
					public void onFinish() {
					}
				});
	}

	 RelativeLayout recordingContainer;

	ImageView takeRecordVoice;
	private ImageView voice;
	private LinearLayout voice_ll;
	private TextView recordingHint;
	private LinearLayout buttonPressToSpeak;
	private PowerManager.WakeLock wakeLock;
	private TextView minText, secText;

	/**
	 * On press it starts recording, on move it switches the cancel hint, and on up or cancel it
	 * stops, then uploads or discards.
	 */
	class PressToSpeakListen implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean handle = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (!CommonUtils.isExistSdcard()) {
					Toast.makeText(MessageNoticeAddActivity.this.mContext,
							"发送语音需要sdcard支持！", Toast.LENGTH_SHORT).show();
					return false;
				}
				try {
					// Each press records to a new timestamped path, so uploadRecordFile can still
					// point at the previous clip until release.
					mRecMicToMp3.setmFilePath(Environment
							.getExternalStorageDirectory()
							+ AbFileUtil.getDownPathFileDir()
							+ "/"
							+ SystemClock.currentThreadTimeMillis() + ".mp3");
					v.setPressed(true);
					wakeLock.acquire();
					// Stops any clip playback before the microphone starts.
					if (WorkVoicePlayClickListener.isPlaying)
						WorkVoicePlayClickListener.currentPlayListener
								.stopPlayVoice();

					recordingContainer.setVisibility(View.VISIBLE);
					recordingHint.setText(getString(R.string.move_up_to_cancel));
					recordingHint.setBackgroundColor(Color.TRANSPARENT);

					mRecMicToMp3.start();

					// Clears any pending tick before starting a new chain, so two chains never run
					// at once and double the clock rate.
					uiHandle.removeMessages(1);
					startTime();

					isPaused = false;
					handle = true;
				} catch (Exception e) {
					e.printStackTrace();
					v.setPressed(false);
					if (wakeLock.isHeld())
						wakeLock.release();
					recordingContainer.setVisibility(View.INVISIBLE);
					Toast.makeText(MessageNoticeAddActivity.this.mContext,
							R.string.recoding_fail, Toast.LENGTH_SHORT).show();
					return false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// A negative y means the finger has moved above the button's top edge, which marks
				// the recording for discard on release.
				if (event.getY() < 0) {
					recordingHint.setText(getString(R.string.release_to_cancel));
					recordingHint
							.setBackgroundResource(R.drawable.recording_text_hint_bg);
				} else {
					recordingHint.setText(getString(R.string.move_up_to_cancel));
					recordingHint.setBackgroundColor(Color.TRANSPARENT);
				}
				handle = true;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:

				if (isSuperTime()) {
					// the recording was already stopped and uploaded when the limit was reached
					isPaused = true;
					// Resetting the count makes isSuperTime false for the next press; this branch
					// leaves handle false.
					timeUsedInsec = 0;
					initClockUI();
				} else {
					isPaused = true;
					timeUsedInsec = 0;
					initClockUI();

					recordingContainer.setVisibility(View.INVISIBLE);

					if (wakeLock.isHeld())
						wakeLock.release();

					if (event.getY() < 0 || event.getAction() == MotionEvent.ACTION_CANCEL) {
						// released above the button or cancelled: discard the recording
						uploadRecordFile = new File(mRecMicToMp3.getmFilePath());
						uploadRecordFile.delete();
						mRecMicToMp3.stop();
					} else {
						try {
							mRecMicToMp3.stop();

							uploadRecordFile = new File(
									mRecMicToMp3.getmFilePath());
							// A zero-length file means nothing was encoded, which is reported as
							// too short instead of uploaded.
							int file_size = (int) uploadRecordFile.length();

							if (file_size > 0) {
								uploadVoice(uploadRecordFile);
							} else {
								Toast.makeText(getApplicationContext(),
										"录音时间太短", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							Toast.makeText(MessageNoticeAddActivity.this.mContext,"发送失败，请检测服务器是否连接",
									Toast.LENGTH_SHORT).show();

						}
					}
					handle = true;
				}
				break;
			}
			return handle;
		}
	}

	/**
	 * The first tick comes one second after the press, so the clock shows 00:01 after a full
	 * second.
	 */
	private void startTime() {
		uiHandle.sendEmptyMessageDelayed(1, 1000);
	}

	private void updateClockUI() {
		minText.setText(getMin() + ":");
		secText.setText(getSec());
	}

	/**
	 * Posted through runOnUiThread so it updates the clock views on the main thread.
	 */
	public void initClockUI() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				minText.setText("00:");
				secText.setText("00");
			}
		});
	}

	/**
	 * Also keeps the formatted time, e.g. 75 seconds gives "01:15".
	 */
	public void addTimeUsed() {
		timeUsedInsec += 1;
		timeUsed = getMin() + ":" + getSec();
	}

	/**
	 * Whole minutes zero-padded to two digits, e.g. 65 s gives "01" and 605 s gives "10".
	 */
	public CharSequence getMin() {
		int chaInMins = timeUsedInsec / 60;
		return chaInMins < 10 ? "0" + chaInMins : String.valueOf(chaInMins);
	}

	/**
	 * Leftover seconds zero-padded, e.g. 65 s gives "05".
	 */
	public CharSequence getSec() {
		int chaInSec = timeUsedInsec % 60;
		return chaInSec < 10 ? "0" + chaInSec : String.valueOf(chaInSec);
	}

	/**
	 * The remainder is never negative, so this is true exactly when timeUsedInsec is 600 or more.
	 */
	public boolean isSuperTime() {
		int chaInMins = timeUsedInsec / 60;
		int chaInSec = timeUsedInsec % 60;
		if (chaInMins >= 10 && chaInSec >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Removes the last recorded clip from storage when the screen is destroyed; an already
	 * uploaded copy is unaffected.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (uploadRecordFile != null)
			uploadRecordFile.delete();
	}
}
