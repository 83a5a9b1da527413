/*
 * Binds a list of category beans to grid cells, keeping a holder in each inflated cell's tag so
 * findViewById runs once per cell rather than on every bind.
 */
package com.zentevel.chuangyeseducation.index.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.index.bean.CategoryBean;

import java.util.List;

/**
 * 首页课程种类的表格适配器：每个种类一格，图标按位置轮换，下面是种类名称
 */
public class CategoryListAdapter extends BaseAdapter {

	private List<CategoryBean> categoryBeans;
	private int[] drawables;
	private Context context;

	public CategoryListAdapter(Context context, List<CategoryBean> categoryBeans) {
		// Ten icons; position 12 takes 12 % 10 = 2, that is ic_03, so icons repeat every ten
		// categories.
		drawables = new int[] { R.drawable.ic_01, R.drawable.ic_02,
				R.drawable.ic_03, R.drawable.ic_04, R.drawable.ic_05,
				R.drawable.ic_06, R.drawable.ic_07, R.drawable.ic_08,
				R.drawable.ic_09, R.drawable.ic_10 };
		this.categoryBeans = categoryBeans;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A reply without a list shows an empty grid.
		return categoryBeans == null ? 0 : categoryBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHub viewHub;
		// A recycled cell already carries its ViewHub in the tag, set when it was first inflated.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.category_item, null);
			viewHub = new ViewHub(convertView);
			convertView.setTag(viewHub);
		} else {
			viewHub = (ViewHub) convertView.getTag();
		}
		CategoryBean cb = categoryBeans.get(position);
		viewHub.img.setImageResource(drawables[position % drawables.length]);
		viewHub.txt.setText(cb.getTitle());
		return convertView;
	}

	/**
	 * Caches the icon and label views of one cell; static so it holds no reference to the adapter.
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
