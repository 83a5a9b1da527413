/*
 * A pager adapter for a banner of article images with a row of position dots, which advances on a
 * timer. The calls run in order: construct it with the container that holds the dots, bind it with
 * setViewPager, then supply articles with setDataSource, which rebuilds both the pages and the
 * dots. startSwitch and stopSwitch start and stop a Handler task that moves to the next page at a
 * fixed interval. Page images are created once per position, cached and kept in the pager, and a
 * tap opens the article's detail screen.
 */
package com.zentevel.chuangyeseducation.index.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.index.act.ArticleDetailWithWebAct;
import com.zentevel.chuangyeseducation.index.bean.ArticleBean;
import com.zentevel.chuangyeseducation.index.srv.IIndexSrv;
import com.zentevel.chuangyeseducation.main.act.CustomerApplication;
import com.zentevel.chuangyeseducation.utils.ImageLoaderUtil;
import com.google.inject.Inject;

import java.util.Collections;
import java.util.List;

public class AdsBottomPosAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{

	//传入一个上下文
	@Inject
	private Context context;

	private ViewPager mViewPager;
	/**
	 * Holds one page view per position. A view is created and added to the pager once, then
	 * returned again on later requests.
	 */
	private SparseArray<ImageView> imgs;
	private LinearLayout bottomPos;
	private ImageLoaderUtil imageloader;
	private ArticleBean ab;
	private Handler mHandler;
	private List<ArticleBean> list;
	//当前页的下标,自动播放的时候会用到
	private int mCurrentItem;
	private long delayMillis;
	//自动播放的任务
	private Runnable autoSwitchTask = new Runnable() {

		@Override
		public void run() {
			// With no pages the task ends without posting itself again, so startSwitch must be
			// called again after data arrives.
			if(getCount()>0){
				mViewPager.setCurrentItem(mCurrentItem++ % getCount(),true);
				// The task posts itself again, which keeps the loop running until stopSwitch
				// removes it.
				mHandler.postDelayed(this, delayMillis);
			}
		}
	};

	public AdsBottomPosAdapter(Context context, View contanier) {
		this.context = context;
		imgs = new SparseArray<ImageView>();
		bottomPos = (LinearLayout) contanier.findViewById(R.id.bottomPos);
		imageloader = ImageLoaderUtil.getInstance(context);
		// Until setDataSource runs, getCount returns 0, so the pager shows nothing and the switch
		// task stops.
		list = Collections.emptyList(); //初始为空,等待设置数据源
		mHandler = new Handler();

	}

	/**
	 * 设置数据源并刷新
	 * @param source
	 */
	public void setDataSource(List<ArticleBean> source) {
		// Requires setViewPager to have run, since mViewPager is used below.
		list = source;
		// Cached page views belong to the old list, so they are dropped, from the pager too, before
		// the pager asks for new pages.
		for (int i = 0; i < imgs.size(); i++)
			mViewPager.removeView(imgs.valueAt(i));
		imgs.clear();
		// getItemPosition returns POSITION_NONE, so this makes the pager request every page again
		// from instantiateItem.
		notifyDataSetChanged();
		//初始化pos
		initBannerPoses();
	}

	public void setViewPager(ViewPager viewPager) {
		//这样进行两者的互相绑定
		mViewPager = viewPager;
		// The adapter is also the page listener, so the dots follow the page shown.
		viewPager.setAdapter(this);
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * 以spec为间隔,进行图片的轮播
	 * @param spec 毫秒,间隔时间
	 */
	public void startSwitch(long spec) {
		delayMillis = spec;
		//先停止睡眠任务,然后抛一个睡眠任务
		mHandler.removeCallbacks(autoSwitchTask);
		mHandler.postDelayed(autoSwitchTask, spec);
	}

	/** Stops the switching that startSwitch began. */
	public void stopSwitch() {
		mHandler.removeCallbacks(autoSwitchTask);
	}

	/** 初始化轮播广告的位置 */
	private void initBannerPoses() {
		bottomPos.removeAllViews();
		// One dot per article; the first is on, matching the first page.
		for (int i = 0; i < getCount(); i++) {
			ImageView img = new ImageView(context);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i == 0) { //默认0
				img.setImageResource(R.drawable.banner_on);
			} else {
				img.setImageResource(R.drawable.banner_off);
			}
			params.leftMargin = 10;
			params.bottomMargin = 10;
			bottomPos.addView(img, params);
		}
	}

	//数据项个数
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object){
		// Every existing page counts as gone on notifyDataSetChanged, which lets setDataSource
		// swap in a new list.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		// A cached view is returned as it is. Only a newly made view is added to the container, so
		// each view is added once.
		ImageView img = imgs.get(position);
		ab = list.get(position);
		if (img == null) {
			img = new ImageView(context);
			img.setScaleType(ImageView.ScaleType.FIT_XY); //缩放填满
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			img.setLayoutParams(params);
			img.setTag(position);
			imageloader.display(img, "http://eduapp.example/audioCourse/"+ab.getImgPatch());
			imgs.put(position, img);
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The bean is read from the list again at tap time, since the field ab is
					// overwritten by each instantiateItem.
					ab = list.get(position);
					Intent intent = new Intent(context,ArticleDetailWithWebAct.class);
					CustomerApplication.getInstance().setShareBean(ab);
					intent.putExtra("articleBean", ab);
					intent.putExtra("tag", IIndexSrv.COLLECT_ADF);
					context.startActivity(intent);
				}
			});
			//将生成的图添加到viewPager
			((ViewPager) container).addView(img);
		}
		return img;
	}

	/**
	 * Nothing is removed here, so cached views stay attached to the pager; setDataSource removes
	 * them when the list changes.
	 */
	@Override
	public void destroyItem(View view, int position, Object object) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Dot i stands for page i, so only the dot at the selected position turns on.
		for (int i = 0; i < bottomPos.getChildCount(); i++) {
			ImageView img = (ImageView) bottomPos.getChildAt(i);
			if (position == i) {
				img.setImageResource(R.drawable.banner_on);
			} else {
				img.setImageResource(R.drawable.banner_off);
			}
		}
	}
}
