/*
 * Shows ArticleBean items in an expandable list where each item is a group and no group has
 * children, so the list reads as flat rows of list_item_with_image. Each row shows a picture from
 * the fixed host path plus imgPatch, the short title and the visit total. Group rows are reused
 * through convertView with a tag holder, and setDataSource replaces the backing list and triggers
 * a redraw.
 */
package com.zentevel.chuangyeseducation.index.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.index.bean.ArticleBean;
import com.zentevel.chuangyeseducation.utils.ImageLoaderUtil;

import java.util.List;

public class SthListAdatepter extends BaseExpandableListAdapter {

	/**
	 * Backs the group count and group positions, so it must be non-null before the list asks for
	 * groups.
	 */
	private List<ArticleBean> articleBeans;
	private Context context;
	private ImageLoaderUtil imageloader;

	public SthListAdatepter(Context context, List<ArticleBean> articleBeans) {
		this.articleBeans = articleBeans;
		this.context = context;
		imageloader = ImageLoaderUtil.getInstance(context);
	}

	public void setDataSource(List<ArticleBean> articleBeans) {
		this.articleBeans = articleBeans;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return articleBeans.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// With zero children, expanding a group adds no rows, and the child methods below have
		// nothing to serve.
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return articleBeans.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		IndexViewHub indexViewHub;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item_with_image,
					null);
			indexViewHub = new IndexViewHub(convertView);
			convertView.setTag(indexViewHub);
		} else {
			// A reused view must have come from the branch above, since its tag is cast to the
			// holder unchecked.
			indexViewHub = (IndexViewHub) convertView.getTag();
		}
		ArticleBean articleBean = articleBeans.get(groupPosition);
		imageloader.display(indexViewHub.img, "http://app-host.example/audioCourse/"
				+ articleBean.getImgPatch());
		indexViewHub.desc.setText(articleBean.getShortTitle());
		// Formatting gives a String, so setText shows the value rather than looking up a resource.
		indexViewHub.zan.setText(String.format("%1$s", articleBean.getVisitTotal()));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Inflates a fresh view on each call and ignores convertView.
		return View.inflate(context, R.layout.demo, null);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class IndexViewHub {
		private TextView desc, zan;
		private ImageView img;

		public IndexViewHub(View v) {
			img = (ImageView) v.findViewById(R.id.img);
			desc = (TextView) v.findViewById(R.id.txtDesc);
			zan = (TextView) v.findViewById(R.id.numOf);
		}
	}

}
