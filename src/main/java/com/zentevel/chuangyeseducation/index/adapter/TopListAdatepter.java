/*
 * Shows ArticleBean items as the groups of an expandable list with no children. Each group is a
 * list_item_normal row with a picture from the fixed host path plus picPath, the short title, and
 * author and origin blocks built from semicolon-separated fields so that origin lines sit beside
 * their authors. Group views are reused through convertView with a tag holder, and setDataSource
 * replaces the list and redraws. getCharacterPosition is a standalone static helper that finds
 * where a regex match starts.
 */
package com.zentevel.chuangyeseducation.index.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.index.bean.ArticleBean;
import com.zentevel.chuangyeseducation.utils.ImageLoaderUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 首页适配器
 * 
 */
public class TopListAdatepter extends BaseExpandableListAdapter {

	private List<ArticleBean> articleBeans;
	private ImageLoaderUtil imageloader;
	private Context context;

	public TopListAdatepter(Context context, List<ArticleBean> articleBeans) {
		this.articleBeans = articleBeans;
		this.context = context;
		imageloader = ImageLoaderUtil.getInstance(context);
	}

	public void setDataSource(List<ArticleBean> articleBeans) {
		this.articleBeans = articleBeans;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return articleBeans.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return articleBeans.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		IndexViewHub indexViewHub;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item_normal, null);
			indexViewHub = new IndexViewHub(convertView);
			convertView.setTag(indexViewHub);
		} else {
			indexViewHub = (IndexViewHub) convertView.getTag();
		}
		ArticleBean articleBean = articleBeans.get(groupPosition);
		imageloader.display(indexViewHub.img, "http://app-host.example/audioCourse/"
				+ articleBean.getPicPath());
		indexViewHub.title.setText(articleBean.getShortTitle());

		String author = articleBean.getAuthor();
		String origin = articleBean.getOrigin();
		// Both fields must be non-null. Split drops trailing empty pieces, so trailing blank
		// authors are gone before the skip rule below applies.
		String[] authors = author.split(";");
		String[] origins = origin.split(";");
		String blank = " ";
		String newline = "\n";
		String authorText = "";
		String originText = "";
		for (int i = 0; i < authors.length; i++) {
			// Blank authors at indexes 0 to 2 are kept as lines. For example, authors " ;b" give
			// authorText "  \nb", and the blank first line holds its place.
			if (((authors[i] == null || authors[i].trim().equals("")) && i > 2)) {// 前三个之后的空作者跳过
				continue;
			}
			// The first author that is kept gets a trailing space. If its origin is blank, the
			// continue adds no origin line. For example, authors "a;b" with origins ";y" give
			// authorText "a \nb" and originText "\ny".
			if (authorText.equals("")) {
				authorText += authors[i] + blank;
				if (i < origins.length) {
					if (origins[i] == null || origins[i].trim().equals("")) {
						continue;
					} else {
						originText += origins[i];
					}
				}
			} else {
				// Each later author starts a new line, and a blank origin adds a bare newline so
				// each later origin stays on its author's line.
				authorText += newline + authors[i];
				if (i < origins.length) {
					if (origins[i] == null || origins[i].trim().equals("")) {
						originText += newline;
					} else {
						originText += newline + origins[i];
					}
				}
			}
		}
		indexViewHub.txtAuthor.setText(authorText);
		indexViewHub.txtOrgin.setText(originText);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Inflates a fresh view on each call; with zero children per group, the list has no child
		// rows to ask for.
		return View.inflate(context, R.layout.demo, null);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public static int getCharacterPosition(String string, String regex, int num) {
		// 返回 regex 第 num 次匹配的起始位置
		Matcher matcher = Pattern.compile(regex).matcher(string);
		int count = 0;
		// For "a;b;c", regex ";" and num 2, the second find stops at index 3, which is returned.
		while (matcher.find()) {
			count++;
			if (count == num) {
				break;
			}
		}
		// If there are fewer than num matches, or num is 0 or less, the loop ends on a failed find
		// and start() throws IllegalStateException.
		return matcher.start();
	}

	static class IndexViewHub {
		private TextView title;
		private TextView txtAuthor, txtOrgin;
		private ImageView img;

		public IndexViewHub(View v) {
			img = (ImageView) v.findViewById(R.id.img);
			title = (TextView) v.findViewById(R.id.title);
			txtAuthor = (TextView) v.findViewById(R.id.author);
			txtOrgin = (TextView) v.findViewById(R.id.orgin);
		}
	}
}
