package com.zentevel.chuangyeseducation.user.util;

/** 
 * 上传图片的回调接口
 */
public interface OnUpload{

	/**
	 * 上传成功，返回图片地址
	 * @param imgPath
	 */
	public void onImgUploadCompleted(String imgPath);
}
