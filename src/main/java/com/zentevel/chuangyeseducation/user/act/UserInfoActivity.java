/*
 * Edits the logged-in user's profile: nickname, age, gender and avatar. onResume fills the views
 * from the locally stored user bean. Each edit sends a single-field map through
 * personSrv.modifyInfo. modifyInfo then shows a toast and, on code 0, saves the returned bean and
 * locks the nickname field again. Age and gender are chosen from two BottomPopwindow lists built
 * once in initSpinner, and their labels are mapped back to the values the server stores. The
 * avatar and password entries hand off to other screens.
 */
package com.zentevel.chuangyeseducation.user.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garvovio.framework.proxy.ServiceFactory;
import cn.garvovio.framework.view.ZMActivity;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.user.adapter.MArrayAdapter;
import com.zentevel.chuangyeseducation.user.bean.UserBean;
import com.zentevel.chuangyeseducation.user.srv.IPersonSrv;
import com.zentevel.chuangyeseducation.user.srv.PersonSrv;
import com.zentevel.chuangyeseducation.user.util.LoginUtil;
import com.zentevel.chuangyeseducation.utils.BottomPopwindow;
import com.zentevel.chuangyeseducation.utils.ImageLoaderUtil;
import com.zentevel.chuangyeseducation.utils.ToastUtil;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends ZMActivity {

	@InjectView(R.id.editNickName)
	private EditText editNickName;
	@InjectView(R.id.txtSex)
	private TextView txtSex;
	@InjectView(R.id.txtAge)
	private TextView txtAge;
	// 头像
	@InjectView(R.id.img_UserImg)
	private ImageView imgUserImg;

	private IPersonSrv personSrv;

	private BottomPopwindow gendarPopWindow;
	private BottomPopwindow agePopWindow;
	private ImageLoaderUtil imageloader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		personSrv = ServiceFactory.newInstance(this, PersonSrv.class);
		imageloader = ImageLoaderUtil.getInstance(getApplicationContext());
		initSpinner();

		// Any editor action, such as the keyboard's done key, sends the trimmed nickname.
		// Returning true consumes the event.
		editNickName
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("nickName", editNickName.getText().toString().trim());
						personSrv.modifyInfo(params);
						return true;
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the views always reflect the latest stored bean.
		resetInfo();
	}

	// 修改年龄
	@OnClick(R.id.frameAge)
	public void onAgeSelect(View view) {
		agePopWindow.showWith(view);
	}

	// 修改性别
	@OnClick(R.id.frameSex)
	public void onGendarSelect(View view) {
		gendarPopWindow.showWith(view);

	}

	private void resetInfo() {
		UserBean ub = LoginUtil.getUserBean(getApplicationContext());
		String userImg = ub.getUserImg();
		if (userImg != null) {
			if (userImg.startsWith("http"))
				imageloader.display(imgUserImg, ub.getUserImg());
			else
				imageloader.display(imgUserImg,
						"http://courses.example/audioCourse/" + ub.getUserImg());
		}
		editNickName.setText(ub.getNickName());
		String age = String.valueOf(ub.getAge());
		// Age 50 is the stored value for the top bucket, so it is shown with that bucket's label
		// instead of the number.
		if (ub.getAge() == 50) {
			age = "50岁以上";
		}
		txtAge.setText(age);
		txtSex.setText(ub.getGender() == 0 ? "男" : "女");
	}

	private void initSpinner() {
		List<String> ages = new ArrayList<String>();
		// The list holds 18 to 49 (32 entries) plus the top-bucket label, 33 items in all.
		for (int i = 18; i <= 49; i++) {
			ages.add(String.valueOf(i));
		}
		ages.add("50岁以上");
		agePopWindow = new BottomPopwindow(this);
		agePopWindow.setAdapter(new MArrayAdapter(getApplicationContext(),
				android.R.layout.simple_spinner_dropdown_item, ages),
				new BottomPopwindow.OnSelectListener() {

					@Override
					public boolean onSelect(int position, String item) {
						txtAge.setText(item);
						HashMap<String, String> params = new HashMap<String, String>();
						// The top-bucket label is sent back as 50, the value resetInfo turns into
						// that label; other items are sent as their number text.
						params.put("age", item.equals("50岁以上") ? "50" : item);
						personSrv.modifyInfo(params);
						return true;
					}
				});
		gendarPopWindow = new BottomPopwindow(this);
		gendarPopWindow.setAdapter(new MArrayAdapter(getApplicationContext(),
				android.R.layout.simple_spinner_dropdown_item, new String[] {
						"男", "女" }), new BottomPopwindow.OnSelectListener() {

			@Override
			public boolean onSelect(int position, String item) {
				txtSex.setText(item);
				HashMap<String, String> params = new HashMap<String, String>();
				// The list position is the stored gender value: 0 for the first label and 1 for
				// the second, the same mapping resetInfo uses for display.
				params.put("gender", String.valueOf(position));
				personSrv.modifyInfo(params);
				return true;
			}
		});
	}

	@OnClick(R.id.frameNickName)
	public void onClickNickName(View view) {
		// The nickname field stays disabled until this row is tapped; modifyInfo disables it again
		// after a successful save.
		if (!editNickName.isEnabled()) {
			editNickName.setEnabled(true);
			editNickName.requestFocus();
		}
	}

	public void modifyInfo(BaseRequest<UserBean> req) {
		if (req != null && req.getCode() == 0) {
			if (req.getCode() == 0)
				ToastUtil.showShort(getApplicationContext(), "修改成功",
						Gravity.CENTER);
			editNickName.setEnabled(false);
			LoginUtil.putUserBean(getApplicationContext(),
					req.getObj());
		} else {
			// A null reply or a nonzero code leaves the field editable and the stored bean
			// unchanged.
			ToastUtil.showShort(getApplicationContext(), "修改失败",
					Gravity.CENTER);
		}
	}

	/**
	 * This screen closes after opening the avatar editor.
	 */
	public void imgChangeUserImg(View view) {
		Intent it = new Intent(UserInfoActivity.this, UpdateImageAct.class);
		// The current avatar path is passed as the userImg extra that UpdateImageAct reads when it
		// starts.
		it.putExtra("userImg", LoginUtil.getUserBean(getApplicationContext()).getUserImg());
		startActivity(it);
	    finish();
	}

	  /***
     * 修改密码
     * 
     * @param view
     */
    public void ModifyPassword(View view) {
	Intent it = new Intent(UserInfoActivity.this,
		ModifyPasswordActivity.class);
	startActivity(it);
    }
    
    public void ModifyUserInfo(View view){
    	HashMap<String , String>params=new HashMap<String, String>();
		 // Sends the nickname as typed, without the trim that the editor-action path applies.
		 params.put("nickName",editNickName.getText().toString());
		 personSrv.modifyInfo(params);
    }

	public void btnBack(View v) {
		this.finish();
	}

	@Override
	public void initObservers() {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
