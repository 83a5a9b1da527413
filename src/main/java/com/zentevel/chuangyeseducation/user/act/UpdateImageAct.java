/*
 * Lets the user review and change their avatar. The current image path arrives as the userImg
 * extra. onChange opens UserUploadImgAct for a result, and onActivityResult replaces userImg with
 * the returned url and redraws it. onSave sends the path through personSrv. modifyInfo stores the
 * returned user bean and closes the screen on code 0, and shows a failure toast otherwise.
 */
package com.zentevel.chuangyeseducation.user.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.garvovio.framework.proxy.ServiceFactory;
import cn.garvovio.framework.view.ZMActivity;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.user.bean.UserBean;
import com.zentevel.chuangyeseducation.user.srv.IPersonSrv;
import com.zentevel.chuangyeseducation.user.srv.PersonSrv;
import com.zentevel.chuangyeseducation.user.util.LoginUtil;
import com.zentevel.chuangyeseducation.utils.ImageLoaderUtil;
import com.zentevel.chuangyeseducation.utils.ToastUtil;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;

import javax.annotation.Nullable;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.update_user_img_layout)
public class UpdateImageAct extends ZMActivity {
	@InjectView(R.id.imgUserImg)
	private ImageView imgUserImg;
	@Nullable
	@InjectExtra("userImg")
	private String userImg;
	private IPersonSrv personSrv;
	private ImageLoaderUtil imageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		personSrv = ServiceFactory.newInstance(this, PersonSrv.class);
		imageLoader = ImageLoaderUtil.getInstance(getApplicationContext());
		showImg();
	}

	private void showImg() {
		// Absolute URLs load as given; any other path, such as a relative upload path, is prefixed
		// with the course server's base path first.
		if(userImg != null){
			if(userImg.startsWith("http"))
				imageLoader.display(imgUserImg, userImg);
			else imageLoader.display(imgUserImg, "http://courses.example/audioCourse/" + userImg);
		}
	}
	
	@OnClick(R.id.btnChange)
	public void onChange(View v){
		startActivityForResult(new Intent(this, UserUploadImgAct.class), 0);
	}
	
	@OnClick(R.id.btnSave)
	public void onSave(View v){
		// With no image there is nothing to save, so the screen just closes without a request.
		if(TextUtils.isEmpty(userImg)){
			finish();
		} else {
			HashMap<String , String> params = new HashMap<String, String>();
			params.put("userImg", userImg);
			personSrv.modifyInfo(params);
		}
	}
	
	public void modifyInfo(BaseRequest<UserBean> req){
		if (req != null && req.getCode() == 0) {
			LoginUtil.putUserBean(getApplicationContext(),
					req.getObj());
			finish();
		}else {
			ToastUtil.showShort(getApplicationContext(), "修改失败");
		}
	}

	@Override
	public void initObservers() {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request and result codes are not checked, so any returned intent counts. If it carries
		// no url extra, userImg becomes null and showImg draws nothing new.
		if(data != null){
			userImg = data.getStringExtra("url");
			showImg();
		}
	}

}
