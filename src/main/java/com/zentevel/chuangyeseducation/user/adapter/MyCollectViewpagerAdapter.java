/*
 * Supplies a view pager with three collection pages built once in the constructor: HotOfIndexAct,
 * SthOfIndexAct and MyEventOfIndexAct at positions 0, 1 and 2. Each gets a type argument of 1, 2
 * or 3 in that order, and the pager's position indexes the list directly. Returning POSITION_NONE
 * makes the pager rebuild every page whenever the data set is reported changed.
 */
package com.zentevel.chuangyeseducation.user.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.zentevel.chuangyeseducation.index.act.HotOfIndexAct;
import com.zentevel.chuangyeseducation.index.act.SthOfIndexAct;
import com.zentevel.chuangyeseducation.index.srv.IIndexSrv;
import com.zentevel.chuangyeseducation.user.act.MyEventOfIndexAct;

import java.util.ArrayList;
import java.util.List;

public class MyCollectViewpagerAdapter extends FragmentStatePagerAdapter{

	private List<Fragment> fragments;
	public MyCollectViewpagerAdapter(FragmentManager fm) {
		super(fm);
		fragments = new ArrayList<Fragment>();
		
		HotOfIndexAct hotOfIndexAct = new HotOfIndexAct();
		Bundle b1 = new Bundle();
		// Only the first page also gets the collection tag, passed as a string.
		b1.putString("tag", String.valueOf(IIndexSrv.TAG_MYCOLLECT));
		b1.putString("type", "1");
		hotOfIndexAct.setArguments(b1);
		
		fragments.add(hotOfIndexAct);
		
		SthOfIndexAct sthOfIndexAct = new SthOfIndexAct();
		Bundle b2 = new Bundle();
		b2.putString("type", "2");
		sthOfIndexAct.setArguments(b2);
		fragments.add(sthOfIndexAct);
		
		MyEventOfIndexAct eventOfIndexAct = new MyEventOfIndexAct();
		Bundle b3 = new Bundle();
		b3.putString("type", "3");
		eventOfIndexAct.setArguments(b3);
		fragments.add(eventOfIndexAct);
	}
	
	@Override
	public Fragment getItem(int position) {
		// Returns the prebuilt instance; a position outside 0 to 2 throws from the list.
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
