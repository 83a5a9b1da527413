/*
 * Lets the user pick one project tag and one type tag before writing a post. onCreate asks
 * topicSrv for every category, and loadAllCategory fills the project grid from getProject and the
 * type grid from getCategory, each with a GridViewAdapter that marks the tapped cell. btnSubmit
 * reads the marked item of each grid, passes their ids as the category1 and category2 extras to
 * PublishTopicAct and closes this screen.
 */
package com.zentevel.chuangyeseducation.communion.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import cn.garvovio.framework.proxy.ServiceFactory;
import cn.garvovio.framework.view.ZMActivity;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.communion.adapter.GridViewAdapter;
import com.zentevel.chuangyeseducation.communion.bean.AllCategory;
import com.zentevel.chuangyeseducation.communion.bean.ParamsBean;
import com.zentevel.chuangyeseducation.communion.srv.ITopicSrv;
import com.zentevel.chuangyeseducation.communion.srv.TopicSrv;
import com.zentevel.chuangyeseducation.utils.NetworkIntercept;
import com.zentevel.chuangyeseducation.utils.SimpleTitleBarAdapter;
import com.zentevel.chuangyeseducation.utils.ToastUtil;
import com.zentevel.chuangyeseducation.view.CustomerGridView;
import com.lidroid.xutils.view.annotation.event.OnClick;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.select_category_layout)
public class SelectCategoryAct extends ZMActivity {

	@InjectView(R.id.gridType)
	private CustomerGridView gridType;
	
	@InjectView(R.id.gridProject)
	private CustomerGridView gridProject;
	
	private SimpleTitleBarAdapter simpleTitleBarAdapter;
	
	private ITopicSrv topicSrv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// NetworkIntercept is passed here as well, as in PublishTopicAct, unlike the service built
		// in CommunionAct.
		topicSrv = ServiceFactory.newInstance(this, TopicSrv.class,new NetworkIntercept());
		simpleTitleBarAdapter = new SimpleTitleBarAdapter(this, "说说");
		simpleTitleBarAdapter.showLeft(new SimpleTitleBarAdapter.DefaultGobackRunnable(this));
		// The reply arrives in loadAllCategory; until then neither grid has an adapter.
		topicSrv.loadAllCategory();
	}
	
	@Override
	public void initObservers() {
	}

	/**
	 * Both grids use GridViewAdapter, whose check marks the tapped item; the selection is read
	 * back in btnSubmit. A failed request answers with an AllCategory without lists, which
	 * leaves both grids empty.
	 */
	public void loadAllCategory(AllCategory all){
		// Both lists must be present, so one missing list leaves both grids unset.
		if(all != null && all.getProject() != null && all.getCategory() != null){
			gridProject.setAdapter(new GridViewAdapter(this, all.getProject()));
			gridProject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					GridViewAdapter ga = (GridViewAdapter) gridProject.getAdapter();
					// Tapping a cell only marks it in the adapter; nothing is sent until the
					// submit button.
					ga.check(position);
				}
			});
			gridType.setAdapter(new GridViewAdapter(this,all.getCategory()));
			gridType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					GridViewAdapter ga = (GridViewAdapter) gridType.getAdapter();
					ga.check(position);
				}
			});
		}
	}
	
	
	@OnClick(R.id.btnSubmit)
	public void btnSubmit(View v){
		// These are null when loadAllCategory has not set the grids, which the checks below treat
		// like no selection.
		GridViewAdapter proAdapter = (GridViewAdapter) gridProject.getAdapter();
		GridViewAdapter typeAdapter = (GridViewAdapter) gridType.getAdapter();
		// getSelectItem returns null when nothing is checked, which blocks submission with a
		// prompt for the missing tag; so do grids the categories have not (or not yet) filled.
		ParamsBean proBean = proAdapter == null ? null : proAdapter.getSelectItem();
		ParamsBean typeBean = typeAdapter == null ? null : typeAdapter.getSelectItem();
		if(proBean == null){
			ToastUtil.showShort(getApplicationContext(), "必须选择一个项目标签",Gravity.CENTER);
		}else if(typeBean == null){
			ToastUtil.showShort(getApplicationContext(), "必须选择一个类别标签",Gravity.CENTER);
		}else{
			Intent intent = new Intent(this,PublishTopicAct.class);
			// Ids are turned into strings because PublishTopicAct reads both extras as String
			// fields.
			intent.putExtra("category1", proBean.getId()+"");
			intent.putExtra("category2", typeBean.getId()+"");
			startActivity(intent);
			// Finishing here means leaving PublishTopicAct returns past this screen, to the one
			// that opened it.
			finish();
		}
		
	}
	
	
}
