/*
 * Single static slot through which a WeChat SDK response crosses between screens.
 */
package com.zentevel.chuangyeseducation.constant;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * 全局常量：resp由微信回调界面设置，LoginAct读取
 */
public class Constants {
	public static BaseResp resp;
}
