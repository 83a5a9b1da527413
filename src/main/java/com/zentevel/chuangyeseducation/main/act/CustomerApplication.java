/*
 * Application object that other classes reach through getInstance; onCreate stores the instance,
 * starts and binds MusicService, and starts a location client that keeps the first fix. It also
 * holds ArticleBean values set by other screens and the bound MusicService, which NavHomeAct reads
 * for its playback button.
 */
package com.zentevel.chuangyeseducation.main.act;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zentevel.chuangyeseducation.index.bean.ArticleBean;
import com.zentevel.chuangyeseducation.service.MusicService;
import com.tencent.bugly.crashreport.CrashReport;

public class CustomerApplication extends FrontiaApplication implements
		BDLocationListener {
	/**
	 * Set in onCreate; getInstance returns null before the application has been created.
	 */
	private static CustomerApplication instance;
	private LocationClient mLocationClient;
	private GeofenceClient mGeofenceClient;
	/**
	 * Static and written from the location callback; null until the first non-null fix arrives.
	 */
	public static BDLocation mLocation;
	public ArticleBean shareBean;
	public ArticleBean getShareBean() {
		return shareBean;
	}
	public void setShareBean(ArticleBean shareBean) {
		this.shareBean=shareBean;
	}
	public ArticleBean articleBean;
	public ArticleBean getArticleBean() {
		return articleBean;
	}
	public void setArticleBean(ArticleBean articleBean) {
		this.articleBean = articleBean;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Intent i = new Intent(this,MusicService.class);
		startService(i);
		System.out.println("intent?"+(i==null));
		// Binding is asynchronous, so musicService stays null until onServiceConnected runs.
		bindService(i, mConnection, Context.BIND_AUTO_CREATE);
		mLocationClient = new LocationClient(getApplicationContext());
		mGeofenceClient = new GeofenceClient(getApplicationContext());
		addLocationListener(this);
		startLocationScan();
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("gcj02");// 设置返回值
		// Scan interval of 5000 ms, one location request every five seconds while the client runs.
		int span = 5000;
		option.setScanSpan(span);// 设置发起定位请求的间隔
		option.setIsNeedAddress(true);// 设置返回结果中包含地址信息。

		mLocationClient.setLocOption(option);
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
	}

	public static CustomerApplication getInstance() {
		return instance;
	}

	public void addLocationListener(BDLocationListener locationListener) {
		mLocationClient.registerLocationListener(locationListener);
	}

	public void startLocationScan() {
		mLocationClient.start();
	}

	public void stopLocationScan() {
		mLocationClient.stop();
	}

	@Override
	public void onReceiveLocation(BDLocation bdl) {
		// The first non-null fix is kept and scanning stops, so mLocation is not refreshed unless
		// startLocationScan is called again.
		if (bdl != null) {
			mLocation = bdl;
			stopLocationScan();
		}
	}
	MusicService musicService;
	public MusicService getMusicService(){
		return musicService;
	}
	public void setMusicService(MusicService musicService){
		this.musicService = musicService;
	}
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			
			// Works only with a binder of type MusicService.LocalBinder; the cast gives the
			// service instance directly.
			musicService = ((MusicService.LocalBinder)service).getService();
		}

		// Disconnection leaves musicService holding the old reference.
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

}
