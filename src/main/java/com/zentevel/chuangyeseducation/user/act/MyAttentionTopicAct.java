/*
 * Shows the topics the user follows by hosting TopicListFragment with the attention type and the
 * current location, under a title bar with a back action.
 */
package com.zentevel.chuangyeseducation.user.act;

import android.os.Bundle;

import cn.garvovio.framework.view.ZMFragmentActivity;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.communion.act.TopicListFragment;
import com.zentevel.chuangyeseducation.main.act.CustomerApplication;
import com.zentevel.chuangyeseducation.utils.SimpleTitleBarAdapter;

import roboguice.inject.ContentView;

/**
 * 我的关注-话题
 *
 */
@ContentView(R.layout.framelayout)
public class MyAttentionTopicAct extends ZMFragmentActivity {
	
	 private SimpleTitleBarAdapter titleBar;
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 titleBar = new SimpleTitleBarAdapter(this, "我的关注");
	     titleBar.showLeft(new SimpleTitleBarAdapter.DefaultGobackRunnable(this));
	        
	     TopicListFragment topicListFragment = new TopicListFragment();
	     Bundle toBundle = new Bundle();
		// 我关注的话题
		toBundle.putInt("TYPE_FLAG", TopicListFragment.TYPE_BY_ATTENTION);
		    // Longitude and latitude are passed as strings from CustomerApplication.mLocation.
		    // mLocation must be non-null when this screen opens, or these calls throw.
		    toBundle.putString("TYPE_LN", String.valueOf(CustomerApplication.mLocation.getLongitude()));
		    toBundle.putString("TYPE_LA", String.valueOf(CustomerApplication.mLocation.getLatitude()));
	        
	        // The arguments are attached before the transaction commits, so the fragment can read
	        // them when it is created.
	        topicListFragment.setArguments(toBundle);
	        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, topicListFragment).commit();
	}

	@Override
	public void initObservers() {
		
	}

}
