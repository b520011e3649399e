/*
 * Wraps one MediaPlayer for audio playback and reports its state through an optional listener. The
 * constructor loads a raw resource through init. playUrl instead resets the player onto a URL,
 * prepares it synchronously and marks it initialised, and a later playUrl or play call starts it.
 * On completion the player posts a message to handleProgress, which seeks back to zero, pauses and
 * reports COMPLETE. stop releases the player, nulls the field and clears isInitMedia, so the next
 * playUrl builds and prepares a fresh one. The listener must be set before playUrl, because both
 * its success and failure paths call it without a null check.
 */
package com.valvitro.app.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class Player implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener{
	public static final int BEGIN_PREPARE = 0;
	public static final int END_PREPARE   = 1;
	public static final int COMPLETE      = 2;

	public static final int ERROR_TYPE_INIT = 1;
	public static final int ERROR_TYPE_PROGRESS = 2;
	public static final int ERROR_TYPE_PLAY = 3;
	public static final int ERROR_TYPE_PLAYURL = 4;
	public static final int ERROR_TYPE_BUFFERUPDATE = 5;
	private static final String TAG = "Player";
	/**
	 * Null after stop until playUrl creates a new instance; init replaces it with whatever create
	 * returns.
	 */
	public MediaPlayer mediaPlayer;
		
	/**
	 * True once playUrl has prepared a source, and it decides whether playUrl only resumes or
	 * loads anew; the resource path in init leaves it false.
	 */
	private boolean isInitMedia = false;
	/**
	 * Written only by playUrl (to false) and setSetPause; the class reads it only through the
	 * getter.
	 */
	private boolean setPause = true;

	private OnStateChangedListener mOnStateChangedListener = null;//自定义事件监听播放状态

	public Player(Context context, int resouceId) {
		init(context, resouceId);
	}

	/**
	 * MediaPlayer.create returns an already prepared player, or null on failure, in which case the
	 * next call throws and the catch reports ERROR_TYPE_INIT. From the constructor no listener
	 * exists yet, so that error is only logged.
	 */
	public void init(Context context, int resouceId) {
		try {
			mediaPlayer = MediaPlayer.create(context, resouceId);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(this);
		} catch (Exception e) {
			Log.e(TAG, ">>> init error = " + e.getMessage());
			e.printStackTrace();
			if (mOnStateChangedListener != null) {
				mOnStateChangedListener.onError(ERROR_TYPE_INIT);
			}
		}
	}

	/**
	 * Starts or resumes only when not already playing; with a null player it does nothing.
	 */
	public void play() {
		try {
			if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
		} catch (Exception e) {
			Log.e(TAG, ">>play error = " + e.getMessage());
			if (mOnStateChangedListener != null) {
				mOnStateChangedListener.onError(ERROR_TYPE_PLAY);
			}
		}
	}

	/**
	 * With isInitMedia false the first call only prepares and fires BEGIN_PREPARE, and a second
	 * call then goes through play. A different URL passed while initialised is ignored until stop
	 * clears the flag.
	 */
	public void playUrl(String videoUrl) {
		setPause = false;
		if (isInitMedia) {
			if (mediaPlayer != null) {
				play();
			}
		} else {
			try {
				// reset() returns the player to Idle, which setDataSource requires. prepare() then
				// blocks the calling thread until the source is ready. A player that stop() released is
				// made anew first.
				if (mediaPlayer == null) {
					mediaPlayer = new MediaPlayer();
				}
				mediaPlayer.reset();
				mediaPlayer.setDataSource(videoUrl);// 设置音频文件的路径
				// 在调用before this method, the state should be at least 'Prepared' menthod
				// or 'Stopped'之前首先调用prepre()方法或停止stop状态
				mediaPlayer.prepare();
				mOnStateChangedListener.onStateChanged(BEGIN_PREPARE);
				mediaPlayer.setOnCompletionListener(this);

				isInitMedia = true;
				Log.e(TAG, ">>play video url = " + videoUrl);
			} catch (Exception e) {
				mOnStateChangedListener.onError(ERROR_TYPE_PLAYURL);
				Log.e(TAG, ">>>playUrl error = " + e.getMessage());
			}
		}
	}

	public void pause() {
		try {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		} catch (Exception e) {
			Log.e(TAG, ">>pause error = " + e.getMessage());
		}
	}

	/**
	 * A released player cannot be reused, so the field is nulled and the flag cleared to force
	 * playUrl to rebuild it.
	 */
	public void stop() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				isInitMedia = false;
			}
		} catch (Exception e) {
			Log.e(TAG, ">>stop error = " + e.getMessage());
		}
	}

	/**
	 * The seek, pause and COMPLETE happen later, when handleProgress handles message 1, not within
	 * this call; onProgress reports the full duration with zero played time.
	 */
	@Override
	public void onCompletion(MediaPlayer media) {
		Log.d(TAG, ">>>>onCompletion");
		handleProgress.sendEmptyMessage(1);
		try {
			mOnStateChangedListener.onProgress(mediaPlayer.getDuration(),0);
		} catch (Exception e) {
			Log.e(TAG, ">>>onCompletion error = " + e.getMessage());
		}
	}

	// 播放完成后回到开头并暂停
	Handler handleProgress = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				// Only what == 1, which onCompletion sends, is handled; any failure is reported as
				// ERROR_TYPE_PROGRESS.
				if (msg.what == 1) {
					mediaPlayer.seekTo(0);
					pause();
					mOnStateChangedListener.onStateChanged(COMPLETE);
				}
			} catch (Exception e) {
				mOnStateChangedListener.onError(ERROR_TYPE_PROGRESS);
				Log.e(TAG, "handleProgress error = " + e.getMessage());
			}
		}
	};
	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
	}

	// 进度状态监听接口
	public interface OnStateChangedListener {
		void onStateChanged(int state);
		void onProgress(long duration, long playedTime);
		void onError(int type);
	}
	public void setOnStateChangedListener(OnStateChangedListener listener) {
		mOnStateChangedListener = listener;
	}
	public boolean isInitMedia() {
		return isInitMedia;
	}
	public boolean isSetPause() {
		return this.setPause;
	}
	public void setSetPause(boolean b) {
		setPause = b;
	}
}
