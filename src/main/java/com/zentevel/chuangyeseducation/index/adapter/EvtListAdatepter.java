/*
 * An expandable-list adapter that shows event articles as groups with no children. Each group row
 * reuses its recycled view through a holder and fills in image, title, sponsor, a reformatted date
 * and the address from the article at that position. setDataSource swaps the whole list and
 * refreshes the view.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 活动日历列表的适配器
 */
public class EvtListAdatepter extends BaseExpandableListAdapter{

	private Context context;

	private List<ArticleBean> articleBeans;

	private ImageLoaderUtil imageloader;

	public EvtListAdatepter(Context context,List<ArticleBean> articleBean){
		this.articleBeans = articleBean;
		this.context = context;
		imageloader = ImageLoaderUtil.getInstance(context);
	}

	/**
	 * The list is replaced, not copied; later changes to the caller's list show up after the next
	 * notify.
	 */
	public void setDataSource(List<ArticleBean> articleBean){
		this.articleBeans = articleBean;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		// One group row per article.
		return articleBeans.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has zero children, so no child rows are shown.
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
		// Every group id is 0, even though hasStableIds returns true.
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
	public View getGroupView(int position, boolean isExpanded, View convertView,
			ViewGroup parent) {
		/**
		 * 工作当中有一些控件的使用，我们尽量能减少对控件的重绘
		 * 我们一般通过调用convertView这个参数，通过判断这个参数是否为null
		 * 如果不为null，证明有convertView已经存在，不必再次创建
		 * 不存在，再次创建
		 */
		IndexViewHub mIndexViewHub;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_item_event, null);
			//初始化控件
			mIndexViewHub = new IndexViewHub(convertView);
			//将mIndexViewHub绑定到convertView
			convertView.setTag(mIndexViewHub);
		} else {
			mIndexViewHub = (IndexViewHub) convertView.getTag();
		}
		ArticleBean articleBean = articleBeans.get(position);
		imageloader.display(mIndexViewHub.img, "http://eduapp.example/audioCourse/"+articleBean.getImgPatch());//给图像赋值
		mIndexViewHub.title.setText(articleBean.getShortTitle());//给简介赋值
		// The sponsor text is shown after a fixed "主办 : " prefix.
		mIndexViewHub.event_organizer.setText("主办 : "+articleBean.getSponsor());//给主办方赋值
		String date = articleBean.getReleaseTime();
		// The date view is set only when the article has a non-empty release time.
		if(date != null && !"".equals(date)){//如果日期信息不为空
			// The release time is expected as "yyyy-MM-dd HH:mm:ss"; if it does not parse, d stays
			// null and the raw text is used.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = null;
			try {
				d = sdf.parse(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			SimpleDateFormat
			sdfs=new SimpleDateFormat("MM月dd日 E");//获取日期和星期
			// If the date fails to parse, d is null and its text is shown as given.
			String dd = d == null ? date : sdfs.format(d);
			
			// The English weekday abbreviations are removed from the formatted text; a weekday
			// name in another locale stays as it is.
			dd=dd.replace("Mon", "");
			dd=dd.replace("Tue", "");
			dd=dd.replace("Wed", "");
			dd=dd.replace("Thu", "");
			dd=dd.replace("Fri", "");
			dd=dd.replace("Sat", "");
			dd=dd.replace("Sun", "");
			date = date.substring(date.length()-4,date.length());//取原始时间串的末尾4位
			if(date.equals("Mon "))dd+="周一";
			if(date.equals("Tue "))dd+="周二";
			if(date.equals("Wed "))dd+="周三";
			if(date.equals("Thu "))dd+="周四";
			if(date.equals("Fri "))dd+="周五";
			if(date.equals("Sat "))dd+="周六";
			if(date.equals("Sun "))dd+="周日";
			mIndexViewHub.event_date.setText(dd);//给日期控件赋值
		}
		mIndexViewHub.event_city.setText(articleBean.getAddress());//给城市信息赋值
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		return View.inflate(context, R.layout.demo, null);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Holds the row's child views, looked up once when the row is inflated and kept in the row's
	 * tag for reuse.
	 */
	static class IndexViewHub{
		private ImageView img;//日历标题图
		private TextView title;//日历简介信息
		private TextView event_organizer;//日历主办信息
		private TextView event_date;//日历举办日期
		private TextView event_city;//日历城市信息

		public IndexViewHub(View view) {
			this.img = (ImageView) view.findViewById(R.id.img);
			this.title = (TextView) view.findViewById(R.id.title);
			this.event_organizer = (TextView) view.findViewById(R.id.event_organizer);
			this.event_date = (TextView) view.findViewById(R.id.event_date);
			this.event_city = (TextView) view.findViewById(R.id.event_city);
		}
	}

}
