/*
 * Shows a conversation as chat bubbles: messages sent by the logged-in user use the right-hand
 * layout and all others use the left-hand one, chosen by getItemViewType. setDataSource swaps in a
 * new message list, and getView loads the avatar through ImageLoaderUtil and renders the sender
 * name and text as escaped HTML. Because getViewTypeCount reports two types, the ListView hands
 * back a recycled row only for a position of the same type, so the layout picked at inflation
 * stays correct.
 */
package com.zentevel.chuangyeseducation.message.adpter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garvovio.framework.utils.StringUtils;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.message.bean.PrivateMessageBean;
import com.zentevel.chuangyeseducation.user.util.LoginUtil;
import com.zentevel.chuangyeseducation.utils.ImageLoaderUtil;

import java.util.Collections;
import java.util.List;

/**
 * @Description: 私信列表适配器
 */
public class ChatListAdapter extends BaseAdapter {

    private static final int MSG_SELF = 0;
    private static final int MSG_OTHER = 1;

    private Context context;
    /**
     * Starts as an empty list, so getCount returns 0 before any data is set.
     */
    private List<PrivateMessageBean> messageList = Collections.emptyList();
    private ImageLoaderUtil imageload;

    public ChatListAdapter(Context context) {
        this.context = context;
        imageload = ImageLoaderUtil.getInstance(context);
    }

    /**
     * A null list, or the same list object, leaves the data as is but still redraws. Otherwise the
     * old list object is cleared and the new one is adopted by reference, so a list passed in on
     * an earlier call ends up empty.
     */
    public void setDataSource(List<PrivateMessageBean> mList) {
        if (mList != null && mList != messageList) {
            messageList.clear();
            messageList = null;
            messageList = mList;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messageList.size();
    }

    @Override
    public Object getItem(int i) {
        return messageList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (null == view) {
            int type = getItemViewType(i);
            if(type == MSG_SELF) {
                view = View.inflate(context, R.layout.msg_item_right, null);
            } else {
                view = View.inflate(context, R.layout.msg_item_left, null);
            }
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        PrivateMessageBean pmb = (PrivateMessageBean) getItem(i);
        String userImg = pmb.getUserImg();
        if(userImg != null){
            // Values starting with "http" are used as they are. Any other value is treated as a
            // path on the server, e.g. "img/a.png" becomes the base URL followed by "img/a.png". A
            // null value starts no load.
            if(userImg.startsWith("http")){
                imageload.display(holder.imgPerson,pmb.getUserImg());
            }else{
                imageload.display(holder.imgPerson,
                        "http://edu-app.example/audioCourse/"+pmb.getUserImg());
            }
        }
        // Escaping makes markup in user text show literally, e.g. a name "a<b" becomes "a&lt;b"
        // before parsing, so only the big and font tags added here take effect.
        String userName = TextUtils.htmlEncode(StringUtils.dealNull(pmb.getUserName()));
        String content = TextUtils.htmlEncode(StringUtils.dealNull(pmb.getContent()));
        String str = "<big>" + userName + "</big>" + " : "
                + "<font color='#7E817E'>" + content + "</font>";
        Spanned sp = Html.fromHtml(str);
        holder.txtContent.setText(sp);
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Each call reads the logged-in user from LoginUtil and compares ids. Equal ids give
        // MSG_SELF.
        int userId = ((PrivateMessageBean) getItem(position)).getUserId();
        return userId == LoginUtil.getUserBean(context).getUserId() ? MSG_SELF : MSG_OTHER;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    static class ViewHolder {
        ImageView imgPerson;        // 头像
        TextView txtContent;        // 对话内容
        public ViewHolder(View view) {
            imgPerson = (ImageView) view.findViewById(R.id.imgPerson);
            txtContent = (TextView) view.findViewById(R.id.txtContent);
        }
    }

}
