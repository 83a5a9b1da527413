/*
 * Binds ArticleBean items to rows of list_item_with_image. Each row shows a rounded-corner picture
 * from the fixed host path plus imgPatch, the short title and the visit total. Rows are reused
 * through convertView, with the holder stored in the view's tag.
 */
package com.zentevel.chuangyeseducation.index.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garvovio.framework.utils.ImageUtils;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.index.bean.ArticleBean;
import com.zentevel.chuangyeseducation.utils.ImageLoaderUtil;

import java.util.List;

/**
 * 首页适配器
 * 
 */
public class IndexSthListAdapter extends BaseAdapter {

	private List<ArticleBean> articleBeans;
	private ImageLoaderUtil imageloader;
	private Context context;

	public IndexSthListAdapter(Context context, List<ArticleBean> articleBeans) {
		this.articleBeans=articleBeans;
		this.context=context;
		imageloader = ImageLoaderUtil.getInstance(context);
	}
	@Override
	public int getCount() {
		return articleBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return articleBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id 0, whatever its position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IndexViewHub indexViewHub;
		if(convertView==null){
			convertView = View.inflate(context, R.layout.list_item_with_image,
					null);
			indexViewHub=new IndexViewHub(convertView);
			convertView.setTag(indexViewHub);
		}else {
			indexViewHub=(IndexViewHub) convertView.getTag();
		}
		ArticleBean articleBean = articleBeans.get(position);
		// The corner radius is 10 dp converted to pixels for this device, so it looks the same
		// across screen densities.
		imageloader.displayWithAngle(indexViewHub.img, "http://app-host.example/audioCourse/"+articleBean.getImgPatch(), ImageUtils.dip2px(context, 10));
		indexViewHub.desc.setText(articleBean.getShortTitle());
		// Formatting yields a String, so setText shows the value itself, for example 42 becomes
		// "42", and never treats a number as a resource id.
		indexViewHub.zan.setText(String.format("%1$s",articleBean.getVisitTotal()));
		return convertView;
	}
	  static  class IndexViewHub{
		  private TextView desc,zan;
		  private ImageView img;
		public IndexViewHub(View v) {
			img=(ImageView) v.findViewById(R.id.img);
			desc = (TextView) v.findViewById(R.id.txtDesc);
			zan=(TextView) v.findViewById(R.id.numOf);
		}
	}
}
