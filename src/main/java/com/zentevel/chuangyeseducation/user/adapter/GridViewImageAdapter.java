/*
 * Shows an int array of drawable resources as center-cropped grid cells, creating ImageViews in
 * code instead of inflating a layout.
 */
package com.zentevel.chuangyeseducation.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Grid of built-in pictures: position i shows drawableList[i], so a click position indexes the
 * caller's array.
 */
public class GridViewImageAdapter extends BaseAdapter {

	private Context context;
	private int[] drawableList;

	public GridViewImageAdapter(Context context, int[] drawableList) {
		this.context = context;
		this.drawableList = drawableList;
	}

	@Override
	public int getCount() {
		return drawableList.length;
	}

	@Override
	public Object getItem(int position) {
		return drawableList[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view;
		if (convertView == null) {
			view = new ImageView(context);
			// 80 dp converted to pixels: at density 2.0 the cell is 160 px tall, while its width
			// fills the column.
			int size = (int) (80 * context.getResources().getDisplayMetrics().density);
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			// A recycled cell already has its size and scale type, so only the image is replaced.
			view = (ImageView) convertView;
		}
		view.setImageResource(drawableList[position]);
		return view;
	}
}
