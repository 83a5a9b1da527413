/*
 * Declares the network calls for articles, categories, likes and collections, each returning a
 * BaseRequest parsed from the server reply, plus the string and int codes callers pass as tags.
 */
package com.zentevel.chuangyeseducation.index.srv;

import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.index.bean.ArticleBean;

public interface IIndexSrv {
	//TODO 变量名称目前写死
	public static final String TAG_HOT = "1";
	public static final String TAG_STH = "2";
	public static final String TAG_ACT = "3";
	public static final String TAG_ADS = "4";
	public static final String TAG_TOP = "5";
	/**
	 * Codes for collection types, kept apart from the TAG_ values although several share the same
	 * strings, e.g. TAG_HOT and COLLECT_AUDIO are both "1".
	 */
	public static final String COLLECT_AUDIO = "1";
	public static final String COLLECT_STH = "2";
	public static final String COLLECT_ACT = "3";
	public static final String COLLECT_ADF = "4";
	public static final int TAG_YOUR_FAVERATE = 6;
	public static final int TAG_ATTENTION = 7;
	public static final int TAG_MYCOLLECT = 8;
	public static final int TAG_GET_BY_CATEGORY = 9;

	public BaseRequest loadArticle(String tag,String currentPage);
	public BaseRequest loadArticleByKeyWord(String tag,String content);
	public BaseRequest loadCategory();
	public BaseRequest<ArticleBean>showDetailWithArticle(String articleId);
	public BaseRequest loadArticleWithFaverate(String tag,String articleId);
	public BaseRequest showMyLike(String articleId);
	public BaseRequest loadArticleWithCategory(String tag,String pageNo,String articleId);
	public BaseRequest collectAudio(String articleId);
	public BaseRequest focusArticle(String tag,String articleId);
	public BaseRequest<ArticleBean> showMyAttention(String currentPage);
	/**
	 * Argument order here is page first, then tag, the reverse of loadArticle.
	 */
	public BaseRequest<ArticleBean> loadArticleWithCollect(String currentPage, String tag);

}
