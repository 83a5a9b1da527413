/*
 * Feeds an expandable list in which each group row is a topic and each child row is one of its
 * comments. A topic with more than three comments first shows three of them plus a load-more row.
 * Tapping that row records the group in hasExpand and refreshes the list, so every comment is then
 * reported. Group rows show the poster's avatar, distance, labels, shortened content and counters.
 * Their click handlers send actions to the host fragment, or open the login screen when no user is
 * logged in.
 */
package com.zentevel.chuangyeseducation.communion.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garvovio.framework.utils.StringUtils;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.communion.act.TopicListFragment;
import com.zentevel.chuangyeseducation.communion.bean.CommentBean;
import com.zentevel.chuangyeseducation.communion.bean.TopicInfoBean;
import com.zentevel.chuangyeseducation.communion.srv.ITopicOpt;
import com.zentevel.chuangyeseducation.user.act.LoginAct;
import com.zentevel.chuangyeseducation.user.util.LoginUtil;
import com.zentevel.chuangyeseducation.utils.ImageLoaderUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class TopicExpandableAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<TopicInfoBean> topicBeans;
	/**
	 * Both maps are keyed by group position, not topic id. SparseBooleanArray.get returns false
	 * for a missing key, so every group starts not expanded. Nothing shown here clears either map.
	 */
	private SparseBooleanArray hasMore, hasExpand;
	
	/**
	 * These are the child view types; they must stay within 0 to getChildTypeCount() - 1, which is
	 * 0 and 1.
	 */
	private final int HASMORE = 0, NORMAL = 1;
	private ImageLoaderUtil imageLoader;
	/**
	 * The click handlers cast this to TopicListFragment, so any other object makes those clicks
	 * throw ClassCastException.
	 */
	private Object host;
	private ITopicOpt topicOpt;
	
	public TopicExpandableAdapter(Object host, Context context,
			List<TopicInfoBean> topicBeans) {
		this.host = host;
		this.context = context;
		this.topicBeans = StringUtils.dealNull(topicBeans);
		this.imageLoader = ImageLoaderUtil.getInstance(context);
		hasMore = new SparseBooleanArray();
		hasExpand = new SparseBooleanArray();
	}

	@Override
	public int getGroupCount() {
		return topicBeans.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int size = topicBeans.get(groupPosition).getCommentlist().size();
		// With more than three comments and the group not yet expanded, only four rows are
		// reported: three comments plus the load-more row, on every call. For example, 7 comments
		// give 4 rows. Setting hasMore here is what lets getChildType mark row 3 as the load-more row.
		if (!hasExpand.get(groupPosition) && size > 3) {
			// 大于3
			size = 4;
			hasMore.put(groupPosition, true);
		}
		return size;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return topicBeans.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return topicBeans.get(groupPosition).getCommentlist()
				.get(childPosition);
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
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ParentView parentView;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.toplist_parent_item,
					null);
			parentView = new ParentView(convertView);
			convertView.setTag(parentView);
		} else {
			parentView = (ParentView) convertView.getTag();
		}
		// 赋值数据到父View

		final TopicInfoBean group = (TopicInfoBean) getGroup(groupPosition);
		final String userImg = group.getUserImg();
		// A null image URL shows the default drawable. Because the view is reused, this line is
		// needed to clear the previous row's avatar. An image path that does not start with "http"
		// gets the media host prefixed; this test also accepts "https" URLs.
		if (userImg!=null) {
			if (userImg.startsWith("http")) {
				imageLoader.displayWithAngle(parentView.img,group.getUserImg(),10);
			} else {
				
				imageLoader.displayWithAngle(parentView.img,"http://media.example/audioCourse/"+group.getUserImg(),10);
			}
		}else{
			parentView.img.setImageResource(R.drawable.audio_default);
		}
		parentView.txtName.setText(group.getUserName());
		

		// The formatted distance is written first and then overwritten by the unknown-distance
		// text when needed, so this order must be kept. For example, 6,500,000 m first becomes
		// "6500km" and is then replaced.
		parentView.txtDistance.setText(formatWithKm(group.getDistance()));
		parentView.txtCity.setText(group.getMemo());
		if(group.getDistance()>6000000){
			parentView.txtDistance.setText("距离未知");
		}
		if("位置未知".equals(group.getMemo())){
			parentView.txtDistance.setText("距离未知");
		}
		
		// A recycled row keeps no other topic's text or toggle.
		parentView.txtContent.setText("");
		parentView.txtContent.setOnClickListener(null);
		parentView.txtContent.setClickable(false);
		if (null != group.getContent() && !group.getContent().equals("")) {
			// Content of 200 characters or more is cut to its first 200 characters. It is then
			// passed through Html.fromHtml together with the expand tag, so the content is read as
			// HTML. Shorter content is set as plain text.
			if (group.getContent().length()>=200) {
			final	String temp_content = group.getContent().substring(0, 200);
				parentView.txtContent.setText(Html.fromHtml(temp_content +
					    " <small><font color='#e6c64b'>[全文...]</font></small>"));
				parentView.txtContent.setOnClickListener(new OnClickListener() {
					// Each row's own toggle: whether this row shows the full text.
					private boolean isClicked = false;
					@Override
					public void onClick(View v) {
						// Each tap flips between the full text with a collapse tag and the
						// 200-character cut.
						if(!isClicked){
							isClicked = true;
						((TextView)v).setText(Html.fromHtml(group.getContent() +
							    " <small><font color='#e6c64b'>[收起]</font></small>"));
						}else{
							isClicked = false;
							((TextView)v).setText(Html.fromHtml(temp_content +
							    " <small><font color='#e6c64b'>[全文...]</font></small>"));	
						}
					}
				});
			}else{
				parentView.txtContent.setText(group.getContent());
			}	
		}

		String category1 = group.getCategory1();
		String category2 = group.getCategory2();
		// Empty labels are hidden rather than left as they are, so a reused row cannot show
		// another topic's category.
		if (!TextUtils.isEmpty(category1)) {
			parentView.txtLabel1.setVisibility(View.VISIBLE);
			parentView.txtLabel1.setText(category1);
		} else {
			parentView.txtLabel1.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(category2)) {
			parentView.txtLabel2.setVisibility(View.VISIBLE);
			parentView.txtLabel2.setText(category2);
		} else {
			parentView.txtLabel2.setVisibility(View.GONE);
		}

		parentView.txtTime.setText(group.getIssueTime());
		// Appending an empty string turns the count into text for setText.
		parentView.txtNumOfCollect.setText(group.getFocusCount() + "");
		parentView.txtNumOfPinglun.setText(group.getCommentCount() + "");

		// Listeners are rebuilt on every bind so that they capture this row's group, not the topic
		// the reused view showed before.
		parentView.txtNumOfCollect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 参加
				((TopicListFragment) host).focus(group.getId() + "");
			}
		});
		parentView.txtNumOfPinglun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 评论
				if (LoginUtil.isLogining(context)) {
					// Comment type 1 carries the topic id and attaches the comment to this topic.
					CommentBean cb = new CommentBean();
					cb.setUserId(LoginUtil.getUserBean(context).getUserId());
					cb.setCommentType(1);
					cb.setTopicInfoId(group.getId());
					((TopicListFragment) host).showCommentDialog(cb);
				} else {
					context.startActivity(new Intent(context, LoginAct.class));
				}
			}
		});
		parentView.btnMessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginUtil.isLogining(context)) {
					CommentBean cb = new CommentBean();
					// Comment type 3 sets the topic poster as answerUserId and no topic id, for
					// the message button.
					cb.setCommentType(3);
					cb.setUserId(LoginUtil.getUserBean(context).getUserId());
					cb.setAnswerUserId(group.getUserId());
					((TopicListFragment) host).showCommentDialog(cb);
				} else {
					context.startActivity(new Intent(context, LoginAct.class));
				}
			}
		});
		return convertView;

	}

	/**
	 * 不小于1000米时利用千米显示，否则利用米显示
	 * 
	 * @param distance
	 *            距离，单位米
	 */
	private String formatWithKm(double distance) {
		StringBuffer sb = new StringBuffer();
		// The pattern "0" rounds to a whole number with DecimalFormat's default half-even
		// rounding. So 2500 m gives 2.5 and then "2km", 3500 m gives "4km", and 999.6 m stays
		// under 1000 and prints "1000m".
		DecimalFormat df = new DecimalFormat("0");
		if (distance >= 1000) {
			sb.append(df.format(distance / 1000)).append("km");
			return sb.toString();
		} else {
			sb.append(df.format(distance)).append("m");
			return sb.toString();
		}
	}
	
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Only NORMAL rows reuse convertView. The load-more row below is inflated again on every
		// call, whatever convertView holds.
		if (getChildType(groupPosition, childPosition) == NORMAL) {
			ChildrenView childView;
			if (convertView == null) {
				// 加载子布局顾名思义adapter中的英文变量childView，从而复用convertView.
				convertView = View.inflate(context, R.layout.topic_child_item,
						null);
				childView = new ChildrenView(convertView);
				convertView.setTag(childView);
			} else {
				childView = (ChildrenView) convertView.getTag();
			}

			CommentBean cb = (CommentBean) getChild(groupPosition,
					childPosition);
			String answerUserName = cb.getAnswerUser();
			// With no answered user the line reads "name:content"; otherwise it reads
			// "name@answered:content". In both cases the names and content are passed through
			// Html.fromHtml.
			if (TextUtils.isEmpty(answerUserName)) {
				String html = "<font color='#e6c64b'>%1$s</font>:%2$s";
				childView.txtName.setText(Html.fromHtml(String.format(html,
						cb.getUserName(), cb.getContent())));
			} else {
				String html = "<font color='#e6c64b'>%1$s</font>@<font color='#e6c64b'>%2$s</font>:%3$s";
				childView.txtName.setText(Html.fromHtml(String.format(html,
						cb.getUserName(), answerUserName, cb.getContent())));
			}
			childView.txtTime.setText(cb.getIssueTime());
			childView.txtLocation.setText(cb.getCity());
		} else {
			convertView = View.inflate(context, R.layout.loadmore_layout, null);
			View btn = convertView.findViewById(R.id.btnLoadmore);
			btn.setTag(groupPosition);
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// After this, getChildrenCount returns the full comment count and getChildType
					// returns NORMAL for row 3, so the refresh replaces the load-more row with the
					// fourth comment.
					hasExpand.put(groupPosition, true);
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// A row is the load-more row only at index 3, and only when getChildrenCount has capped
		// this group and it has not yet been expanded.
		return (hasMore.get(groupPosition) && !hasExpand.get(groupPosition)
				&& childPosition == 3) ? HASMORE : NORMAL;
	}

	@Override
	public int getChildTypeCount() {
		return 2;
	}

	/**
	 * Caches the comment row's views in the row's tag, so reused rows skip findViewById.
	 */
	static class ChildrenView {
		TextView txtName/* 姓名 */, txtTime/* 时间 */, txtLocation/* 位置 */;

		public ChildrenView(View view) {
			txtName = (TextView) view.findViewById(R.id.txtName);
			txtTime = (TextView) view.findViewById(R.id.txtTime);
			txtLocation = (TextView) view.findViewById(R.id.txtLocation);
		}
	}

	/**
	 * Holds the topic row's views. btnMessage is read as a TextView, so the layout's btnMessage
	 * must be a TextView or one of its subclasses.
	 */
	static class ParentView {
		ImageView img;
		TextView txtName/* 姓名 */, txtDistance/* 距离 */, txtCity/* 地点 */, txtLabel1/*
																								 * 标签1
																								 * ，姓名后面的标签
																								 */
		, txtLabel2/* 标签2 */, txtContent/* 内容 */, txtTime/* 时间 */,
				txtNumOfCollect/* 收藏总数 */, txtNumOfPinglun/* 评论总数 */,
				 btnMessage/* 私信 */;
		public ParentView(View view) {
			img = (ImageView) view.findViewById(R.id.img);
			txtName = (TextView) view.findViewById(R.id.txtName);
			txtDistance = (TextView) view.findViewById(R.id.txtDistance);
			txtCity = (TextView) view.findViewById(R.id.txtCity);
			txtLabel1 = (TextView) view.findViewById(R.id.txtLabel1);
			txtLabel2 = (TextView) view.findViewById(R.id.txtLabel2);
			txtContent = (TextView) view.findViewById(R.id.txtContent);
			txtTime = (TextView) view.findViewById(R.id.txtTime);
			txtNumOfCollect = (TextView) view.findViewById(R.id.txtNumOfCollect);
			txtNumOfPinglun = (TextView) view.findViewById(R.id.txtNumOfPinglun);
			btnMessage = (TextView) view.findViewById(R.id.btnMessage);
		}
	}

	/**
	 * Both arguments must match yyyy-MM-dd, otherwise parse throws ParseException. They are read
	 * in the default time zone. The millisecond gap is divided by 86,400,000 and cut toward zero,
	 * so two dates three days apart give 3. When bdate is earlier than smdate, the result is
	 * negative.
	 */
	public static long daysBetween(String smdate, String bdate)
			throws ParseException {
		long between_days = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		cal.setTime(sdf.parse(smdate));
		long time1 = cal.getTimeInMillis();
		cal.setTime(sdf.parse(bdate));
		long time2 = cal.getTimeInMillis();
		between_days = (time2 - time1) / (1000 * 3600 * 24);
		return between_days;
	}
}
