/*
 * Supplies a view pager with two topic pages: position 0 lists the user's own topics and position
 * 1 their replies. Both fragments are created once in the constructor with a type flag plus the
 * current longitude and latitude as strings. The location is read from
 * CustomerApplication.mLocation at construction, so it has to be set beforehand and later moves do
 * not reach these pages. Returning POSITION_NONE makes the pager recreate its pages on every
 * data-set change.
 */
package com.zentevel.chuangyeseducation.user.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.zentevel.chuangyeseducation.communion.act.TopicListFragment;
import com.zentevel.chuangyeseducation.main.act.CustomerApplication;
import com.zentevel.chuangyeseducation.user.act.MyTopicListFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCommunionViewpagerAdapter extends FragmentStatePagerAdapter{

	private List<Fragment> fragments;
	public MyCommunionViewpagerAdapter(FragmentManager fm) {
		super(fm);
		fragments = new ArrayList<Fragment>();
		Bundle bundle = null;
		// 创建我的话题对象
		MyTopicListFragment mine = new MyTopicListFragment();
		// A new Bundle for each fragment keeps their arguments apart even though the variable is
		// reused.
		bundle = new Bundle();
		bundle.putInt("TYPE_FLAG", MyTopicListFragment.TYPE_BY_MINE);
		bundle.putString("TYPE_LN", String
				.valueOf(CustomerApplication.mLocation.getLongitude()));
		bundle.putString("TYPE_LA", String
				.valueOf(CustomerApplication.mLocation.getLatitude()));
		mine.setArguments(bundle);

		// 创建我的回复对象
		TopicListFragment iRepeat = new TopicListFragment();
		bundle = new Bundle();
		bundle.putInt("TYPE_FLAG", TopicListFragment.TYPE_BY_REPEAT);
		bundle.putString("TYPE_LN", String
				.valueOf(CustomerApplication.mLocation.getLongitude()));
		bundle.putString("TYPE_LA", String
				.valueOf(CustomerApplication.mLocation.getLatitude()));
		iRepeat.setArguments(bundle);

		// Insertion order fixes the page order: own topics first, replies second.
		fragments.add(mine);
		fragments.add(iRepeat);
	}
	@Override
	public Fragment getItem(int position) {
		// Position indexes the list directly; anything other than 0 or 1 throws.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
	
	@Override
	public int getItemPosition(Object object) {
	    return PagerAdapter.POSITION_NONE;
	}

}
