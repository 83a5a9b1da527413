/*
 * Picks a new avatar and uploads it through UploadImg. The image comes either from eight built-in
 * pictures in a grid or from the picker window that onUpload opens. Picker results come back
 * through onActivityResult, which forwards them to UploadImg. When UploadImg reports completion
 * through the OnUpload callback, the uploaded path is returned to the caller as the url extra with
 * RESULT_OK, and the screen closes.
 */
package com.zentevel.chuangyeseducation.user.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.garvovio.framework.utils.ImageUtils;
import cn.garvovio.framework.view.ZMActivity;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.user.adapter.GridViewImageAdapter;
import com.zentevel.chuangyeseducation.user.util.OnUpload;
import com.zentevel.chuangyeseducation.user.util.UploadImg;
import com.zentevel.chuangyeseducation.utils.SimpleTitleBarAdapter;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.upload_image_layout)
public class UserUploadImgAct extends ZMActivity implements OnUpload {
	private SimpleTitleBarAdapter titleBar;
	@InjectView(R.id.usuallyImgGridView)
	private GridView mGridView;
	private GridViewImageAdapter mAdapter;
	private UploadImg uploadImg;
	/**
	 * Grid positions index straight into this array, so its order is both the order shown and the
	 * order used on click.
	 */
	private int[] drawableList = { R.drawable.icon_userimg1, R.drawable.icon_userimg2, R.drawable.icon_userimg3, R.drawable.icon_userimg4,
			R.drawable.icon_userimg5, R.drawable.icon_userimg6, R.drawable.icon_userimg7, R.drawable.icon_userimg8 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar = new SimpleTitleBarAdapter(this, "上传头像");
		uploadImg = new UploadImg(this);
		titleBar.showLeft(new SimpleTitleBarAdapter.DefaultGobackRunnable(this));
		mAdapter = new GridViewImageAdapter(getApplicationContext(), drawableList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A built-in avatar is turned into a bitmap so it goes through the same upload
				// call as a picked photo.
				Drawable drawable = getResources().getDrawable(drawableList[position]);
				Bitmap bitmap = ImageUtils.drawableToBitmap(drawable); 
				uploadImg.uploadPic(bitmap);
			}
		});
	}

	@Override
	public void initObservers() {
	}

	public void onUpload(View view) {
		uploadImg.showPickUpWindow(view);
	}

	@Override
	public void onImgUploadCompleted(String imgPath) {
		// The launching intent is reused as the result intent, with url added to its extras.
		Intent intent = getIntent();
		intent.putExtra("url", imgPath);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uploadImg.onActivityResult(requestCode, resultCode, data);
	}
}
