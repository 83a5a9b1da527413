/*
 * Implements the index network calls by building an HTTP request to the course server, sending it
 * through NetWorkUtil and turning the JSON reply into a BaseRequest with JsonUtils and a Gson
 * TypeToken. Every method runs one try block: build the URL and optional form map, post or get,
 * parse, return. Any exception, from the network, the parser or a missing user, is swallowed and
 * the method returns null, so callers must check for null. Methods that need the user read it from
 * LoginUtil through the CustomerApplication instance set in its onCreate.
 */
package com.zentevel.chuangyeseducation.index.srv;

import cn.garvovio.framework.net.JsonUtils;
import cn.garvovio.framework.net.NetWorkUtil;
import cn.garvovio.framework.proxy.annotation.MethodMapping;

import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.index.bean.ArticleBean;
import com.zentevel.chuangyeseducation.index.bean.CategoryBean;
import com.zentevel.chuangyeseducation.main.act.CustomerApplication;
import com.zentevel.chuangyeseducation.user.bean.UserBean;
import com.zentevel.chuangyeseducation.user.util.LoginUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class IndexSrv implements IIndexSrv{
	
	/**
	 * Page size is fixed at 30 in the URL; for example tag "1" and page "2" give
	 * ...&tag=1&pageNoStr=2&pageSizeStr=30, with no form body.
	 */
	@MethodMapping(value="onLoadArticle")
	@Override
	public BaseRequest loadArticle(String tag,String currentPage) {
		BaseRequest br = null;
		try {
			String json= NetWorkUtil.doPost(String.format("http://edu.example/audioCourse/front/articleAct.htm?&operate=showArticle&tag=%1$s&pageNoStr=%2$s&pageSizeStr=30",tag,currentPage),null);
			// The anonymous TypeToken subclass keeps the generic type BaseRequest<ArticleBean> at
			// runtime so the parser can build ArticleBean elements.
			br = JsonUtils.parseArray(json,new TypeToken<BaseRequest<ArticleBean>>(){});
		} catch (Exception e) {
		}
		return br;
	}
	
	@MethodMapping(value="onLoadArticle")
	@Override
	public BaseRequest loadArticleByKeyWord(String tag,
			String content) {
		BaseRequest br = null;
		try {
			Map<String, String> parmas = new HashMap<String, String>();
			parmas.put("tag",tag);
			// The keyword in content is posted under the articleId key, while operate=showArticle
			// stays in the URL.
			parmas.put("articleId", content);
			String json= NetWorkUtil.doPost("http://edu.example/audioCourse/front/articleAct.htm?&operate=showArticle",parmas);
			br = JsonUtils.parseArray(json,new TypeToken<BaseRequest<ArticleBean>>(){});
		} catch (Exception e) {
		}
		return br; 	}

	@Override
	public BaseRequest loadCategory() {
		BaseRequest br = null;
		try {
			// The only GET call in this class; the reply is parsed with CategoryBean as element
			// type instead of ArticleBean.
			String json= NetWorkUtil.doGet("http://edu.example/audioCourse/front/helpAct.htm?&operate=showCategory&sysType=AUDIO_CATEGORY",null);
			br = JsonUtils.parseArray(json,new TypeToken<BaseRequest<CategoryBean>>(){});
		} catch (Exception e) {
		}
		return br;
	}

	@Override
	public BaseRequest<ArticleBean> showDetailWithArticle(
			String articleId) {
		BaseRequest br = null;
		try {
			UserBean ub = LoginUtil.getUserBean(CustomerApplication.getInstance());
			// userId stays null for a guest and the request is still sent; only the value placed
			// in the map differs.
			String userId = null;
			if (ub!=null) {
				userId = String.valueOf(ub.getUserId());
			}
			Map<String, String> parmas = new HashMap<String, String>();
			parmas.put("articleId",articleId);
			parmas.put("userId",userId);
			String json= NetWorkUtil.doPost("http://edu.example/audioCourse/front/articleAct.htm?&operate=showById", parmas);
			br = JsonUtils.parseArray(json,new TypeToken<BaseRequest<ArticleBean>>(){});
		} catch (Exception e) {
		}
		return br;
	}

	@MethodMapping(value="onLoadArticle")
	@Override
	public BaseRequest loadArticleWithFaverate(String tag, String articleId) {
		BaseRequest br = null;
		try {
			// Always requests page "1"; articleId goes in the form body alongside the tag and page
			// in the URL.
			String url = String.format("http://edu.example/audioCourse/front/articleAct.htm?&operate=showArticle&tag=%1$s&pageNoStr=%2$s&pageSizeStr=30",tag, "1");
			Map<String, String> parmas = new HashMap<String, String>();
			parmas.put("articleId",articleId);
			String json= NetWorkUtil.doPost(url, parmas);
			br = JsonUtils.parseArray(json,new TypeToken<BaseRequest<ArticleBean>>(){});
		} catch (Exception e) {
		}
		return br;		
	}
	
	@MethodMapping(value="onLoadArticle")
	@Override
	public BaseRequest showMyLike(String articleId) {
		BaseRequest br = null;
		try {
			// The format string has no specifiers, so String.format returns it unchanged.
			String url = String.format("http://edu.example/audioCourse/front/articleAct.htm?&operate=showMyLike");
			Map<String, String> parmas = new HashMap<String, String>();
			parmas.put("articleId",articleId);
			String json= NetWorkUtil.doPost(url, parmas);
			br = JsonUtils.parseArray(json,new TypeToken<BaseRequest<ArticleBean>>(){});
		} catch (Exception e) {}
		return br;
	}

	@MethodMapping(value="onLoadArticle")
	@Override
	public BaseRequest loadArticleWithCategory(String tag, String pageNo,
			String articleId) {
		BaseRequest br = null;
		try {
			// Same URL as loadArticle with a caller-chosen page, but also posts articleId as a
			// form field.
			String url = String.format("http://edu.example/audioCourse/front/articleAct.htm?&operate=showArticle&tag=%1$s&pageNoStr=%2$s&pageSizeStr=30",tag,pageNo);
			Map<String, String> parmas = new HashMap<String, String>();
			parmas.put("articleId",articleId);
			String json= NetWorkUtil.doPost(url, parmas);
			br = JsonUtils.parseArray(json,new TypeToken<BaseRequest<ArticleBean>>(){});
		} catch (Exception e) {
		}
		return br;
	}

	@Override
	public BaseRequest collectAudio(String articleId) {
		BaseRequest br = null;
		try {
			UserBean ub = LoginUtil.getUserBean(CustomerApplication.getInstance());
			// Both values go straight into the query string; if getUserBean returns null,
			// ub.getUserId() throws, the catch swallows it and null is returned.
			String url = String.format("http://edu.example/audioCourse/front/userAudioAct.htm?&operate=addUserAudio&userId=%1$s&articleId=%2$s",String.valueOf(ub.getUserId()),articleId);
			String json= NetWorkUtil.doPost(url,null);
			// Raw BaseRequest TypeToken, so the reply is parsed without a declared element type.
			br = JsonUtils.parseArray(json,new TypeToken<BaseRequest>(){});
		} catch (Exception e) {
		}
		return br;
	}

	@Override
	public BaseRequest focusArticle(String tag, String articleId) {
		BaseRequest br=null;
		try {
			UserBean ub = LoginUtil.getUserBean(CustomerApplication.getInstance());
			// Unlike collectAudio, the user, tag and article are sent as form fields rather than
			// in the URL.
			String url="http://edu.example/audioCourse/front/userCollectionsAct.htm?&operate=addCollectionsAct";
			Map<String, String> parmas = new HashMap<String, String>();
			parmas.put("tag",tag);
			parmas.put("userId",String.valueOf(ub.getUserId()));
			parmas.put("articleId",articleId);
			String json=NetWorkUtil.doPost(url, parmas);
			br=JsonUtils.parseArray(json, new TypeToken<BaseRequest>() {});
		} catch (Exception e) {
		}
		return br;
	}
	@MethodMapping(value="onLoadArticle")
	@Override
	public BaseRequest<ArticleBean> showMyAttention(String currentPage) {
		BaseRequest br=null;
		try {
			// Requires a logged-in user: a null UserBean ends in the catch and a null result.
			UserBean ub = LoginUtil.getUserBean(CustomerApplication.getInstance());
			String url="http://edu.example/audioCourse/front/userAudioAct.htm?&operate=showUserAudio";
			Map<String, String> parmas = new HashMap<String, String>();
			parmas.put("userId",String.valueOf(ub.getUserId()));
			// The page number is posted as pageNoStr without the pageSizeStr that the showArticle
			// calls send.
			parmas.put("pageNoStr",currentPage);
			String json=NetWorkUtil.doPost(url, parmas);
			br=JsonUtils.parseArray(json, new TypeToken<BaseRequest<ArticleBean>>(){});
		} catch (Exception e) {
		}
		return br;
	}
	@MethodMapping(value="onLoadArticle")
	@Override
	public BaseRequest<ArticleBean> loadArticleWithCollect(
			String currentPage, String tag) {
		BaseRequest br=null;
		try {
			UserBean ub = LoginUtil.getUserBean(CustomerApplication.getInstance());
			String url="http://edu.example/audioCourse/front/userCollectionsAct.htm?&operate=showCollectionsAct";
			Map<String, String> parmas = new HashMap<String, String>();
			parmas.put("userId",String.valueOf(ub.getUserId()));
			parmas.put("pageNoStr",currentPage);
			parmas.put("tag", tag);
			String json=NetWorkUtil.doPost(url, parmas);
			br=JsonUtils.parseArray(json, new TypeToken<BaseRequest<ArticleBean>>(){});
		} catch (Exception e) {
		}
		return br;
	} 
}
