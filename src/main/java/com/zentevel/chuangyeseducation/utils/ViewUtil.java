/*
 * Sets the height of a GridView or of a pull-to-refresh expandable list to the sum of its rows'
 * heights. Each method builds rows from the adapter, measures them, adds up the heights and writes
 * the total into the layout params. With no adapter, neither method changes anything.
 */
package com.zentevel.chuangyeseducation.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.syrezo.pulltorefresh.PullToRefreshExpandableListView;

/**
 * 让嵌在滚动页面里的表格和列表按内容撑开高度
 */
public class ViewUtil {

	/**
	 * 按行累加格子的高度，设为GridView的高度
	 * @param gridView 已设置适配器的GridView
	 * @param spacing 每行之间的间距（像素）
	 * @param numColumns 列数
	 */
	public static void setGridViewHeightBasedOnChildren(GridView gridView, int spacing, int numColumns) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		// One cell per row is measured: the first of each row.
		for (int i = 0; i < adapter.getCount(); i += numColumns) {
			View item = adapter.getView(i, null, gridView);
			// A spec of 0 is UNSPECIFIED, so the row reports the height it wants.
			item.measure(0, 0);
			// Spacing is added after every row, the last included: 7 items in 3 columns give rows
			// 0, 3 and 6, and rows of 100 with spacing 10 total 330.
			totalHeight += item.getMeasuredHeight() + spacing;
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		gridView.setLayoutParams(params);
	}

	/**
	 * 累加列表每一行（含分隔线）的高度再加上extra，设为下拉刷新列表的高度
	 * @param listView 已设置适配器的下拉刷新列表
	 * @param extra 额外的高度（像素）
	 */
	public static void setPulltoRefreshExpandListViewHeightBasedOnChildren(PullToRefreshExpandableListView listView, int extra) {
		ExpandableListView list = listView.getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, list);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		// There is one divider between each pair of rows and none when the list is empty: 4 rows
		// of 50, a 2 px divider and extra 20 give 200 + 6 + 20 = 226.
		totalHeight += list.getDividerHeight() * Math.max(adapter.getCount() - 1, 0) + extra;
		// The height is set on the pull-to-refresh wrapper, not on the inner list.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}
}
