/*
 * Opens one category's article list: it sets the title from the CategoryBean extra and fills
 * R.id.fragment with a HotOfIndexAct, whose arguments carry the by-category tag and the category
 * id, both as strings.
 */
package com.zentevel.chuangyeseducation.index.act;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.garvovio.framework.view.ZMFragmentActivity;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.index.bean.CategoryBean;
import com.zentevel.chuangyeseducation.index.srv.IIndexSrv;
import com.lidroid.xutils.view.annotation.event.OnClick;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * description 这个方法是信息列表,用于显示某一类型的信息列表
 * */
@ContentView(R.layout.category_article_layout)
public class ArticleByCategoryAct extends ZMFragmentActivity {
	
	@InjectExtra("typeBean")
	private CategoryBean cb;
	
	@InjectView(R.id.txtTitle)
	private TextView txtTitle;
	
	@OnClick(R.id.imgBack)
	public void onGoback(View view){
		finish();
	}
	
	@Override
	public void initObservers() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the "typeBean" extra; without it cb is null and this line fails.
		txtTitle.setText(cb.getTitle());
		
		HotOfIndexAct hotOfIndexAct = new HotOfIndexAct();
		Bundle b = new Bundle();
		b.putString("tag", String.valueOf(IIndexSrv.TAG_GET_BY_CATEGORY));
		// The category id is stored under the key "articleId", and the embedded fragment reads it
		// under that name.
		b.putString("articleId",String.valueOf(cb.getId()));
		
		hotOfIndexAct.setArguments(b);
		
		// replace, not add, so a single list fragment fills the container.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment, hotOfIndexAct).commit();
	}
}
