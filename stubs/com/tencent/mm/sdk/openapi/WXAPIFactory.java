/*
 * Stand-in for the WeChat SDK, written for this project. There is no WeChat app on this device:
 * isWXAppInstalled answers false and sendReq sends nothing. WeChat's answer reaches the app as an
 * intent to its wxapi.WXEntryActivity; handleIntent reads the sign-in answer from the intent's
 * extras "code", "state" and "errCode" and hands it to the handler's onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public final class WXAPIFactory {
	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean registerApp(String id) {
				// Always false in this stub; the real SDK returns true once registration succeeds.
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("code") && !intent.hasExtra("errCode")) return false;
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.code = intent.getStringExtra("code");
				resp.state = intent.getStringExtra("state");
				resp.errCode = intent.getIntExtra("errCode", 0);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
