/*
 * Main screen whose RadioGroup listener swaps four injected fragments through switchTo, hiding the
 * current one and adding or showing the target. After login a background thread fetches message
 * counts and, through the handler, shows a badge and plays a sound. A second thread polls the
 * application's MusicService every two seconds; once it reports playback, the control button spins
 * and opens HotDetailAct for the application's ArticleBean. The handler carries both threads'
 * results to the main thread, where views may be touched.
 */
package com.zentevel.chuangyeseducation.main.act;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.garvovio.framework.cache.SessionManager;
import cn.garvovio.framework.net.NetWorkUtil;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.communion.act.CommunionAct;
import com.zentevel.chuangyeseducation.index.act.HotDetailAct;
import com.zentevel.chuangyeseducation.index.act.IndexFrameAct;
import com.zentevel.chuangyeseducation.index.bean.ArticleBean;
import com.zentevel.chuangyeseducation.message.act.MessageFrameAct;
import com.zentevel.chuangyeseducation.service.MusicService;
import com.zentevel.chuangyeseducation.user.act.UserCenterActivity;
import com.zentevel.chuangyeseducation.user.util.LoginUtil;
import com.zentevel.chuangyeseducation.utils.ToastUtil;
import com.google.inject.Inject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_nav_home)
public class NavHomeAct extends RoboFragmentActivity implements
		RadioGroup.OnCheckedChangeListener, UserCenterActivity.ShowImp, MessageFrameAct.HideImp {
	@InjectView(R.id.radioGroup)
	private RadioGroup tabs;

	@Inject
	private IndexFrameAct indexFrameAct;
	@Inject
	private CommunionAct communionAct;
	@Inject
	private MessageFrameAct messageAct;
	@InjectView(R.id.txtNewMsg)
	private TextView txtNewMsg;
	@Inject
	private UserCenterActivity userCenterAct;

	private Fragment currentFragment;
	@InjectView(R.id.btnCtrl)
	private ImageButton btnCtrl;
	private RotateAnimation animation;
	private boolean hasPlayed;
	private int newMsgCount;

	private MusicService mService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		tabs.setOnCheckedChangeListener(this);
		// Clicking the first radio button checks it, which fires onCheckedChanged and shows the
		// first fragment.
		tabs.getChildAt(0).performClick();
		findViewById(R.id.btnIndex).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only a repeat tap on the already checked index tab scrolls the index
						// fragment back with slideTo(0).
						if (tabs.getCheckedRadioButtonId() == R.id.btnIndex) {
							indexFrameAct.slideTo(0);
						}

					}
				});

		if (LoginUtil.isLogining(getApplicationContext())) {

			new Thread() {
				public void run() {
					try {
						int userId = LoginUtil.getUserBean(
								getApplicationContext()).getUserId();
						Map<String, String> params = new HashMap<String, String>();
						params.put("userId", "" + userId);
						String result = NetWorkUtil
								.doPost(
										"http://edu.example/audioCourse/front/helpAct.htm?&operate=showParams",
										params);
						JSONObject jsonObject = new JSONObject(result);
						// Worked case: msgCount 3 and bulletin 5 clear isFirst, and count 4 makes
						// the badge show after a 2222 ms delay; a count of 0 shows nothing.
						if (jsonObject.getInt("code") == 0) {
							jsonObject = jsonObject.getJSONObject("obj");
							int messages = jsonObject.getInt("msgCount");
							int bulletin = jsonObject.getInt("bulletin");
							if (bulletin > messages) {
								isFirst = false;
							}
							// newMsgCount is written here before the message is sent and read on
							// the main thread in handleMessage.
							newMsgCount = jsonObject.getInt("count");
							if (newMsgCount != 0) {
								Thread.sleep(2222);
								handler.sendEmptyMessage(0);

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();

		}
		// Full turn around the button centre in one second; setFillAfter keeps the end pose.
		animation = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);// 动画持续时间，单位毫秒
		animation.setFillAfter(true);// 执行完毕后是否保持动画执行完成时的状态
		new Thread(new ThreadGO()).start();

	}

	@OnClick(R.id.btnCtrl)
	public void btnCtrl(View view) {
		ArticleBean aBean = CustomerApplication.getInstance().getArticleBean();
		// hasPlayed is set only by handler message 1 and never cleared in this class, so once
		// playback was seen the button always opens the detail screen.
		if (hasPlayed) {
			Intent intent = new Intent(this, HotDetailAct.class);
			intent.putExtra("articleBean", aBean);
			startActivity(intent);
		} else {
			ToastUtil.showShort(getApplicationContext(), "当前没有播放内容",
					Gravity.CENTER);
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.btnIndex:
			switchTo(indexFrameAct);
			break;
		case R.id.btnCommunion:
			switchTo(communionAct);
			break;
		case R.id.btnMessage:
			Bundle bundle = new Bundle();
			bundle.putBoolean("isFirst", isFirst);
			// Arguments are set only before the fragment is added, because a fragment that is
			// already active cannot take new arguments; while isFirst is still true no arguments
			// are set.
			if (!isFirst && !messageAct.isAdded()) {
				messageAct.setArguments(bundle);
			}
			switchTo(messageAct);
			break;
		case R.id.btnMe:
			switchTo(userCenterAct);
			break;
		}

	}

	private void switchTo(Fragment from, Fragment to) {
		// Tapping the current tab does nothing; on the first call from is null, so the target is
		// only added.
		if (currentFragment != to) {
			if (from == null) {
				getSupportFragmentManager()
						.beginTransaction()
						.setCustomAnimations(R.anim.push_left_in,
								R.anim.push_left_out).add(R.id.mainContainer, to)
						.commit();
			} else {
				if (!to.isAdded()) {
					getSupportFragmentManager()
							.beginTransaction()
							.setCustomAnimations(R.anim.push_left_in,
									R.anim.push_left_out).hide(from)
							.add(R.id.mainContainer, to).commit();
				} else {
					getSupportFragmentManager()
							.beginTransaction()
							.setCustomAnimations(R.anim.push_left_in,
									R.anim.push_left_out).hide(from).show(to)
							.commit();
				}
			}
			currentFragment = to;
		}
	}

	public void switchTo(Fragment to) {
		switchTo(currentFragment, to);
	}

	@Override
	public void onShow() {
		txtNewMsg.setVisibility(View.VISIBLE);
		// The sound plays unless the session value DontDistyrb is the string true; the badge is
		// shown either way.
		if(!"true".equals(SessionManager.getSession().getStringValue(getApplicationContext(), "DontDistyrb"))){
			PlayMusic(R.raw.fadein);
		}
		
	}

	@Override
	public void onHide() {
		txtNewMsg.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onBackPressed() {
		// Back from the communion tab returns to the first tab; from any other tab it leaves as
		// usual.
		if (currentFragment instanceof CommunionAct) {
			tabs.getChildAt(0).performClick();
		} else {
			super.onBackPressed();
		}
	}

	private MediaPlayer music = null;
	private boolean isFirst = true;

	private void PlayMusic(int MusicId) {
		music = MediaPlayer.create(this, MusicId);
		music.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();// 提示音放完即释放
			}
		});
		music.start();
	}

	/**
	 * Created on the main thread with the activity, so handleMessage runs there; message 0 shows
	 * the badge with its count and a 4 s double flip, message 1 marks playback and spins the
	 * button.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				onShow();
				txtNewMsg.setText(String.valueOf(newMsgCount));
				ObjectAnimator
						.ofFloat(txtNewMsg, "rotationY", 0.0f, 720.0f)
						.setDuration(4000).start();
				break;
			case 1:
				hasPlayed = true;
				// ThreadGO sends this every 2 s while playing and the spin lasts 1 s, so the
				// button turns for one second out of every two.
				btnCtrl.startAnimation(animation);
				break;
			}
		};
	};

	class ThreadGO implements Runnable {

		@Override
		public void run() {
			// Any exception, including one from a service that is not bound yet, breaks the loop
			// and ends polling for this activity.
			while (!isDestroyed()) {
				try {
					Thread.sleep(2000);
					mService = CustomerApplication.getInstance().getMusicService();
					if (mService.isPlay()) {
						handler.sendEmptyMessage(1);
					}

				} catch (Exception e) {
					break;
				}

			}

		}
	}

}
