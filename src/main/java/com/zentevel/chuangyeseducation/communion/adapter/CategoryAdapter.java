/*
 * Feeds a six-cell category grid: the first five cells show ParamsBean titles, each with one of
 * ten icons picked by position, and the sixth is a fixed cell with the more icon and a fixed
 * label. setDataSource swaps the list, getItem returns null past its end, and getView reuses cells
 * through a ViewHub that holds the icon and label views.
 */
package com.zentevel.chuangyeseducation.communion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.communion.bean.ParamsBean;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

	private List<ParamsBean> paramBeans;
	/**
	 * Icons are picked by position modulo their count; since positions run 0 to 4 for data cells,
	 * only the first five are used.
	 */
	private int[] drawables;
	private Context context;

	public CategoryAdapter(Context context) {
		drawables = new int[] { R.drawable.ic_01, R.drawable.ic_02,
				R.drawable.ic_03, R.drawable.ic_04, R.drawable.ic_05,
				R.drawable.ic_06, R.drawable.ic_07, R.drawable.ic_08,
				R.drawable.ic_09, R.drawable.ic_10 };
		paramBeans = new ArrayList<ParamsBean>();
		this.context = context;
	}

	public void setDataSource(List<ParamsBean> paramBeans) {
		// A null list is ignored so paramBeans never becomes null; the given list is kept as it
		// is, and no notifyDataSetChanged is made here.
		if (paramBeans != null) {
			this.paramBeans = paramBeans;
		}
	}

	@Override
	public int getCount() {
		// The count is always 6; with fewer than five entries the cells between stay blank
		// (getItem gives null for them).
		return paramBeans != null ? 6 : 0;
	}

	@Override
	public Object getItem(int position) {
		// With three entries, positions 3 and 4 give null.
		return position < paramBeans.size() ? paramBeans.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHub viewHub;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.category_item, null);
			viewHub = new ViewHub(convertView);
			convertView.setTag(viewHub);
		} else {
			viewHub = (ViewHub) convertView.getTag();
		}
		// Position 5 never reads data, so it shows the same with any list.
		if (position==5) {
			viewHub.img.setImageResource(R.drawable.icon_more);
			viewHub.txt.setText("更多");
		} else {
			ParamsBean pb = (ParamsBean) getItem(position);
			// A null item leaves the cell's views as they are.
			if (pb != null) {
				viewHub.img.setImageResource(drawables[position
						% drawables.length]);
				viewHub.txt.setText(pb.getTitle());
			}
		}
		return convertView;
	}

	/**
	 * Kept in the cell's tag so a reused cell skips the findViewById lookups.
	 */
	static class ViewHub {
		ImageView img;
		TextView txt;

		public ViewHub(View view) {
			img = (ImageView) view.findViewById(R.id.img);
			txt = (TextView) view.findViewById(R.id.txtLabel);
		}
	}
}
