/*
 * Shares a title, text, link and image to social platforms through the Baidu Frontia SDK's share
 * panel. The constructor initialises Frontia and remembers whether that worked. initShare builds
 * the share content and registers client ids for Sina Weibo, QQ Zone, QQ friends and WeChat.
 * showShare opens the panel over the Activity's decor view, or shows a toast if initialisation
 * failed. showShare uses the SocialShare object that only initShare assigns, so initShare must be
 * called first.
 */
package com.zentevel.chuangyeseducation.utils;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;
import com.baidu.frontia.api.FrontiaSocialShareContent;
import com.baidu.frontia.api.FrontiaSocialShareListener;
import com.zentevel.chuangyeseducation.R;

public class BaiduShareUtils {

	 private Activity _context;
	 // 是否初始化分享
	    private boolean isInit = false;
	    private FrontiaSocialShareContent mImageContent = null;
	    private FrontiaSocialShare mSocialShare;
	    
	    public BaiduShareUtils(Activity context){
	    	_context = context;
	    	 // Needs an Activity, because showShareWindow takes its window's decor view as the
	    	 // panel's parent.
	    	 isInit = Frontia.init(_context, "YOUR_FRONTIA_API_KEY");
	    }
	    // 初始化分享内容
	    public void initShare(String content,String title,String link,String imgUrl) {
	        // Each call replaces the content and fetches the SocialShare again, so the values from
	        // the latest call are what gets shared.
	        mImageContent = new FrontiaSocialShareContent();
	        mSocialShare = Frontia.getSocialShare();
	        mSocialShare.setContext(_context);
	        
	        mSocialShare.setClientId(FrontiaAuthorization.MediaType.SINAWEIBO.toString(), "YOUR_SINAWEIBO_APP_KEY");//设置相应微博平台申请的appkey
	        // QQ空间分享
	        mSocialShare.setClientId(FrontiaAuthorization.MediaType.QZONE.toString(),
	                "YOUR_QQ_APP_ID");//相应QQ空间申请的appid
	        mSocialShare.setClientId(FrontiaAuthorization.MediaType.QQFRIEND.toString(),
	                "YOUR_QQ_APP_ID");//相应QQ好友申请的appid
	        mSocialShare.setClientName(FrontiaAuthorization.MediaType.QQFRIEND.toString(), "创业说");//设置相应qq申请创建的平台名称

	        // 设置微信APP ID
	        mSocialShare.setClientId(FrontiaAuthorization.MediaType.WEIXIN.toString(), "YOUR_WEIXIN_APP_ID");//在微信开发者平台申请的appid
	       
	        mImageContent.setTitle(title);// 分享内容的标题
	        mImageContent.setContent(content);// 分享的内容描述
	        mImageContent.setLinkUrl(link);// 分享的链接信息
	        // The image is given both as a network URI and as bitmap data decoded from the
	        // launcher icon.
	        mImageContent.setImageUri(Uri.parse(imgUrl));// 网络图片链接信息
	        mImageContent
	                .setImageData(BitmapFactory.decodeResource(_context.getResources(), R.drawable.ic_launcher));//本地图片
	        mImageContent.setQQFlagType(0);// QQ分享标识
	        mImageContent.setQQRequestType(1);//设置消息类型
	    }
		  /**
	     * 显示分享窗口
	     */
	    public void showShare() {
	        if (isInit) {
	            showShareWindow();
	        } else {
	            Toast.makeText(_context, "分享功能初始化失败", Toast.LENGTH_SHORT)
	                    .show();
	        }
	    }

	    private void showShareWindow() {
	        // The panel uses the light theme and gets a new result listener on each show.
	        mSocialShare.show(_context.getWindow().getDecorView(),
	                mImageContent, FrontiaSocialShare.FrontiaTheme.LIGHT,
	                new MFrontiaSocialShare());
	    }
	    /**
	     * Resource string helper, and the overload below formats the string with the given
	     * arguments.
	     */
	    public String getStringFromRes(int res) {
	        return _context.getResources().getString(res);
	    }
	    public String getStringFromRes(int res, Object... format) {
	        return _context.getResources().getString(res, format);
	    }
	    
	    /**
	     * Reports success, failure with the SDK's error message, and cancellation as short toasts
	     * on the Activity.
	     */
	    private class MFrontiaSocialShare implements FrontiaSocialShareListener {

	        @Override
	        public void onSuccess() {
	            Toast.makeText(_context, "分享成功", Toast.LENGTH_SHORT).show();
	        }

	        @Override
	        public void onFailure(int errCode, String errMsg) {
	            Toast.makeText(_context, errMsg, Toast.LENGTH_SHORT).show();
	        }

	        @Override
	        public void onCancel() {
	            Toast.makeText(_context, "取消分享", Toast.LENGTH_SHORT).show();
	        }

	    }
}
