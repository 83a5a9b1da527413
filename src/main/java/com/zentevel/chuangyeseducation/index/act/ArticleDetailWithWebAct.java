/*
 * Shows one article's page in a WebView and lets the user collect it or share it. onCreate builds
 * the title bar from the injected ArticleBean, sets up the WebView and loads the page for the
 * article id. Each onResume asks the service for the article's details, and showDetailWithArticle
 * then sets the collect button and the read count. Collecting requires a login, and focusArticle
 * shows the result. Sharing reads the bean that CustomerApplication holds, not this screen's
 * extra, so the list that opens this screen must store that bean first.
 */
package com.zentevel.chuangyeseducation.index.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.garvovio.framework.proxy.ServiceFactory;
import cn.garvovio.framework.view.ZMActivity;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.index.bean.ArticleBean;
import com.zentevel.chuangyeseducation.index.srv.IIndexSrv;
import com.zentevel.chuangyeseducation.index.srv.IndexSrv;
import com.zentevel.chuangyeseducation.main.act.CustomerApplication;
import com.zentevel.chuangyeseducation.user.act.LoginAct;
import com.zentevel.chuangyeseducation.user.util.LoginUtil;
import com.zentevel.chuangyeseducation.utils.BaiduShareUtils;
import com.zentevel.chuangyeseducation.utils.NetworkIntercept;
import com.zentevel.chuangyeseducation.utils.SimpleTitleBarAdapter;
import com.zentevel.chuangyeseducation.utils.ToastUtil;
import com.lidroid.xutils.view.annotation.event.OnClick;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 文章的详情页面
 * */
@ContentView(R.layout.article_detail_layout)
public class ArticleDetailWithWebAct extends ZMActivity {
	
	@InjectView(R.id.mWebView)
	private WebView mWebView;//显示文章内容的网页
	@InjectView(R.id.txtNumOfCollect)
	private TextView txtNumOfCollect;//收藏数量
	@InjectView(R.id.txtNumOfRead)
	private TextView txtNumOfRead;//阅读数量
	
	@InjectExtra("articleBean")
	private ArticleBean articleBean;
	
	@InjectExtra("tag")
	private String tag;
	
	private SimpleTitleBarAdapter mTitleBar;
	private IIndexSrv indexSrv;
	
	@Override
	public void initObservers() {
	}
	
	/**
	 * 创业圈分享的功能
	 * */
	@OnClick(R.id.btnShare)
	public void btnShare(View v){
		//需要调用分享的方法
		showShare();
	}
	
	@OnClick(R.id.txtNumOfCollect)
	public void btnNumOfCollect(View v){
		if(!LoginUtil.isLogining(getApplicationContext())){
			//未登录时跳转到登录页面
			startActivity(new Intent(this, LoginAct.class));
			return;
		}
		// The tag extra names the screen this one was opened from, and the reply arrives in
		// focusArticle.
		indexSrv.focusArticle(tag,articleBean.getId()+"");
	}
	private BaiduShareUtils baiduShareUtil;
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		// title标题
		ArticleBean bean = CustomerApplication.getInstance().getShareBean();
		String shortTitle = bean.getShortTitle();
		int len = shortTitle.length();
		// A title of 35 characters keeps its first 29; a title of 29 or fewer is left whole.
		if(len > 29){
			shortTitle = shortTitle.substring(0, 29);
		}
		oks.setTitle(shortTitle);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(String.format("http://www.site.example/audioCourse/front/articleAct.htm?&operate=joinArticle&articleId=%1$s&tag=1", bean.getId()));
		// text是分享文本
		String content = bean.getContent();
		if(content.length() > 39){
			content = content.substring(0, 29);
		}
		oks.setText(content);
		oks.setImageUrl("http://www.site.example/audioCourse/"+bean.getImgPatch());
		oks.setUrl(String.format("http://www.site.example/audioCourse/front/articleAct.htm?&operate=joinArticle&articleId=%1$s&tag=1", bean.getId()));
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(String.format("http://www.site.example/audioCourse/front/articleAct.htm?&operate=joinArticle&articleId=%1$s&tag=1", bean.getId()));

		// 启动分享GUI
		oks.show(this);
	}
	
	public void focusArticle(BaseRequest r){
		// A null reply and a non-zero code are both treated as failure and only show a toast.
		if(r != null && r.getCode() == 0){
			txtNumOfCollect.setText("已收藏");
			// Once collected, the button stops taking clicks, so the request cannot be sent twice.
			txtNumOfCollect.setClickable(false);
		}else{
			ToastUtil.showShort(getApplicationContext(), "收藏失败,似乎网络不稳定..", Gravity.CENTER);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The service is created here because loadData in onResume uses it, and onResume runs
		// after onCreate.
		indexSrv = ServiceFactory.newInstance(this, IndexSrv.class,new NetworkIntercept());
		
		baiduShareUtil = new BaiduShareUtils(this);
		
		mTitleBar = new SimpleTitleBarAdapter(this, articleBean.getShortTitle());
		mTitleBar.showLeft(new SimpleTitleBarAdapter.DefaultGobackRunnable(this));
		
		initWebView();
		// %1$s takes the article id, the same id used in every share link.
		mWebView.loadUrl(String.format("http://www.site.example/audioCourse/front/articleAct.htm?&operate=joinArticle&articleId=%1$s&tag=1", articleBean.getId()));
		
		// ShareSDK is set up here, before any tap on the share button can call showShare.
		ShareSDK.initSDK(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The details load on every resume, so returning from LoginAct or from the share screen
		// refreshes the collect state and the read count.
		loadData();
	}
	
	private void loadData(){
		indexSrv.showDetailWithArticle(String.valueOf(articleBean.getId()));
	}
	
	/**
	 * 获取详情
	 * */
	public void showDetailWithArticle(BaseRequest<ArticleBean> r){
		closeLoading();
		if(r != null && r.getCode() == 0){//数据成功加载
			// The server's bean replaces the injected one, so later collect requests use its id.
			articleBean = r.getObj();
			
			// Only the value 1 counts as collected; any other value shows the plain collect text
			// and leaves the button clickable.
			boolean isCollect = articleBean.getIsCollections()  == 1;
			//该文章是否收藏
			txtNumOfCollect.setClickable(isCollect?false:true);//已收藏不可点击
			if(isCollect){
				txtNumOfCollect.setText("已收藏");
			}else{
				txtNumOfCollect.setText("收藏");
			}
			txtNumOfRead.setText("阅读 : "+articleBean.getVisitTotal());	
		}else{
			ToastUtil.showShort(getApplicationContext(), "数据加载失败", Gravity.CENTER);
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		WebSettings webSettings = mWebView.getSettings();

		// JavaScript is turned on so the article page's scripts run in the WebView.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setVerticalScrollbarOverlay(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setHorizontalScrollbarOverlay(false);
	}
}
