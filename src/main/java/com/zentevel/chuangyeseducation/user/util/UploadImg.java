/*
 * Drives a pick, crop and upload flow for one image. showPickUpWindow offers camera or gallery and
 * starts an activity for result. The host activity must forward its onActivityResult here, which
 * sends the chosen image to the system crop screen and passes the returned bitmap to uploadPic.
 * uploadPic posts a PNG asynchronously and, for a non-empty path in the reply, calls back the
 * host, which therefore has to implement OnUpload.
 */
package com.zentevel.chuangyeseducation.user.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

import cn.garvovio.framework.utils.CustomDialog;
import cn.garvovio.framework.utils.StringUtils;
import cn.garvovio.framework.view.ZMActivity;
import cn.garvovio.framework.view.ZMFragmentActivity;

import com.alibaba.fastjson.JSON;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.utils.ToastUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片上传类
 */
public class UploadImg {
	/**
	 * Request codes matched in onActivityResult; the host's own request codes must not reuse 0 to
	 * 2, or their results would be handled as these.
	 */
	private final int TACK_PHOTO = 0; // 拍照
	private final int PICK_PHOTO = 1; // 选照片
	private final int CROP_PHOTO = 2;
	private final int SELECT_CITY = 3;
	private final int IMPORT_PROJECT = 4; // 选择项目导入上传
	/**
	 * Set only by the camera path to the MediaStore entry the camera writes into, and read again
	 * when the camera result arrives.
	 */
	Uri photoUri;
	private Activity act;

	public UploadImg(Activity act) {
		this.act = act;
	}

	/**
	 * 选择图片以及拍照
	 */
	@SuppressLint("InflateParams")
	public void showPickUpWindow(final View v) {
		View convertView = LayoutInflater.from(act).inflate(R.layout.uploadpic,
				null, false);
		final PopupWindow popupWindow = new PopupWindow(
				convertView, act.getResources().getDisplayMetrics().widthPixels,
				act.getResources().getDisplayMetrics().heightPixels, true);
		View camera = convertView.findViewById(R.id.camara);
		View choose = convertView.findViewById(R.id.takephoto);
		camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断内存卡是否可用，可用的话就进行存储
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Intent getImageByCamera = new Intent(
							"android.media.action.IMAGE_CAPTURE");
					ContentValues values = new ContentValues();
					// An empty MediaStore row is created first so the camera has a content Uri to
					// write the full-size photo to through EXTRA_OUTPUT.
					photoUri = act.getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					act.startActivityForResult(getImageByCamera, TACK_PHOTO);
				} else {
					ToastUtil.showShort(act.getApplicationContext(), "内存卡不存在", Gravity.CENTER);
				}
				popupWindow.dismiss();
			}
		});

		choose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				act.startActivityForResult(intent, PICK_PHOTO);
				popupWindow.dismiss();
			}
		});
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 图片压缩
	 * @param picturePath
	 * @return
	 */
	public Bitmap compressPic(String picturePath) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// The first decode reads only the dimensions and allocates no pixels, so the sample factor
		// can be chosen before the real decode.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picturePath, opt);
		int realWidth = opt.outWidth;
		int realHeight = opt.outHeight;
		float screenH = act.getResources().getDisplayMetrics().heightPixels;
		float screenW = act.getResources().getDisplayMetrics().widthPixels;
		screenW = screenH > screenW? screenW:screenH;
		
		// The target is a third of the shorter screen side, compared with the image's shorter
		// side. Example: a 1080x1920 screen gives 360, and a 4000x3000 photo gives 3000/360 = 8,
		// so the image decodes at about 500x375.
		int tempLen = (int) screenW/3;
		int temp = realWidth > realHeight ? realHeight : realWidth;
		int be = temp / tempLen;
		// Images smaller than the target give 0 here; clamping to 1 decodes them at full size.
		if (be < 1) {
			be = 1;
		}
		opt.inSampleSize = be;
		opt.inJustDecodeBounds = false;
		return  BitmapFactory.decodeFile(picturePath, opt);
	}

	public Bitmap rotateImage(Bitmap bitmap, int angle) {
		Matrix matrix = new Matrix();
		matrix.reset();
		matrix.setRotate(angle);
		// Returns a new bitmap rotated by angle degrees; for 90 or 270 its width and height swap,
		// and filtering smooths the resampled pixels.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	@SuppressWarnings("deprecation")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TACK_PHOTO:
			//拍照（取消时删掉为照片预先建的空条目）
			if (resultCode == Activity.RESULT_OK) {
				// A camera result carries no data Uri, because the photo is already stored at
				// photoUri.
				cropImage(photoUri);
			} else if (photoUri != null) {
				act.getContentResolver().delete(photoUri, null, null);
			}
			break;
		case PICK_PHOTO:
			// The gallery result is checked by data alone; a cancelled pick normally returns no
			// data, so nothing is cropped.
			if (data != null) {
				Uri selectedImage = data.getData();
				cropImage(selectedImage);
			}
			break;
		case CROP_PHOTO:
			if (data != null) {
				// The cropped bitmap arrives in the data extra because cropImage asks for
				// return-data rather than an output file.
				Bitmap bitmap = data.getParcelableExtra("data");
				uploadPic(bitmap);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 图片上传
	 */
	public void uploadPic(Bitmap bitmap){
		try {
			// Forced to 250x250; the crop was requested at 1:1 and 300x300, so in that case this
			// only shrinks the image without distorting it.
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 250, 250, true);
			HttpUtils postUtil = new HttpUtils();
			postUtil.configRequestRetryCount(3);
			postUtil.configTimeout(10000);
			postUtil.configSoTimeout(10000);
			RequestParams params = new RequestParams("UTF-8");
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
			byte[] bytes = os.toByteArray();
			InputStream inputStream = new ByteArrayInputStream(bytes);
			// The PNG bytes go as a multipart part named name, with their length and the content
			// type png.
			params.addBodyParameter("name", inputStream,
					os.toByteArray().length, "png");
			postUtil.send(HttpRequest.HttpMethod.POST, "http://app.example/audioCourse/front/uploadAct.htm", params,
					new RequestCallBack<String>() {
						private CustomDialog dialog;

						@Override
						public void onStart() {
							super.onStart();
							if (act instanceof ZMActivity) {
								ZMActivity actM = (ZMActivity) act;
								dialog = actM.createLoading("正在上传..", act, true,
										true);
							} else if (act instanceof ZMFragmentActivity) {
								ZMFragmentActivity actM = (ZMFragmentActivity) act;
								dialog = actM.createLoading("正在上传..", act, true,
										true);
							}
						};

						@Override
						public void onFailure(HttpException arg0,
								String arg1) {
							// 非 ZMActivity/ZMFragmentActivity 时没有加载框
							if (dialog != null) {
								dialog.dismiss();
							}
							ToastUtil.showShort(act.getApplicationContext(), "连接超时,上传失败", Gravity.CENTER);
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
						};

						@SuppressWarnings("unchecked")
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if (dialog != null) {
								dialog.dismiss();
							}
							// The server's JSON reply holds the stored image path under obj; a
							// missing or empty value is treated as a failed upload.
							String imgPath = JSON.parseObject(arg0.result).getString(
									"obj");
							// Casting act to OnUpload requires the host activity to implement it,
							// and the callback fires only for a non-empty path.
							if (!StringUtils.isEmpy(imgPath)) {
								((OnUpload) UploadImg.this.act).onImgUploadCompleted(imgPath);
							}else{
								ToastUtil.showShort(act, "上传失败");
							}
						}

					});

		} catch (Exception e1) {
			// Errors while encoding or starting the request are only printed, so no toast or
			// callback reaches the user.
			e1.printStackTrace();
		}
	}

	/**
	 * Starts the system crop activity for a square 300x300 result returned inline. The bitmap
	 * arrives later in onActivityResult under CROP_PHOTO, so the return value here is always null.
	 */
	private Bitmap cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		// aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		act.startActivityForResult(intent, CROP_PHOTO);
		return null;
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path) {
		// Maps the EXIF orientation tag to degrees; flipped, normal or unknown orientations and
		// unreadable files all yield 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// 读取图片中相机方向信息
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
}
