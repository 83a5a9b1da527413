/*
 * Builds a post from two category id extras, the user id, the typed text and a place from a
 * location fix, then submits it through topicOpt. onCreate fills the injected TopicInfoBean with
 * the categories and the user id and starts a location scan. onReceiveLocation adds coordinates, a
 * readable address in txtLocation and a province/city memo. The title-bar send action needs both
 * text and a shown address; it shortens the memo, opens a loading dialog and calls
 * topicOpt.addTopic. addTopic here closes that dialog and finishes the screen on code 0.
 */
package com.zentevel.chuangyeseducation.communion.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import cn.garvovio.framework.proxy.ServiceFactory;
import cn.garvovio.framework.view.ZMActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.communion.bean.TopicInfoBean;
import com.zentevel.chuangyeseducation.communion.srv.ITopicOpt;
import com.zentevel.chuangyeseducation.communion.srv.TopicOpt;
import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.main.act.CustomerApplication;
import com.zentevel.chuangyeseducation.user.util.LoginUtil;
import com.zentevel.chuangyeseducation.utils.NetworkIntercept;
import com.zentevel.chuangyeseducation.utils.RightTextTitleBarAdapter;
import com.zentevel.chuangyeseducation.utils.SimpleTitleBarAdapter;
import com.zentevel.chuangyeseducation.utils.ToastUtil;
import com.google.inject.Inject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.publish_topic_layout)
public class PublishTopicAct extends ZMActivity implements
		BDLocationListener {

	private RightTextTitleBarAdapter rightTextTitleBarAdapter;

	@InjectView(R.id.editContent)
	private EditText editContent;
	@InjectView(R.id.txtLocation)
	private TextView txtLocation;

	private ITopicOpt topicOpt;

	@Inject
	private TopicInfoBean topicBean;

	/**
	 * Set by SelectCategoryAct as the ids of the chosen project and type tags, as strings.
	 */
	@InjectExtra("category1")
	private String category1;
	@InjectExtra("category2")
	private String category2;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		topicOpt = ServiceFactory.newInstance(this, TopicOpt.class,
				new NetworkIntercept());
		rightTextTitleBarAdapter = new RightTextTitleBarAdapter(this, "发表说说");
		
		topicBean.setCategory1(category1);
		topicBean.setCategory2(category2);
		topicBean.setUserId(LoginUtil.getUserBean(getApplicationContext()).getUserId());
		
		((CustomerApplication)getApplication()).addLocationListener(this);
		((CustomerApplication)getApplication()).startLocationScan();
		
		// Checks run in order, so empty text is reported before a missing address, and nothing is
		// sent until both pass.
		rightTextTitleBarAdapter.showRigth("发送", new Runnable() {
			@Override
			public void run() {
				String content = editContent.getText().toString().trim();
				if(TextUtils.isEmpty(content)){
					ToastUtil.showShort(getApplicationContext(), "说说内容不得为空",Gravity.CENTER);
				}else if(TextUtils.isEmpty(txtLocation.getText().toString().trim())){
					ToastUtil.showShort(getApplicationContext(), "未取到当前位置",Gravity.CENTER);
				}else{
					String memo = topicBean.getMemo();
					// a memo starting with "n" comes from a "null" province
					if(memo.indexOf("n") == 0){
						topicBean.setMemo("位置未知");
					}else{
						// Drops administrative suffixes so only short place names stay, e.g. "广东省
						// 深圳市" becomes "广东 深圳" and "北京市" becomes "北京".
						String cleanMemo = memo.replace("省", "").replace("市", "").replace("盟", "").replace("回族", "").replace("壮族", "").replace("维吾尔", "").replace("自治区", "").replace("自治州", "").replace("特别行政区", "");
						topicBean.setMemo(cleanMemo);
					}
					topicBean.setContent(content);
					// This dialog stays open until addTopic closes it.
					PublishTopicAct.this.createLoading("正在提交...", PublishTopicAct.this, true, false);
					topicOpt.addTopic(topicBean);
				}
			}
		});
		rightTextTitleBarAdapter.showLeft(new SimpleTitleBarAdapter.DefaultGobackRunnable(this));
	}
	
	@Override
	public void initObservers() {
		
	}
	
	/**
	 * Code 0 shows the server's message and closes the screen; a null request or any other code
	 * keeps the screen open and shows a generic network message.
	 */
	public void addTopic(BaseRequest req){
		closeLoading();
		if(req != null && req.getCode() == 0){
			ToastUtil.showShort(getApplicationContext(),req.getMsg(),Gravity.CENTER);
			finish();
		}else{
			ToastUtil.showShort(getApplicationContext(), "网络不给力，请稍候重试");
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if(location != null){
			if(location.getProvince() != null){
				// String concatenation turns a missing city, district or street into the text
				// "null" within the address.
				txtLocation.setText(location.getProvince()+location.getCity()+location.getDistrict()+location.getStreet());
			}else{
				txtLocation.setText("暂时无法获取您的位置");
			}
			topicBean.setLatitude(location.getLatitude());
			topicBean.setLongitude(location.getLongitude());
			
			// When city equals province, as for a municipality such as "北京市", the memo is stored
			// once; otherwise it is "province city", separated by a space.
			String province = location.getProvince();
			String city = location.getCity();
			if(city != null && city.equals(province)){
				topicBean.setMemo(location.getProvince());
			}else{
				topicBean.setMemo(location.getProvince()+" "+location.getCity());
			}
			
			((CustomerApplication)getApplication()).stopLocationScan();
		}
	}
	
}
