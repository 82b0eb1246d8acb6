/*
 * Plays a voice recording when its icon is clicked, with static state shared by every instance.
 * onClick reads the clicked view's tag: while a clip is playing it stops that clip and returns; an
 * existing local file is played directly; otherwise downloadAttach plays a copy already downloaded
 * or fetches it over HTTP. Every play request goes through voiceHandler, which calls playVoice.
 * Playback starts asynchronously once MediaPlayer is prepared, and the icon animates until the
 * clip completes or is stopped.
 */
package com.telvotia.fippedclassroom.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.ab.http.AbFileHttpResponseListener;
import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.util.AbFileUtil;
import com.telvotia.fippedclassroom.db.DBSharedPreferences;
import com.telvotia.fippedclassroom.utils.Log;
import com.telvotia.malafippedclassroom.R;

import java.io.File;

/**
 * 点击播放
 * 
 */
public class WorkVoicePlayClickListener implements View.OnClickListener {
	private static final String TAG = WorkVoicePlayClickListener.class.getSimpleName();
	private static final int VOICE_PLAY = 100;
	private AnimationDrawable voiceAnimation = null;

	MediaPlayer mediaPlayer = null;
	Activity activity;
	/**
	 * Static, so any instance can see whether some clip is playing. It is set true only in
	 * onPrepared and cleared in stopPlayVoice.
	 */
	public static boolean isPlaying = false;
	/**
	 * The instance whose clip is playing; onClick uses it to stop that clip even when a different
	 * icon was clicked.
	 */
	public static WorkVoicePlayClickListener currentPlayListener = null;
	private String filePath;
	ImageView voiceIconView;

	private BaseAdapter adapter;

	public WorkVoicePlayClickListener(ImageView v, Activity activity) {
		voiceIconView = v;
		this.activity = activity;
	}
	
	public WorkVoicePlayClickListener(ImageView v, BaseAdapter adapter, Activity activity) {
		this.adapter = adapter;
		voiceIconView = v;
		this.activity = activity;
	}
	
	/**
	 * Stops the animation if showAnimation has set one (a clip that failed to prepare has none),
	 * restores the static icon and releases the player.
	 */
	public void stopPlayVoice() {
		if (voiceAnimation != null)
			voiceAnimation.stop();
		voiceIconView
				.setImageResource(R.drawable.chatfrom_voice_playing);

		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		isPlaying = false;

	}

	/**
	 * Switches audio to normal mode with speakerphone on, uses the ring stream, and prepares
	 * asynchronously. isPlaying stays false until onPrepared runs. An exception while setting the
	 * source is caught and ignored, so no animation starts.
	 */
	public void playVoice(String filePath) {
		AudioManager audioManager = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);
		mediaPlayer = new MediaPlayer();
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setSpeakerphoneOn(true);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					isPlaying = true;
					currentPlayListener = WorkVoicePlayClickListener.this;
					mediaPlayer.start();
					showAnimation();
				}
			});

			// 如果播放完毕，要恢复图标
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							// The player is released and nulled before stopPlayVoice is called, so
							// stopPlayVoice skips its stop and release step and only resets the
							// icon and isPlaying.
							if (mediaPlayer == null) {
								Log.d(TAG, "mediaPlayer == null");
							} else {
								mediaPlayer.release();
								mediaPlayer = null;

								stopPlayVoice(); // stop animation
							}
						}

					});
		} catch (Exception e) {
		}
	}

	/**
	 * The cast requires voice_from_icon to resolve to an AnimationDrawable. stopPlayVoice later
	 * stops it and restores the static icon.
	 */
	private void showAnimation() {
		// 播放动画
		voiceIconView.setImageResource(R.anim.voice_from_icon);
		voiceAnimation = (AnimationDrawable) voiceIconView
				.getDrawable();
		voiceAnimation.start();
	}

	@Override
	public void onClick(View v) {
		// A click while any clip is playing only stops that clip; a second click is needed to
		// start this one.
		if (isPlaying) {
			currentPlayListener.stopPlayVoice();
			return;
		}
		// 播放本地
		String path = (String) v.getTag();
		// The tag holds either a local path or a remote URL. When no file exists at the tag value,
		// it is treated as a URL and passed to downloadAttach.
		File file = new File(path);
		if (file != null && file.exists()) {
			filePath = path;
			voiceHandler.sendEmptyMessage(VOICE_PLAY);
		} else {
			// 去网络下载播放
			 downloadAttach(path, activity, AbHttpUtil.getInstance(activity));
		}
	}

	/**
	 * Play requests from both onClick and the download callback are routed through this handler,
	 * which calls playVoice with the filePath set just before.
	 */
	public Handler voiceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == VOICE_PLAY) {
				playVoice(filePath);
			}
		}

	};

	interface OnVoiceStopListener {
		void onStop();
		void onStart();
	}
	
	public void downloadAttach(String url, final Activity activity,
            AbHttpUtil mAbHttpUtil) {
        Log.d(TAG, "刚刚进入方法 准备下载：url:" + url);



        AbRequestParams params = new AbRequestParams();
        // The cookie saved in preferences, when present, is sent as a request header.
        DBSharedPreferences share = new DBSharedPreferences(activity);
        String Cookie = share.getString("cookie");
        if (Cookie != null)
            params.putHeader("Cookie", Cookie);


        // The local copy is looked up by the URL's file name under the download directory on
        // external storage. If that file exists, it is played without any network request.
        String filename = AbFileUtil.getFileNameFromUrl(url);

        File existFile = new File(Environment.getExternalStorageDirectory() + AbFileUtil.getDownPathFileDir(),
                filename);
        if (existFile.exists()) {
            this.filePath = existFile.getAbsolutePath();
			voiceHandler.sendEmptyMessage(VOICE_PLAY);
            return;
        } else {
            Log.d(TAG, "文件没有下载过！！");
        }


        // The file is requested with POST. On success its path is stored and played; on failure
        // only a toast is shown.
        mAbHttpUtil.post(url, params, new AbFileHttpResponseListener() {

            @Override
            public void onStart() {
                // 下载开始
                super.onStart();
            	Toast.makeText(activity, "录音文件正在加载...请稍等", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, File file) {
                super.onSuccess(statusCode, file);
                Log.d(TAG, "file name:" + file.getAbsolutePath());

				WorkVoicePlayClickListener.this.filePath = file.getAbsolutePath();
				voiceHandler.sendEmptyMessage(VOICE_PLAY);
                Toast.makeText(activity, "下载完成", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                super.onFailure(statusCode, content, error);
                Toast.makeText(activity, "录音播放失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinish() {
                // 完成后调用，失败，成功

            }
        });


    }
}
