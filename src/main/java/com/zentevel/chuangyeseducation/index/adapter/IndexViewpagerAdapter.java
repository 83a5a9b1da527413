/*
 * Supplies the index pager with four fragments built once in the constructor, and list order is
 * page order.
 */
package com.zentevel.chuangyeseducation.index.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zentevel.chuangyeseducation.index.act.EventOfIndexAct;
import com.zentevel.chuangyeseducation.index.act.HotOfIndexAct;
import com.zentevel.chuangyeseducation.index.act.SthOfIndexAct;
import com.zentevel.chuangyeseducation.index.act.TopOfIndexAct;
import com.zentevel.chuangyeseducation.index.srv.IIndexSrv;

import java.util.ArrayList;
import java.util.List;

public class IndexViewpagerAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> fragments = new ArrayList<Fragment>();

	public IndexViewpagerAdapter(FragmentManager fm) {
		super(fm);
		fragments.add(new TopOfIndexAct());
		HotOfIndexAct fragment = new HotOfIndexAct();
		Bundle b = new Bundle();
		// Only the second page gets the "tag" argument, set to IIndexSrv.TAG_HOT before the pager
		// attaches the fragment.
		b.putString("tag", IIndexSrv.TAG_HOT);
		fragment.setArguments(b);
		fragments.add(fragment);
		fragments.add(new SthOfIndexAct());
		fragments.add(new EventOfIndexAct());
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells the pager that every page is gone after notifyDataSetChanged, so it
		// removes the pages and re-adds them from getItem instead of keeping their old places.
		return POSITION_NONE;
	}

}
