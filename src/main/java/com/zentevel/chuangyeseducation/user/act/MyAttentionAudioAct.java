/*
 * Shows the user's on-demand audio list by hosting a HotOfIndexAct fragment in the frame layout,
 * under a title bar with a back action.
 */
package com.zentevel.chuangyeseducation.user.act;

import android.os.Bundle;

import cn.garvovio.framework.view.ZMFragmentActivity;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.index.act.HotOfIndexAct;
import com.zentevel.chuangyeseducation.index.srv.IIndexSrv;
import com.zentevel.chuangyeseducation.utils.SimpleTitleBarAdapter;

import roboguice.inject.ContentView;

@ContentView(R.layout.framelayout)
public class MyAttentionAudioAct extends ZMFragmentActivity {
	
    private SimpleTitleBarAdapter titleBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar = new SimpleTitleBarAdapter(this, "我的点播");
        titleBar.showLeft(new SimpleTitleBarAdapter.DefaultGobackRunnable(this));
        
		 //我的点播列表
        HotOfIndexAct hotOfIndexAct = new HotOfIndexAct();
        Bundle bundle = new Bundle();
        // The fragment gets its list type as a string under the key tag, here
        // IIndexSrv.TAG_ATTENTION passed through String.valueOf. replace swaps out any fragment
        // already in R.id.fragment.
        bundle.putString("tag", String.valueOf(IIndexSrv.TAG_ATTENTION));
        hotOfIndexAct.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, hotOfIndexAct).commit();
	}

	@Override
	public void initObservers() {
		
	}
}
