package com.zentevel.chuangyeseducation.user.srv;

import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.user.bean.UserBean;

import java.util.HashMap;

/** 
 * 人员设置接口
 */
public interface IPersonSrv {

	/**
	 * 修改用户资料
	 * @param params
	 * @return
	 */
	public BaseRequest<UserBean> modifyInfo(HashMap<String, String> params);
}
