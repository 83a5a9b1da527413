/*
 * Lists the tags from the "projectTypeList" extra in a grid under a title bar reading "更多" with a
 * back button. A tap marks the cell in the adapter, puts the adapter's selected item into the
 * result with RESULT_OK, and closes the screen.
 */
package com.zentevel.chuangyeseducation.communion.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.garvovio.framework.view.ZMActivity;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.communion.adapter.GridViewAdapter;
import com.zentevel.chuangyeseducation.communion.bean.ParamsBean;
import com.zentevel.chuangyeseducation.utils.SimpleTitleBarAdapter;

import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * Every project tag, for the grid cell "更多" of CommunionAct: the tapped tag goes back to the
 * caller as the extra "paramBean"; going back returns nothing.
 */
@ContentView(R.layout.more_type_layout)
public class MoreTypeAct extends ZMActivity {

	@InjectView(R.id.gridProject)
	private GridView gridProject;

	/**
	 * RoboGuice's InjectExtra treats a missing extra as an error unless the extra is marked
	 * optional.
	 */
	@InjectExtra("projectTypeList")
	private ArrayList<ParamsBean> projectTypeList;

	private SimpleTitleBarAdapter simpleTitleBarAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		simpleTitleBarAdapter = new SimpleTitleBarAdapter(this, "更多");
		// The left button runs the default go-back action, which leaves no result set.
		simpleTitleBarAdapter.showLeft(new SimpleTitleBarAdapter.DefaultGobackRunnable(this));
		gridProject.setAdapter(new GridViewAdapter(this, projectTypeList));
		gridProject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the adapter back from the grid instead of keeping a field for it.
				GridViewAdapter ga = (GridViewAdapter) gridProject.getAdapter();
				// check must run before getSelectItem so that the selection reflects this tap.
				ga.check(position);
				Intent data = new Intent();
				data.putExtra("paramBean", ga.getSelectItem());
				// Setting the result just before finish delivers it to the caller's
				// onActivityResult.
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * Empty: this screen registers no observers.
	 */
	@Override
	public void initObservers() {
	}
}
