/*
 * Checks a server for a newer app version, offers to download it, and installs the download only
 * if its signature matches the running app. checkUpdate starts a background thread that posts the
 * server reply to a handler. The handler compares version numbers and shows either a toast or an
 * update dialog. The dialog's confirm button starts a download shown in a progress dialog. The
 * checkIdle flag allows one check at a time and is reset on each path that ends a check.
 */
package com.zentevel.chuangyeseducation.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.garvovio.framework.net.NetWorkUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Arrays;

public class UpdateAppUtils {
	/**
	 * Guards against overlapping checks. It is cleared when a check starts and set again when the
	 * check ends: a reply reaches the handler, or it ends without one.
	 */
	private volatile boolean checkIdle = true;
	private Context context;
	/**
	 * When false, the "already latest" and "no version info" toasts are skipped; the background
	 * thread's toasts and the dialog still show.
	 */
	private boolean isWillNotify;
	private View parentView;

	public UpdateAppUtils(Context context, View parentView, boolean isWillNotify) {
		this.context = context;
		this.isWillNotify = isWillNotify;
		this.parentView = parentView;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				checkIdle = true;
				try {
					String json = (String) msg.obj;
					JSONObject obj = JSON.parseObject(json);
					// The reply is expected to hold code 0, with obj.paramValue as the latest
					// version and obj.url as a path appended to the server base. Any parse failure
					// or missing field is swallowed by the catch.
					if (obj.getInteger("code") == 0) {
						JSONObject map = obj.getJSONObject("obj");
						String version = (String) map.get("paramValue");
						String url = "http://courses.example/audioCourse/" + (String) map.get("url");
						if (!TextUtils.isEmpty(version)) {
							// Versions are compared as floats, so a server "1.3" against an
							// installed "1.2" opens the dialog, while "1.10" equals "1.1". Only
							// exact equality counts as current, so a lower server version also
							// opens the dialog. An empty paramValue ends the check with no
							// message.
							float vers = Float.parseFloat(version);
							float currentVers = Float.parseFloat(MobileInfoUtil.getVersionName(context));
							if (currentVers == vers) {
								if (isWillNotify) {
									ToastUtil.showShort(context, "已经是最新版本", android.view.Gravity.CENTER);
								}
								break;
							} else {
								UpdateDialog dialog = createDialog(url);
								dialog.show(parentView);
							}
						}
					} else {
						if (isWillNotify) {
							ToastUtil.showShort(context, "未找到版本信息", android.view.Gravity.CENTER);
						}
					}
				} catch (Exception e) {
				}
				break;
			}
		};
	};

	/**
	 * 创建一个dialog
	 * 
	 * @return UpdateDialog
	 */
	public UpdateDialog createDialog(final String url) {
		UpdateDialog.Builder builder = new UpdateDialog.Builder(context);
		builder.setTitle("版本更新");
		builder.setMessage("发现新版本，是否更新？");
		builder.setOnOkClickListener("立即更新", new UpdateDialog.OnDialogClickListener() {

			@Override
			public void onClick(UpdateDialog dialog) {
				updateNewVersion(url);
				dialog.dismiss();
			}
		});

		builder.setOnCancelClickListener("暂不更新", new UpdateDialog.OnDialogClickListener() {

			@Override
			public void onClick(UpdateDialog dialog) {

				dialog.dismiss();
			}
		});
		return builder.create();
	}

	private AppDownloadDialog progress = null;

	private void updateNewVersion(final String url) {
		final File appPath = SDCardUtil.createUpdateAppPath();
		final File downloadFile = new File(appPath, "update.apk");
		// When SDCardUtil returns null, only a toast asking for a memory card is shown; otherwise
		// the download always goes to update.apk in that directory.
		if (appPath == null) {
			ToastUtil.showShort(context, "请插入内存卡后再执行更新", Gravity.CENTER);
		} else {
			// One progress dialog is created on first use and reused by later downloads.
			if (progress == null) {
				progress = new AppDownloadDialog(context);
			}
			progress.setMessage("正在连接服务器..");
			progress.show(parentView);
			final HttpUtils httpUtil = new HttpUtils();
			httpUtil.download(url, downloadFile.getAbsolutePath(), null, false, true, new RequestCallBack<File>() {
						@Override
						public void onSuccess(ResponseInfo<File> info) {
							info.result.getAbsolutePath();
							progress.dismiss();
							// The download is installed only if it matches the running app's
							// package name and signatures; otherwise it is deleted and a failure
							// toast is shown.
							if (!isSignedLikeInstalledApp(downloadFile)) {
								downloadFile.delete();
								ToastUtil.showShort(context, "下载失败", Gravity.CENTER);
								return;
							}
							MobileInfoUtil.installApk(context, downloadFile);
						}

						@Override
						public void onFailure(HttpException exception, String message) {
							// 下载失败
							progress.dismiss();
							ToastUtil.showShort(context, "下载失败+" + message + " --" + exception.getMessage(), Gravity.CENTER);
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							// Example: 5,242,880 of 20,971,520 bytes gives 25 percent and "5.00 MB
							// / 20.00 MB"; each count is first divided by 1024 as a long, then by
							// 1024.0f.
							double per = (double) current / total;
							progress.setProgress((int) (100 * per));
							String msg = "%1$.2f MB / %2$.2f MB";
							progress.setMessage(String.format(msg, current / 1024 / 1024.0f, total / 1024 / 1024.0f));
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onStart() {
							progress.setMessage("开始下载..");
							progress.setProgress(0);
							super.onStart();
						}
					});
		}
	}

	/**
	 * Returns true only when the archive can be parsed, has at least one signature, names this
	 * app's package, and has a signature array equal element by element to the installed app's.
	 * Any exception gives false.
	 */
	private boolean isSignedLikeInstalledApp(File apk) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed == null || installed.signatures == null) {
				return false;
			}
			return context.getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	/*
	 * 检查更新
	 */
	public synchronized void checkUpdate() {
		// If a check is already running, checkIdle is false and this call does nothing.
		if (checkIdle) {
			checkIdle = false;
			new Thread(new GetUpdate()).start();
		}
	}

	private class GetUpdate implements Runnable {
		@Override
		public void run() {
			// The thread prepares a Looper but never calls loop; ToastUtil posts its toasts to the
			// main thread.
			Looper.prepare();
			if (NetWorkUtil.isNetworkAvailable(context)) {
				try {
					String url = String.format("http://courses.example/audioCourse/front/helpAct.htm?&operate=showParams", MobileInfoUtil.getVersionName(context));
					// A null or empty reply, or any exception, resets checkIdle and shows a "not
					// found" toast without reaching the handler.
					String json = NetWorkUtil.doPost(url, null);
					if (json != null && !"".equals(json)) {
						Message msg = handler.obtainMessage();
						msg.what = 0;
						msg.obj = json;
						msg.sendToTarget();
					} else {
						checkIdle = true;
						ToastUtil.showShort(context, "未找到更新版本", Gravity.CENTER);
					}
				} catch (Exception e) {
					checkIdle = true;
					ToastUtil.showShort(context, "未找到更新版本", Gravity.CENTER);
				}
			} else {
				checkIdle = true;
				ToastUtil.showShort(context, "未打开网络连接", Gravity.CENTER);
			}
		}
	}

}
