/*
 * WeChat's SDK hands its result to this activity through the intent. onCreate builds an API object
 * for the app id and passes the intent to it, and the SDK then calls back onReq or onResp.
 */
package com.zentevel.chuangyeseducation.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.zentevel.chuangyeseducation.constant.Constants;
import com.zentevel.chuangyeseducation.user.util.WXLoginUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调界面：微信把授权结果发到这里，同意授权（errCode为0）时存入Constants.resp，然后关闭；LoginAct在onResume中读取
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WXLoginUtil.APP_ID, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// errCode 0 is success. Any other response leaves Constants.resp as it was, and the
		// activity closes in both cases.
		if (resp.errCode == 0) Constants.resp = resp;
		finish();
	}
}
