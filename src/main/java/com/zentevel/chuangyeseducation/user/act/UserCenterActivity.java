/*
 * Fragment for the user-center tab; each time it resumes or is shown again, it switches between a
 * logged-in panel and a login/register panel. The logged-in panel shows the stored avatar and
 * nickname. When the stored user bean flags a new message, the host activity is told through
 * ShowImp, the flag is cleared and saved, and a notice sound may play. Most menu entries go
 * through startActWithLoginFilter, so users who are not logged in get a toast instead of the
 * screen. Analytics page timing is opened in onResume and closed in onPause.
 */
package com.zentevel.chuangyeseducation.user.act;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garvovio.framework.cache.SessionManager;
import cn.garvovio.framework.view.ZMFragment;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.user.bean.UserBean;
import com.zentevel.chuangyeseducation.user.util.LoginUtil;
import com.zentevel.chuangyeseducation.utils.ImageLoaderUtil;
import com.zentevel.chuangyeseducation.utils.ToastUtil;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import roboguice.inject.InjectView;

public class UserCenterActivity extends ZMFragment {
	@InjectView(R.id.frameHadLogin)
	private LinearLayout frameHadLogin;
	@InjectView(R.id.frameNotLogin)
	private LinearLayout frameNotLogin;
	@InjectView(R.id.img_userImg)
	private ImageView imgUserImg;
	@InjectView(R.id.txt_userName)
	private TextView txtUserName;
	/**
	 * Kept in a field so the last started player stays referenced; it releases itself when the
	 * sound has played.
	 */
	private MediaPlayer music=null;
	private ImageLoaderUtil imageLoader;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		imageLoader = ImageLoaderUtil.getInstance(getActivity());
	}
	
	/**
	 * Host activities implement this so the fragment can signal a new message to them.
	 */
	public interface ShowImp{
		void onShow();
	}
	
	ShowImp showImp;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// If the host does not implement ShowImp, the cast fails silently and showImp stays null.
		try {
			showImp = (ShowImp) getActivity();
		}catch (ClassCastException e){
			
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		checkIsLogin();
		MobclickAgent.onResume(getActivity());
		MobclickAgent.onPageStart("UserCenterActivity");
	}
	
	/**
	 * A fragment switched by show/hide does not get onResume, so the login state is rechecked here
	 * each time it becomes visible again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			checkIsLogin();
		}
	}
	
	private void checkIsLogin(){
		if(LoginUtil.isLogining(getActivity())){
			UserBean ub = LoginUtil.getUserBean(getActivity());
			frameHadLogin.setVisibility(View.VISIBLE);
			frameNotLogin.setVisibility(View.GONE);
			String userImg = ub.getUserImg();
			if(userImg != null){
				if(userImg.startsWith("http"))
					imageLoader.display(imgUserImg, ub.getUserImg());
				else 
					imageLoader.display(imgUserImg, "http://courses.example/audioCourse/" + ub.getUserImg());
			}
			txtUserName.setText(ub.getNickName());
			// Clearing and saving the flag makes the notice fire once per new message rather than
			// on every resume.
			if(ub.getIsNewMessage() == 1){
				showImp.onShow();
				ub.setIsNewMessage(0);
				LoginUtil.putUserBean(getActivity(), ub);
				// The sound plays unless the session value DontDistyrb is exactly the string true,
				// so a missing value still plays it.
				if(!"true".equals(SessionManager.getSession().getStringValue(getActivity(), "DontDistyrb"))){
					PlayMusic(R.raw.fadein);
				}
			}
		}
		else {
			frameHadLogin.setVisibility(View.GONE);
			frameNotLogin.setVisibility(View.VISIBLE);
		}
	}
	
	@OnClick(R.id.btnRegist)
	public void btnRegist(View view){
		startActivity(new Intent(getActivity(), RegisterWithValidCodeAct.class));
	}
	
	@OnClick(R.id.btnLogin)
	public void btnLogin(View view){
		startActivity(new Intent(getActivity(), LoginAct.class));
	}
	
	@OnClick(R.id.frameMyDemand)
	public void btnMyDemand(View view){
		startActWithLoginFilter(MyAttentionAudioAct.class);
	}
	
	@OnClick(R.id.frameMyCollection)
	public void btnMyCollection(View view){
		startActWithLoginFilter(MyCollectFrameAct.class);
	}
	
	@OnClick(R.id.frameMyCommunicate)
	public void btnMyCommunicate(View view){
		startActWithLoginFilter(MyCommunionFrameAct.class);
	}
	
	@OnClick(R.id.frameMyAttention)
	public void btnMyAttention(View view){
		startActWithLoginFilter(MyAttentionTopicAct.class);
	}
	
	@OnClick(R.id.frameToBeLecturer)
	public void btnToBeLecturer(View view){
		startActivity(new Intent(getActivity(), ToBeLecturerActivity.class));
	}
	
	@OnClick(R.id.frameMyAdvice)
	public void btnMyAdvice(View view){
		// Opens a dialog rather than a new activity, but applies the same login check as
		// startActWithLoginFilter.
		if(LoginUtil.isLogining(getActivity())){
			SendAdviceDialog adviceDialog = new SendAdviceDialog(getActivity(), R.style.SendAdviceDialog, R.layout.my_advice);
			adviceDialog.show();
		}else{
			ToastUtil.showLong(getActivity(), "请登录后再继续操作", Gravity.CENTER);
		}
	}
	
	@OnClick(R.id.frameAboutWe)
	public void btnAboutWe(View view){
		startActivity(new Intent(getActivity(), AboutWeActivity.class));
	}
	
	@OnClick(R.id.btnSettings)
	public void btnSettings(View view){
		startActivity(new Intent(getActivity(), SettingsActivity.class));
	}
	
	@OnClick(R.id.img_userImgEdit)
	public void imgUserImgEdit(View view){
		startActivity(new Intent(getActivity(), UserInfoActivity.class));
	}
	
	@Override
	public void initObservers() {
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_user_center;
	}
	
	/**
	 * Login gate for menu entries: it starts clazz only when logged in and otherwise shows the
	 * login-required toast.
	 */
	private void startActWithLoginFilter(Class<? extends Activity> clazz){
		if(LoginUtil.isLogining(getActivity())){
			startActivity(new Intent(getActivity(), clazz));
		}else{
			ToastUtil.showLong(getActivity(), "请登录后再继续操作", Gravity.CENTER);
		}
	}
	
	private void PlayMusic(int MusicId) {
		// MediaPlayer.create returns a player that is already prepared, so start can follow
		// directly without a prepare call.
		music = MediaPlayer.create(getActivity(), MusicId);
		music.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();// 提示音放完即释放
			}
		});
		music.start();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
		MobclickAgent.onPageEnd("UserCenterActivity");
	}
	
}
