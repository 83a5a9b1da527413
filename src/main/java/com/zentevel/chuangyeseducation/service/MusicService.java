/*
 * Wraps a single MediaPlayer created in onCreate and released in onDestroy. Bound clients get this
 * instance from LocalBinder and call it directly, so all of them drive the same playback and share
 * the loaded URL.
 */
package com.zentevel.chuangyeseducation.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * 音频播放服务：应用启动时绑定，各界面通过CustomerApplication拿到它来播放、暂停和拖动进度
 */
public class MusicService extends Service {
	private final IBinder binder = new LocalBinder();
	private MediaPlayer player;
	private AudioManager audioManager;
	/** 播放器已载入的音频 */
	private String loaded;

	public class LocalBinder extends Binder {
		public MusicService getService() {
			return MusicService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		player.release();
		super.onDestroy();
	}

	/** 播放url指向的音频：已载入的同一音频保持进度和播放/暂停状态，其他的从头播放 */
	public void playMusic(String url) {
		if (url != null && url.equals(loaded)) return;
		// Cleared before reset so that a failed load marks nothing as loaded and the same URL is
		// tried again next time.
		loaded = null;
		try {
			player.reset();
			player.setDataSource(url);
			// prepare() is synchronous, so the calling thread waits until the source is ready.
			player.prepare();
			player.start();
			loaded = url;
		} catch (Exception e) {
			Log.e("MusicService", "无法播放" + url, e);
		}
	}

	/** 播放中则暂停，暂停中则继续 */
	public void pausePlay() {
		if (player.isPlaying()) {
			player.pause();
		} else {
			player.start();
		}
	}

	public boolean isPlay() {
		return player.isPlaying();
	}

	/** 跳到第ms毫秒 */
	public void movePlay(int ms) {
		player.seekTo(ms);
	}

	/** 总时长（毫秒） */
	public int getDuration() {
		return player.getDuration();
	}

	/** 进度条的当前位置（毫秒） */
	public int getCurrent() {
		// Same value as getCurrentPosition.
		return player.getCurrentPosition();
	}

	/** 当前播放位置（毫秒） */
	public int getCurrentPosition() {
		return player.getCurrentPosition();
	}

	public void setStreamVolume(int volume) {
		// Flag 0 sets the music stream volume without showing the system volume UI.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}
}
