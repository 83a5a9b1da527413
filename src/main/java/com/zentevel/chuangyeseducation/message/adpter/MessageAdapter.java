/*
 * Lists private-message conversations in a ListView, one message_item row per PrivateMessageBean,
 * showing avatar, new-message badge, sender name, summary and time. The list is given once to the
 * constructor. getView reuses rows through the ViewHub holder kept in each row's tag and rebinds
 * every shown field on each call.
 */
package com.zentevel.chuangyeseducation.message.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.message.bean.PrivateMessageBean;
import com.zentevel.chuangyeseducation.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private Context context;
    private List<PrivateMessageBean> privateMessageBeanList = new ArrayList<PrivateMessageBean>();
    private ImageLoaderUtil imageloader;

    /**
     * The given list is kept by reference, not copied, so changes the caller later makes to it
     * appear after notifyDataSetChanged. A null list leaves the adapter with its own empty list.
     */
    public MessageAdapter(List<PrivateMessageBean> privateMessageBeanList, Context context) {
        if(privateMessageBeanList != null) {
            this.privateMessageBeanList = privateMessageBeanList;
        }
        this.context = context;
        imageloader = ImageLoaderUtil.getInstance(context);
    }

    @Override
    public int getCount() {
        return privateMessageBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return privateMessageBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHub viewHub;
        // A row is inflated only when there is none to recycle. The holder cached in the tag
        // spares repeated findViewById calls for recycled rows.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.message_item, null);
            viewHub = new ViewHub(convertView);
            convertView.setTag(viewHub);
        } else {
            viewHub = (ViewHub) convertView.getTag();
        }
        PrivateMessageBean privateMessageBean = privateMessageBeanList.get(position);

        // 设置头像
        String userImg = privateMessageBean.getUserImg();
        if(userImg != null){
            // Full URLs pass through unchanged. Other values get the server base URL prepended,
            // e.g. "u/1.jpg" becomes the base URL followed by "u/1.jpg". When the value is null,
            // no image is requested.
            if(userImg.startsWith("http")){
                imageloader.display(viewHub.imgPerson,privateMessageBean.getUserImg());
            }else{
                imageloader.display(viewHub.imgPerson,"http://edu-app.example/audioCourse/"+privateMessageBean.getUserImg());
            }
        }

        //设置是否有新消息
        if(privateMessageBean.getIsNew() == 1) {
            viewHub.txtNewMsg.setVisibility(View.VISIBLE);
        } else {
            viewHub.txtNewMsg.setVisibility(View.INVISIBLE);
        }

        // 设置人名
        viewHub.txtUserName.setText(privateMessageBean.getUserName());

        // 设置内容
        viewHub.txtContent.setText(privateMessageBean.getContent());

        // 设置时间
        viewHub.txtTime.setText(privateMessageBean.getTime());
        return convertView;
    }

    static class ViewHub {
        ImageView imgPerson;        // 头像
        TextView txtNewMsg;         // 是否有新消息
        TextView txtUserName;       // 用户名
        TextView txtContent;        // 摘要
        TextView txtTime;           // 时间
        TextView coating;
        TextView functions;
        public ViewHub(View view) {
            imgPerson = (ImageView) view.findViewById(R.id.imgPerson);
            txtNewMsg = (TextView) view.findViewById(R.id.txtNewMsg);
            txtUserName = (TextView) view.findViewById(R.id.txtUserName);
            txtContent = (TextView) view.findViewById(R.id.txtContent);
            txtTime = (TextView) view.findViewById(R.id.txtTime);
            functions = (TextView)view.findViewById(R.id.tv_functions);
        }
    }
}
