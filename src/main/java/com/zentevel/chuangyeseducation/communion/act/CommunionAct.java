package com.zentevel.chuangyeseducation.communion.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cn.garvovio.framework.proxy.ServiceFactory;
import cn.garvovio.framework.view.ZMFragment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.communion.adapter.CategoryAdapter;
import com.zentevel.chuangyeseducation.communion.bean.AllCategory;
import com.zentevel.chuangyeseducation.communion.bean.ParamsBean;
import com.zentevel.chuangyeseducation.communion.observer.IRefresh;
import com.zentevel.chuangyeseducation.communion.srv.ITopicSrv;
import com.zentevel.chuangyeseducation.communion.srv.TopicSrv;
import com.zentevel.chuangyeseducation.main.act.CustomerApplication;
import com.zentevel.chuangyeseducation.user.act.LoginAct;
import com.zentevel.chuangyeseducation.user.util.LoginUtil;
import com.google.inject.Inject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import roboguice.inject.InjectView;

/**
 * Fragment hosting two topic lists (newest and nearby) above a category grid; it is also the
 * location listener, since the lists need coordinates before the first tab is shown.
 */
public class CommunionAct extends ZMFragment implements RadioGroup.OnCheckedChangeListener,
		BDLocationListener {


	@InjectView(R.id.navGroup)
	private RadioGroup navGroup;
	
	private BDLocation location;
	
	//该fragment表示显示距离
	@Inject
	private TopicListFragment topicDistanceFragment ;
	
	@Inject
	private TopicListFragment topicNewFragment;
	
	
	/**标签的显示类型*/
	
	@InjectView(R.id.gridView)
	private GridView gridView;
	
	@InjectView(R.id.btnBack)
	private ImageView btnBack;
	
	private ITopicSrv topicSrv;
	
	private CategoryAdapter mAdapter;
	
	private AllCategory mCategory;
	
	private Fragment currentFragment;
	
	@Override
	public void initObservers() {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.communion_frame_layout;
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		navGroup.setOnCheckedChangeListener(this);
		initGridView();
		topicSrv = ServiceFactory.newInstance(this, TopicSrv.class);
		setGridViewVisible(true);
		// The first tab is checked only once a location exists, either cached on the application
		// or delivered later to onReceiveLocation; onCheckedChanged reads location and shows no
		// list before that.
		if(CustomerApplication.mLocation == null){
			((CustomerApplication)getActivity().getApplication()).addLocationListener(this);
			((CustomerApplication)getActivity().getApplication()).startLocationScan();
			createLoading("正在获取位置信息..", getActivity(), true,false);
		}else{
			location = CustomerApplication.mLocation;
			navGroup.check(R.id.btnNewest);
		}
		loadCategory();
	}
	
	private void initGridView(){
		mAdapter = new CategoryAdapter(getActivity());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 5 opens the full project list in MoreTypeAct instead of filtering, so
				// the grid's sixth cell acts as "more"; the tap does nothing until categories have
				// loaded.
				if(position == 5){
					Intent it = new Intent(getActivity(), MoreTypeAct.class);
					if(mCategory != null){
						it.putExtra("projectTypeList", (ArrayList<ParamsBean>)mCategory.getProject());
						startActivityForResult(it, 0);
					}
				}else{
					// Grid taps search both lists with type "2", while a pick returned from
					// MoreTypeAct uses "1", so both fragments stay on the same filter whichever
					// tab is shown.
					ParamsBean pb = (ParamsBean) gridView.getAdapter().getItem(position);
					if(pb == null)	// a blank cell: fewer than five categories came
						return;
					topicDistanceFragment.onSearch("2", String.valueOf(pb.getId()));
					topicNewFragment.onSearch("2",String.valueOf(pb.getId()));
					setGridViewVisible(false);
					btnBack.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	@OnClick(R.id.btnBack)
	public void onBtnBack(View v){
		setGridViewVisible(true);
		btnBack.setVisibility(View.GONE);
		// Both lists took the filter, so both drop it (a list not yet shown loads when first shown).
		topicDistanceFragment.onSearch(null, null);
		topicNewFragment.onSearch(null, null);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data or a missing "paramBean" extra, as when MoreTypeAct is closed without a
		// choice, leaves the grid and the current filter unchanged.
		if(data != null){
			ParamsBean pb = (ParamsBean) data.getSerializableExtra("paramBean");
			if(pb != null){
				topicDistanceFragment.onSearch("1", String.valueOf(pb.getId()));
				topicNewFragment.onSearch("1", String.valueOf(pb.getId()));
				setGridViewVisible(false);
				btnBack.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void loadCategory(){
		topicSrv.loadAllCategory();
	} 
	
	/**
	 * Called with the category result from topicSrv; a null result changes nothing, and one
	 * without a category list is kept in mCategory but leaves the grid as it was.
	 */
	public void loadAllCategory(AllCategory all){
		if(all != null){
			mCategory = all;
			if(all.getCategory() != null){
				mAdapter.setDataSource(all.getCategory());
				gridView.setAdapter(mAdapter);
				// Column width is one sixth of the screen width, e.g. 1080 px gives 180 px per
				// column.
				gridView.setColumnWidth(this.getResources().getDisplayMetrics().widthPixels/6);
			}
		}
	}
	
	public void setGridViewVisible(boolean visible){
		gridView.setVisibility(visible == true ? View.VISIBLE : View.GONE);
	}
	
	@OnClick(R.id.btnRefresh)
	public void onRefresh(View v){
		setGridViewVisible(true);
		if(currentFragment != null)	// no list is shown before the first location fix
			((IRefresh)currentFragment).clear("refresh");
	}
	
	
	
	@OnClick(R.id.btnEdit)
	public void onBtnEdit(View v){
		 // Marks that the user left to pick categories, so onResume does what back does on return.
		 backFromEdit = true;
		if(LoginUtil.isLogining(getActivity())){
			Intent intent = new Intent(getActivity(), SelectCategoryAct.class);
			startActivity(intent);
		}else{
			startActivity(new Intent(getActivity(), LoginAct.class));
		}
	}

	/**
	 * Hides rather than removes the previous fragment, so each list keeps its state; a fragment is
	 * added only the first time it is shown, and switching to the current one does nothing.
	 */
	private void switchTo(Fragment from,Fragment to){
		if(currentFragment != to){
		   if(from == null){
			  getFragmentManager().beginTransaction().add(R.id.container, to).commit(); 
		   }else if(!to.isAdded()){
			   
			   getFragmentManager().beginTransaction().hide(from).add(R.id.container, to).commit();
	
		   }else{
			   getFragmentManager().beginTransaction().hide(from).show(to).commit(); 
		   }
	       currentFragment = to;
		}
	}
	
	
	public void switchTo(Fragment to){
		
		switchTo(currentFragment, to);
	}
	

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// A tab tapped before the first fix (its dialog cancelled) waits for it: the fix opens Newest.
		if(location == null)
			return;
		Bundle bundle = new Bundle();
		switch (checkedId) {
			case R.id.btnNear:
				
				group.setBackgroundResource(R.drawable.tab_right);
				bundle.putInt("TYPE_FLAG", TopicListFragment.TYPE_BY_DISTANCE);
				// Arguments can be set only before the fragment is added, so the bundle reaches
				// the fragment only on its first show.
				if(!topicDistanceFragment.isAdded()){
					topicDistanceFragment.setArguments(bundle);
					bundle.putString("TYPE_LN", location.getLongitude() + "");
					bundle.putString("TYPE_LA", location.getLatitude() + "");
				}
				switchTo(topicDistanceFragment);
				break;

			case R.id.btnNewest:
				bundle.putInt("TYPE_FLAG", TopicListFragment.TYPE_BY_TIME);
				bundle.putString("TYPE_LN", location.getLongitude() + "");
				bundle.putString("TYPE_LA", location.getLatitude() + "");
				if(!topicNewFragment.isAdded()){
					topicNewFragment.setArguments(bundle);
				}
				group.setBackgroundResource(R.drawable.tab_left);
				switchTo(topicNewFragment);
				break;
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if(location != null){
			// Only the first fix closes the loading dialog and opens the Newest tab; later fixes
			// just replace the stored location.
			if(this.location == null){
				closeLoading();
				this.location = location;
				// A tab tapped before the fix is checked without its list, so the check starts over.
				navGroup.clearCheck();
				navGroup.check(R.id.btnNewest);
			}
			this.location = location;
			((CustomerApplication)getActivity().getApplication()).stopLocationScan();
		}
	}
	
	private boolean backFromEdit;
	
	@Override
	public void onResume() {
		super.onResume();
		// Only the first resume after the edit button does what back does: the grid shows and both
		// lists drop the category filter; a filter picked later stays.
		if(backFromEdit){
			backFromEdit = false;
			onBtnBack(null);
		}
		MobclickAgent.onResume(getActivity());
		MobclickAgent.onPageStart("CommunionAct");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
		MobclickAgent.onPageEnd("CommunionAct");
	}

}
