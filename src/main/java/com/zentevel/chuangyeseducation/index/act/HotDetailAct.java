/*
 * Shows one article's detail screen and plays its attached audio. It reads the article passed in
 * the launching intent and asks the index service for the full record. When showDetailWithArticle
 * receives that reply, it fills the visit count, collect label and HTML body. If there is an
 * attachment, it starts that audio through the application-wide music service. It also embeds a
 * related-articles list fragment. A handler loop refreshes the progress bar and time text every
 * second from the service, and two seek bars drive volume and playback position. A volume
 * receiver, registered in onResume and removed in onPause, keeps the volume bar in step with
 * system changes; a countdown timer spins the play image while the service reports playing.
 */
package com.zentevel.chuangyeseducation.index.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cn.garvovio.framework.proxy.ServiceFactory;
import cn.garvovio.framework.view.ZMFragmentActivity;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.index.bean.ArticleBean;
import com.zentevel.chuangyeseducation.index.srv.IIndexSrv;
import com.zentevel.chuangyeseducation.index.srv.IndexSrv;
import com.zentevel.chuangyeseducation.main.act.CustomerApplication;
import com.zentevel.chuangyeseducation.service.MusicService;
import com.zentevel.chuangyeseducation.user.act.LoginAct;
import com.zentevel.chuangyeseducation.user.util.LoginUtil;
import com.zentevel.chuangyeseducation.utils.ImageLoaderUtil;
import com.zentevel.chuangyeseducation.utils.NetworkIntercept;
import com.zentevel.chuangyeseducation.utils.SimpleTitleBarAdapter;
import com.zentevel.chuangyeseducation.utils.ToastUtil;
import com.google.inject.Inject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * @Description: (热点详情页)
 */
@ContentView(R.layout.hot_detail_layout)
public class HotDetailAct extends ZMFragmentActivity {

	@InjectView(R.id.txtContent)
	private TextView txtContent;
	/**
	 * 收藏
	 */
	@InjectView(R.id.txtCollect)
	private TextView txtCollect;

	@InjectView(R.id.numOfListenning)
	private TextView numOfListenning;

	/**
	 * Filled from the intent extra under the key "articleBean"; its id, short title and image path
	 * are used before the server reply arrives.
	 */
	@InjectExtra("articleBean")
	private ArticleBean articleBean;

	/**
	 * Server copy of the article; it stays null until a successful showDetailWithArticle, and
	 * onCollect treats null as a reason to reload.
	 */
	ArticleBean mArticleBean;

	/**
	 * 收听
	 */
	@InjectView(R.id.btnPlay)
	private ImageButton mBtnPlay;

	@InjectView(R.id.imgCover)
	private ImageView imgCover;

	@InjectView(R.id.txtMediaTime)
	private TextView txtMediaTime;

	@InjectView(R.id.seekSound)
	private SeekBar seekSound;
	private SimpleTitleBarAdapter simpleTitleBarAdapter;
	/**
	 * 音频管理者
	 */
	@Inject
	private AudioManager mAudioManager;
	/**
	 * 服务
	 */
	private MusicService mService;
	private ImageLoaderUtil imageloader;
	private IIndexSrv indexSrv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取音频管理者对象
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The service comes from the application singleton, so playback is shared with the rest of
		// the app rather than owned by this screen.
		mService = CustomerApplication.getInstance().getMusicService();
		simpleTitleBarAdapter = new SimpleTitleBarAdapter(this, articleBean.getShortTitle());
		simpleTitleBarAdapter.showLeft(new SimpleTitleBarAdapter.DefaultGobackRunnable(this));
		indexSrv = ServiceFactory.newInstance(this, IndexSrv.class, new NetworkIntercept());
		imageloader = ImageLoaderUtil.getInstance(getApplicationContext());
		imageloader.display(imgCover, "http://course-host.example/audioCourse/" + articleBean.getImgPatch());
		// The request is asynchronous; its reply is handled by showDetailWithArticle, which shares
		// the request's name.
		loadData();
		// The progress loop starts at once, before any audio is loaded, so its first ticks show
		// whatever the service currently holds.
		handler.post(updateThread);
		initListener();
		// Pivots at the image centre (0.5 of its own width and height) and makes one full turn per
		// second; fillAfter keeps the last frame.
		animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);// 设定转一圈的时间
		animation.setFillAfter(true);
		// Starts spinning on entry; the timer restarts itself each second only while the service
		// reports playing, until onDestroy cancels it.
		rotating.start();

	}

	private void loadData() {
		// Uses the intent bean's id, not mArticleBean, so it works before the first reply and on
		// every retry.
		indexSrv.showDetailWithArticle(String.valueOf(articleBean.getId()));
	}

	@OnClick(R.id.txtCollect)
	public void onCollect(View v) {
		// Without a server record, collecting is refused and the detail is fetched again; a user
		// who is not logged in is sent to the login screen instead.
		if (mArticleBean != null) {
			if (LoginUtil.isLogining(getApplicationContext())) {
				indexSrv.focusArticle(IIndexSrv.COLLECT_AUDIO,
						String.valueOf(articleBean.getId()));
			} else {
				startActivity(new Intent(HotDetailAct.this, LoginAct.class));
			}
		} else {
			ToastUtil.showShort(getApplicationContext(), "数据更新失败，正在重新获取", Gravity.CENTER);
			loadData();
		}

	}

	/**
	 * Reply to the collect request: code 0 marks the article collected and disables further taps,
	 * while a null or non-zero reply only shows a toast and leaves the label unchanged.
	 */
	public void focusArticle(BaseRequest req) {
		if (req != null && req.getCode() == 0) {
			txtCollect.setText("已收藏");
			txtCollect.setClickable(false);
		} else {
			ToastUtil.showShort(getApplicationContext(), "数据获取失败",
					Gravity.BOTTOM);
		}
	};

	@Override
	public void initObservers() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerAudioChange();
	}

	public void showDetailWithArticle(BaseRequest<ArticleBean> req) {
		// The loading indicator is closed before the result check, so it clears on failure too.
		this.closeLoading();
		if (req != null && req.getCode() == 0) {
			this.mArticleBean = req.getObj();
			numOfListenning.setText(String.valueOf(mArticleBean
					.getVisitTotal()));
			// An isCollections value of 0 means not yet collected, so the label becomes clickable.
			boolean canCollect = mArticleBean.getIsCollections() == 0 ? true
					: false;
			txtCollect.setText(canCollect ? "未收藏" : "已收藏");
			txtCollect.setClickable(canCollect);
			txtContent.setText(Html.fromHtml(mArticleBean.getContent()));
			// Audio setup runs only for a non-empty attachment. The volume bar range becomes the
			// music stream maximum and its position the current level; for example, max 15 and
			// current 7 give a bar at 7 of 15, and the service volume is set to 7 as well.
			if (!TextUtils.isEmpty(mArticleBean.getAttachment())) {
				mService.playMusic("http://course-host.example/audioCourse/" + mArticleBean.getAttachment());
				// 获取当前音量与系统最大音量
				int curvolume = mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				int maxVolume = mAudioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				seekSound.setMax(maxVolume);
				seekSound.setProgress(curvolume);
				mService.setStreamVolume(curvolume);
				txtMediaTime.setText(formatTimeWithMillon(0) + "/"
						+ formatTimeWithMillon(mService.getDuration()));
				txtTime.setText(formatTimeStringWithMillon(mService.getDuration()));
			}
			// Embeds the related list with the favourite tag and this article id; willScale true
			// sizes the list to its rows, and refresh false turns off pulling.
			// commitAllowingStateLoss lets the commit go through even if the reply arrives after
			// state was saved.
			HotOfIndexAct hotOfIndexAct = new HotOfIndexAct();
			Bundle bundle = new Bundle();
			bundle.putString("tag", String.valueOf(IIndexSrv.TAG_YOUR_FAVERATE));
			bundle.putString("articleId", mArticleBean.getId() + "");
			bundle.putBoolean("willScale", true);
			bundle.putBoolean("refresh", false);
			hotOfIndexAct.setArguments(bundle);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, hotOfIndexAct).commitAllowingStateLoss();
		} else {
			ToastUtil.showShort(getApplicationContext(), "数据加载失败",
					Gravity.CENTER);
		}
	};

	private void initListener() {
		seekSound.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// 设置系统的音量值
				mService.setStreamVolume(progress);

			}
		});
		seekProgress
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar,
												  int progress, boolean fromUser) {
						// The update loop calls setProgress every second; without the fromUser
						// check, each tick would also seek playback.
						if (fromUser) {
							mService.movePlay(progress);
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});
	}

	private RotateAnimation animation;

	/**
	 * 收听
	 */
	@OnClick(R.id.btnPlay)
	public void Play(View view) {
		// The icon is chosen from isPlay as read before pausePlay is called. The rotation timer is
		// then restarted so the spin resumes if the service is playing.
		indexSrv.collectAudio(String.valueOf(articleBean.getId()));
		if (mService.isPlay())
			mBtnPlay.setImageResource(R.drawable.ic_stop);
		else
			mBtnPlay.setImageResource(R.drawable.ic_play);
		mService.pausePlay();
		rotating.start();
	}

	/**
	 * 收听
	 */
	@OnClick(R.id.imgPlay)
	public void onPlay(View view) {
		// Same steps as Play, bound to the spinning image instead of the button.
		indexSrv.collectAudio(String.valueOf(articleBean.getId()));
		if (mService.isPlay())
			mBtnPlay.setImageResource(R.drawable.ic_stop);
		else
			mBtnPlay.setImageResource(R.drawable.ic_play);
		mService.pausePlay();
		rotating.start();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Pairs with the registration in onResume, so at most one receiver is registered while the
		// screen is in the foreground.
		unregisterReceiver(mVolumeReceiver);
	}

	// 实现一个媒体音量变化的广播接收者
	private class MyVolumeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 如果监听到了媒体音量变化
			if (intent.getAction()
					.equals("android.media.VOLUME_CHANGED_ACTION")) {
				// 获取当前的媒体音量
				int curVolume = mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				// Moving the bar here also triggers the volume bar's listener, which passes the
				// level on to the service.
				seekSound.setProgress(curVolume);
			}
		}
	}

	/**
	 * 格式化播放时间
	 */
	private String formatTimeWithMillon(long msec) {
		String ret = "";
		long sec = 1000;// 一秒
		long min = sec * 60;// 一分钟
		long hour = min * 60;// 一小时
		// Exactly 48 hours is still formatted: it gives "48:00:00", with the inner "00:" filling
		// the empty minute slot.
		if (msec > hour * 48)// 超过48小时视为无效
			msec = 0;

		DecimalFormat dtime = new DecimalFormat("00");
		StringBuffer tmpsb = new StringBuffer();

		// Under a minute a "00:" prefix is added, so 5000 ms gives "00:05"; 3725000 ms gives
		// "01:02:05", 3605000 ms "01:00:05".
		if (msec < min)
			tmpsb.append("00:");
		if (msec >= hour) {
			tmpsb.append(dtime.format(msec / hour));
			tmpsb.append(":");
			msec = msec % hour;
			if (msec < min)
				tmpsb.append("00:");
		}
		if (msec >= min) {
			tmpsb.append(dtime.format(msec / min));
			tmpsb.append(":");
			msec = msec % min;
		}
		tmpsb.append(dtime.format(msec / sec));
		ret = tmpsb.toString();
		return ret;

	}

	/**
	 * 格式化播放时间
	 */
	private String formatTimeStringWithMillon(long msec) {
		String ret = "";
		long sec = 1000;// 一秒
		long min = sec * 60;// 一分钟
		long hour = min * 60;// 一小时
		if (msec > hour * 48)// 超过48小时视为无效
			msec = 0;

		DecimalFormat dtime = new DecimalFormat("00");
		StringBuffer tmpsb = new StringBuffer();

		if (msec < min)
			tmpsb.append("00分");
		if (msec >= hour) {
			tmpsb.append(dtime.format(msec / hour));
			tmpsb.append("小时");
			msec = msec % hour;
		}
		if (msec >= min) {
			tmpsb.append(dtime.format(msec / min));
			tmpsb.append("分");
			msec = msec % min;
		}
		tmpsb.append(dtime.format(msec / sec)).append("秒");
		ret = tmpsb.toString();
		return ret;
	}

	/**
	 * 线程更新
	 */
	Handler handler = new Handler();
	/**
	 * Reposts itself every 1000 ms until onDestroy removes it. The maximum is reset on each tick
	 * so the bar follows a newly loaded track's duration.
	 */
	Runnable updateThread = new Runnable() {
		public void run() {
			// 获得歌曲长短
			seekProgress.setMax(mService.getDuration());
			// 获得现在播放的位置
			seekProgress.setProgress(mService.getCurrent());
			txtMediaTime.setText(formatTimeWithMillon(mService.getCurrentPosition()) + "/" + formatTimeWithMillon(mService.getDuration()));
			// 刷新界面
			handler.postDelayed(updateThread, 1000);
		}
	};

	@InjectView(R.id.seekProgress)
	private SeekBar seekProgress;

	private MediaPlayer mp3Player;
	private boolean isPlaying = false;
	@Inject
	private Handler mHandler;

	// 播放进度的条任务
	private Runnable mProgressTask = new Runnable() {

		@Override
		public void run() {
			if (isPlaying) {
				int progress = mp3Player.getCurrentPosition();
				seekProgress.setProgress(progress);
				txtMediaTime.setText(formatTimeWithMillon(progress) + "/"
						+ formatTimeWithMillon(mp3Player.getDuration()));
				// 扔入队列
				mHandler.postDelayed(mProgressTask, 500);
			}
		}
	};
	@InjectView(R.id.txtTime)
	private TextView txtTime;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending runnable stops the once-a-second loop; cancelling the timer stops
		// its onFinish from restarting the spin.
		handler.removeCallbacks(updateThread);
		rotating.cancel();
		if (null != mp3Player) {
			mp3Player.release();
			mp3Player = null;
		}

	}

	/**
	 * * 注册音量广播
	 */
	private MyVolumeReceiver mVolumeReceiver;

	/**
	 * A new receiver replaces the field each time, so the unregister call in onPause always
	 * targets the one registered last.
	 */
	private void registerAudioChange() {
		// 实例化音量广播接收者
		mVolumeReceiver = new MyVolumeReceiver();
		// 创建意图过滤器
		IntentFilter filter = new IntentFilter();
		// 添加要过滤的类型
		filter.addAction("android.media.VOLUME_CHANGED_ACTION");
		// 注册广播接收者
		registerReceiver(mVolumeReceiver, filter);

	}

	/**
	 * 音频播放时的图片旋转特效
	 */

	CountDownTimer rotating = new CountDownTimer(1000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
			imgPLay.startAnimation(animation);
		}

		@Override
		public void onFinish() {
			if (mService.isPlay()) {
				start();
			}
		}
	};

	/**
	 * The same view is animated by the rotation timer and handled as a play control by onPlay.
	 */
	@InjectView(R.id.imgPlay)
	private ImageView imgPLay;
}
