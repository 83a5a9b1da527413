/*
 * Binds a list of ArticleBean items to rows of list_item_normal. Each row shows a picture loaded
 * from the fixed host path plus the bean's picPath, the short title, and author and origin blocks
 * built from semicolon-separated fields. Rows are reused through convertView, with an IndexViewHub
 * holder kept in each view's tag. setDataSource swaps in a new list and redraws.
 */
package com.zentevel.chuangyeseducation.index.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.index.bean.ArticleBean;
import com.zentevel.chuangyeseducation.utils.ImageLoaderUtil;

import java.util.List;

/**
 * 首页适配器
 * 
 */
public class IndexHotListAdapter extends BaseAdapter {

	/**
	 * Read directly by getCount, getItem and getView, so it must not be null.
	 */
	private List<ArticleBean> articleBeans;
	private ImageLoaderUtil imageloader;
	private Context context;

	public IndexHotListAdapter(Context context, List<ArticleBean> articleBeans) {
		this.articleBeans=articleBeans;
		this.context=context;
		imageloader = ImageLoaderUtil.getInstance(context);
	}
	public void setDataSource(List<ArticleBean> articleBeans){
		this.articleBeans=articleBeans;
		// Makes the attached list view re-read the count and rebind its visible rows from the new
		// list.
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return articleBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return articleBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IndexViewHub indexViewHub;
		// A reused view must carry the holder set here, because the else branch casts its tag
		// without checking.
		if(convertView==null){
			convertView = View.inflate(context, R.layout.list_item_normal,
					null);
			indexViewHub=new IndexViewHub(convertView);
			convertView.setTag(indexViewHub);
		}else {
			indexViewHub=(IndexViewHub) convertView.getTag();
		}
		ArticleBean articleBean = articleBeans.get(position);
		imageloader.display(indexViewHub.img, "http://app-host.example/audioCourse/"+articleBean.getPicPath());
		indexViewHub.title.setText(articleBean.getShortTitle());

		String author = articleBean.getAuthor();
		String origin = articleBean.getOrigin();
		// Both fields must be non-null. Split drops trailing empty pieces, so "a;b;" gives two
		// authors.
		String[] authors = author.split(";");
		String[] origins = origin.split(";");
		String authorText = "";
		String originText = "";
		// Author i pairs with origin i. For authors "a; ;b" and origins "x;z;y", the blank author
		// skips index 1 entirely, which gives authorText "a\nb" and originText "x\ny".
		for (int i = 0; i < authors.length; i++) {
			if (authors[i] == null || authors[i].trim().equals("")) {// 跳过空作者
				continue;
			}
			if (authorText.equals("")) {
				authorText += authors[i];
			} else {
				authorText += "\n" + authors[i];
			}
			// When origins run out, no origin line is added, so originText ends with fewer lines
			// than authorText.
			if (i < origins.length) {
				// A blank origin takes its line as a space, so later origins stay on the same line as
				// their author.
				if (origins[i] == null || origins[i].trim().equals("")) {
					originText += originText.equals("") ? " " : "\n ";
				} else {
					if (originText.equals("")) {
						originText += origins[i];
					} else {
						originText += "\n" + origins[i];
					}

				}
			}
		}
		indexViewHub.txtAuthor.setText(authorText);
		indexViewHub.txtOrgin.setText(originText);
		return convertView;
	}
	  static  class IndexViewHub{
		  private TextView title,desc;
		  private TextView txtAuthor,txtOrgin;
		  private ImageView img;
		public IndexViewHub(View v) {
			img=(ImageView) v.findViewById(R.id.img);
			title = (TextView) v.findViewById(R.id.title);
			desc = (TextView) v.findViewById(R.id.desc);
			txtAuthor=(TextView) v.findViewById(R.id.author);
			txtOrgin=(TextView) v.findViewById(R.id.orgin);
		}
	}
}
