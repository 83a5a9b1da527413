/*
 * Feeds a ViewPager from a fixed list of fragments, so page count and order come only from the
 * constructor.
 */
package com.zentevel.chuangyeseducation.message.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zentevel.chuangyeseducation.message.act.BulletinListAct;
import com.zentevel.chuangyeseducation.message.act.MessageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * MessageFrameAct's two fixed pages: 0 private messages, 1 bulletins. The fragments are built once,
 * here.
 */
public class MessageFrameViewpagerAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> fragments = new ArrayList<Fragment>();

	public MessageFrameViewpagerAdapter(FragmentManager fm) {
		super(fm);
		fragments.add(new MessageFragment());
		fragments.add(new BulletinListAct());
	}

	@Override
	public Fragment getItem(int position) {
		// Returns the same instance for a position every time; any position other than 0 or 1
		// throws from the list.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
