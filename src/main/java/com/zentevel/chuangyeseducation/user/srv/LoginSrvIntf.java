package com.zentevel.chuangyeseducation.user.srv;

import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.user.bean.UserBean;

/** 
 * 登录注册 接口
 */
public interface LoginSrvIntf {

	/**
	 * 登录接口
	 * @param mobile
	 * @param password
	 * @return
	 */
	public BaseRequest login(String mobile, String password);

	/**
	 * 帐号保存
	 * @param userBean
	 * @return
	 */
	public BaseRequest save(UserBean userBean);

	/**
	 * 手机号码检查
	 * @param mobile
	 * @return
	 */
	public BaseRequest checkMobile(String mobile);
}
