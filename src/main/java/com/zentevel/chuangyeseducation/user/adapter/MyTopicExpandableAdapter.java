/*
 * Feeds an expandable list whose group rows are topic posts and whose child rows are each topic's
 * comments, with a checkbox per topic for bulk selection. Group and child views are built from the
 * list given to the constructor or to reFresh, and recycled rows are rebound through cached view
 * holders. Selection is kept in isCheckMap by group position and copied onto each topic bean.
 * hasMore and hasExpand together decide whether a topic shows at most three comments plus a
 * load-more row, or all of them. Taps on the focus count, comment count and message button go to
 * the host, cast to TopicListFragment.
 */
package com.zentevel.chuangyeseducation.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTopicExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Replaced as a whole by reFresh; checkAll and the row checkbox listener also write the
     * selection flag onto its beans.
     */
    private List<TopicInfoBean> topicBeans;
    private Context context;
    // 图片工具类
    private ImageLoaderUtil imageLoader;
    private ITopicOpt topicOpt;
    // 保存CheckBox的选择状态的集合
    private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
    // 表示哪些主题贴需要加载更多链接的集合
    private SparseBooleanArray hasMore;
    // 表示哪些主题贴已经展开
    private SparseBooleanArray hasExpand;
    // 表示需要加载更多
    private final int HASMORE = 0;
    // 表示正常
    private final int NORMAL = 1;
    // 使用本适配器的Activity或者Fragment的引用对象
    private Object host;

    /**
     * topicBeans must be assigned before initMap, which sizes the selection map from it; hasMore
     * and hasExpand start empty, so every topic starts collapsed.
     */
    public MyTopicExpandableAdapter(Object host, Context context,
                                    List<TopicInfoBean> topicBeans) {
        this.host = host;
        this.context = context;
        this.topicBeans = StringUtils.dealNull(topicBeans);
        initMap();
        imageLoader = ImageLoaderUtil.getInstance(context);
        hasMore = new SparseBooleanArray();
        hasExpand = new SparseBooleanArray();
    }

    /**
     * 用于外部获取组（主题）数据项
     */
    public List<TopicInfoBean> getTopicBeans() {
        return topicBeans;
    }

    /**
     * Marks each position from 0 to size-1 as unchecked, so getGroupView can read a value for
     * every group it binds.
     */
    private void initMap() {
        for (int i = 0; i < topicBeans.size(); i++) {
            isCheckMap.put(i, false);
        }
    }

    /**
     * 用于外部添加点击状态
     */
    public void putChecked(int position, boolean isCheck) {
        // Updates only the map, without touching the bean or calling notifyDataSetChanged, so the
        // checkbox shows the new value when that row is next bound.
        isCheckMap.put(position, isCheck);
    }

    /**
     * 用于外部进行一键全选或者全不选
     */
    public void checkAll(boolean isCheck) {
        // Writes both the map and the bean, so callers reading getTopicBeans see the selection at
        // once, then redraws every visible checkbox.
        for (int i = 0; i < topicBeans.size(); i++) {
            isCheckMap.put(i, isCheck);
            topicBeans.get(i).setCheck(isCheck);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 替换列表数据并刷新
     */
    public void reFresh(List<TopicInfoBean> topicBeans) {
        // Clearing hasExpand makes every topic of the new list start collapsed again, and initMap
        // resets selection for the new positions.
        this.topicBeans = StringUtils.dealNull(topicBeans);
        initMap();
        hasExpand.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return topicBeans.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Example: 7 comments on a collapsed topic give 4 children, three comments plus the
        // load-more row; once expanded, all 7; a topic with 3 or fewer always gives its real
        // count.
        int size = topicBeans.get(groupPosition).getCommentlist().size();
        // 未展开且评论超过3条时，只显示3条加一个加载更多项
        if (!hasExpand.get(groupPosition)
                && size > 3) {
            size = 4;
            // getChildType reads this flag to place the load-more row at position 3, so the count
            // for a group has to be asked for before its child views are built.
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
        // 使用ViewHolder来优化ListView显示速度
        ParentView parentView;
        // A fresh row gets its holder stored as the tag; a recycled row reuses it, so every field
        // below must be set on each bind to overwrite the previous topic's data.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.my_toplist_parent_item,
                    null);
            parentView = new ParentView(convertView);
            convertView.setTag(parentView);
        } else {
            parentView = (ParentView) convertView.getTag();
        }
        final TopicInfoBean group = (TopicInfoBean) getGroup(groupPosition);

        // 设置用户头像
        String userImg = group.getUserImg();
        if (userImg != null) {
            // A value starting with "http" is loaded as given; anything else is treated as a path
            // and prefixed with a fixed base address; null falls back to the default drawable.
            if (userImg.startsWith("http")) {
                // 加载圆角图片
                imageLoader.displayWithAngle(parentView.img, group.getUserImg(), 10);
            } else {
                // 加载圆角图片
                imageLoader.displayWithAngle(parentView.img, "http://files.example/audioCourse/" + group.getUserImg(), 10);
            }
        } else {
            parentView.img.setImageResource(R.drawable.audio_default);
        }
        // 设置用户姓名
        parentView.txtName.setText(group.getUserName());
        // 设置用户距离自己距离
        parentView.txtDistance.setText(formatWithKm(group.getDistance()));
        // 设置用户所在位置
        parentView.txtCity.setText(group.getMemo());

        // These checks run after formatWithKm, so they overwrite the formatted distance with a
        // fixed placeholder text when the distance exceeds 6e+6 or the memo equals the given
        // location text.
        if (group.getDistance() > 6e+6) {
            parentView.txtDistance.setText("距离未知");
        }
        if ("位置未知".equals(group.getMemo())) {
            parentView.txtDistance.setText("距离未知");
        }
        // 设置内容（复用的行先去掉上一条长内容的点击）
        parentView.txtContent.setOnClickListener(null);
        // setOnClickListener also makes a view clickable, so clearing the listener alone would
        // leave a recycled short post clickable; the long-content branch turns it back on.
        parentView.txtContent.setClickable(false);
        if (group.getContent() != null && !group.getContent().equals("")) {
            // Example: a 250-character post shows its first 200 characters plus an expand marker,
            // parsed as HTML; a 199-character post is set as plain text, without HTML parsing.
            if (group.getContent().length() >= 200) {
                final String temp_content = group.getContent().substring(0, 200);
                parentView.txtContent.setText(Html.fromHtml(temp_content
                        + " <small><font color='#e6c64b'>[全文...]</font></small>"));
                parentView.txtContent
                        .setOnClickListener(new View.OnClickListener() {
                            // This row's expand state; a new listener comes with the cut text.
                            private boolean isClicked = false;

                            @Override
                            public void onClick(View v) {

                                // Each tap flips between the full content with a collapse marker
                                // and the cut content with the expand marker; the flag lives in
                                // this listener, so rebinding the row starts it collapsed again.
                                if (!isClicked) {
                                    isClicked = true;
                                    ((TextView) v)
                                            .setText(Html.fromHtml(group
                                                    .getContent()
                                                    + " <small><font color='#e6c64b'>[收起]</font></small>"));
                                } else {
                                    isClicked = false;
                                    ((TextView) v)
                                            .setText(Html.fromHtml(temp_content
                                                    + " <small><font color='#e6c64b'>[全文...]</font></small>"));
                                }

                            }
                        });
            } else {
                parentView.txtContent.setText(group.getContent());
            }
        } else {
            parentView.txtContent.setText("");
        }

        // 设置标签
        String category1 = group.getCategory1();
        String category2 = group.getCategory2();

        // Both labels are shown or hidden on every bind because a recycled row may carry
        // visibility from a topic that had labels.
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

        // 设置时间
        parentView.txtTime.setText(group.getIssueTime());

        // The new listener is attached before setChecked, so the state change setChecked may fire
        // reaches a listener bound to this groupPosition, not the previous topic that used this
        // row.
        parentView.cbxCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        isCheckMap.put(groupPosition, isChecked);
                        topicBeans.get(groupPosition).setCheck(isCheckMap.get(groupPosition));
                    }
                });
        parentView.cbxCheck.setChecked(isCheckMap.get(groupPosition));
        // Appending "" turns the counts into text; TextView.setText(int) would read a bare int as
        // a resource id.
        parentView.txtNumOfCollect.setText(group.getFocusCount() + "");
        parentView.txtNumOfPinglun.setText(group.getCommentCount() + "");

        // Tapping the focus count calls the host without a login check, so host must be a
        // TopicListFragment for this tap to work.
        parentView.txtNumOfCollect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((TopicListFragment) host).focus(group.getId() + "");
            }
        });

        parentView.txtNumOfPinglun.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A logged-out user is sent to the login screen and no comment is started;
                // otherwise a comment of type 1 carrying this topic's id goes to the host's
                // dialog.
                if (LoginUtil.isLogining(context)) {
                    CommentBean cb = new CommentBean();
                    cb.setUserId(LoginUtil.getUserBean(context).getUserId());
                    cb.setCommentType(1);
                    cb.setTopicInfoId(group.getId());

                    // 回调Fragment显示评论对话框
                    ((TopicListFragment) host).showCommentDialog(cb);
                } else {
                    context.startActivity(new Intent(context, LoginAct.class));
                }
            }
        });

        parentView.btnMessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same login rule as the comment count, but builds type 3 carrying the topic
                // author's user id as the answer user instead of a topic id.
                if (LoginUtil.isLogining(context)) {
                    CommentBean cb = new CommentBean();
                    cb.setCommentType(3);
                    cb.setUserId(LoginUtil.getUserBean(context)
                            .getUserId());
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
     * 将以米为单位的距离格式化为"m"或"km"显示
     */
    private String formatWithKm(double m) {
        StringBuffer sb = new StringBuffer();
        DecimalFormat df = new DecimalFormat("0");
        String s;
        // DecimalFormat "0" rounds to whole units with half-even rounding: 850.4 gives "850m",
        // 1500 gives "2km" and 2500 also gives "2km".
        if (m >= 1000) {// >=1km
            sb.append(df.format(m / 1000d)).append("km");
            s = sb.toString();
        } else {
            sb.append(df.format(m)).append("m");
            s = sb.toString();
        }
        return s;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Normal rows reuse the comment layout holder; the load-more row uses another layout,
        // which is why getChildTypeCount reports two types.
        if (getChildType(groupPosition, childPosition) == NORMAL) {
            // 使用ViewHolder来优化ListView显示速度
            ChildrenView childView;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.topic_child_item,
                        null);
                childView = new ChildrenView(convertView);
                convertView.setTag(childView);
            } else {
                childView = (ChildrenView) convertView.getTag();
            }

            // Normal rows sit at positions 0 to 2 while collapsed, or at every position once
            // expanded, so childPosition indexes the comment list directly.
            CommentBean cb = (CommentBean) getChild(groupPosition,
                    childPosition);
            // 根据是否有被回复的用户拼接显示内容
            String answerUserName = cb.getAnswerUser();
            // Example: user "A" with content "hi" shows as A:hi with A coloured; with a reply
            // target "B" it shows as A@B:hi with both names coloured.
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
            // convertView is ignored here and the load-more layout is inflated on every bind.
            convertView = View.inflate(context, R.layout.loadmore_layout, null);
            View btn = convertView.findViewById(R.id.btnLoadmore);
            btn.setTag(groupPosition);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Once flagged, getChildrenCount returns the full size and getChildType stops
                    // returning HASMORE for this group until reFresh clears hasExpand.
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

        // Example: a collapsed group of 7 comments gives HASMORE only at childPosition 3;
        // positions 0 to 2, and every position of an expanded group or one with 3 or fewer
        // comments, give NORMAL.
        return hasMore.get(groupPosition) && !hasExpand.get(groupPosition)
                && childPosition == 3 ? HASMORE : NORMAL;
    }

    @Override
    public int getChildTypeCount() {
        // The values of HASMORE (0) and NORMAL (1) must stay in the range 0 to count-1 for child
        // views to be recycled by type.
        return 2;
    }

    /**
     * Parses both strings as yyyy-MM-dd in the default time zone and throws ParseException if
     * either does not match; the result is negative when bdate is earlier than smdate.
     */
    public static long daysBetween(String smdate, String bdate)
            throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(sdf.parse(smdate));
        long time1 = cal.getTimeInMillis();
        cal.setTime(sdf.parse(bdate));
        long time2 = cal.getTimeInMillis();
        // Integer division by 86,400,000 ms drops any part day: 172,800,000 ms gives 2, and
        // 100,000,000 ms gives 1.
        long between_days = (time2 - time1) / (1000L * 3600 * 24);
        return between_days;
    }

    /**
     * Caches the three comment-row views so a recycled row is rebound without repeated
     * findViewById lookups.
     */
    static class ChildrenView {
        TextView txtName;
        TextView txtTime;
        TextView txtLocation;

        public ChildrenView(View view) {
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtTime = (TextView) view.findViewById(R.id.txtTime);
            txtLocation = (TextView) view.findViewById(R.id.txtLocation);
        }
    }

    /**
     * Caches every topic-row view that getGroupView fills in or attaches listeners to, so recycled
     * rows skip repeated lookups.
     */
    static class ParentView {
        ImageView img;
        TextView txtName;
        TextView txtDistance;
        TextView txtCity;
        TextView txtLabel1;
        TextView txtLabel2;
        TextView txtContent;
        TextView txtTime;
        CheckBox cbxCheck;
        TextView txtNumOfCollect;
        TextView txtNumOfPinglun;
        TextView btnMessage;

        public ParentView(View view) {
            img = (ImageView) view.findViewById(R.id.img);
            txtName = (TextView) view.findViewById(R.id.txtName);
            txtDistance = (TextView) view.findViewById(R.id.txtDistance);
            txtCity = (TextView) view.findViewById(R.id.txtCity);
            txtLabel1 = (TextView) view.findViewById(R.id.txtLabel1);
            txtLabel2 = (TextView) view.findViewById(R.id.txtLabel2);
            txtContent = (TextView) view.findViewById(R.id.txtContent);
            txtTime = (TextView) view.findViewById(R.id.txtTime);
            cbxCheck = (CheckBox) view.findViewById(R.id.cbxCheck);
            txtNumOfCollect = (TextView) view.findViewById(R.id.txtNumOfCollect);
            txtNumOfPinglun = (TextView) view.findViewById(R.id.txtNumOfPinglun);
            btnMessage = (TextView) view.findViewById(R.id.btnMessage);
        }
    }
}
