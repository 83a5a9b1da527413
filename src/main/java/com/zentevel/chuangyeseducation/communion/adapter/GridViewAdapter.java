/*
 * Lists ParamsBean titles as checkable cells with a single selection. check clears the selection
 * map, marks one position and redraws; getView sets each cell's checked state from that map, and
 * getSelectItem returns the bean at the marked position.
 */
package com.zentevel.chuangyeseducation.communion.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.communion.bean.ParamsBean;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {

	private List<ParamsBean> paramsBean;
	private Context context;
	/**
	 * Maps position to checked; after check it holds exactly one entry.
	 */
	private SparseBooleanArray selectedMap;
	public GridViewAdapter(Context context,List<ParamsBean> paramsBean) {
		this.paramsBean=paramsBean;
		this.context=context;
		selectedMap= new SparseBooleanArray();
	}

	/**
	 * After check(0) then check(2), only position 2 remains marked and is drawn checked.
	 */
	public void check(int position){
		selectedMap.clear();
		selectedMap.put(position, true);
		notifyDataSetChanged();
	}
	
	/**
	 * Returns null when nothing is marked; a marked position past the list's end makes List.get
	 * throw.
	 */
	public ParamsBean getSelectItem(){
		for (int i = 0; i < selectedMap.size(); i++) {
			int key=selectedMap.keyAt(i);
			if(selectedMap.get(key)){
				return paramsBean.get(key);
			}
		}
		return null;
	}
	
	@Override
	public int getCount() {
		return paramsBean.size();
	}

	@Override
	public Object getItem(int position) {
		return paramsBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView view;
		if(convertView==null){
			convertView=View.inflate(context, R.layout.category_grid_item, null);
			view=(CheckedTextView) convertView.findViewById(R.id.txt);
			// The tag holds the CheckedTextView itself, so reused cells need no lookup.
			convertView.setTag(view);
		}else{
			view=(CheckedTextView) convertView.getTag();
		}
		ParamsBean pb=(ParamsBean) getItem(position);
		view.setText(pb.getTitle());
		// Positions absent from the map default to unchecked.
		view.setChecked(selectedMap.get(position, false));
		return convertView;
	}
}
