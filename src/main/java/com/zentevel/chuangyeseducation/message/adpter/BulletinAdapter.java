/*
 * Feeds a ListView with bulletin rows held in an in-memory list: setDataSource replaces or extends
 * the data and triggers a redraw, and getView binds each BulletinBean onto a recycled
 * bulletin_item row. The ViewHub holder is stored in each row's tag and caches the child views, so
 * they are looked up only when a row is first inflated.
 */
package com.zentevel.chuangyeseducation.message.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.message.bean.BulletinBean;

import java.util.ArrayList;
import java.util.List;

public class BulletinAdapter extends BaseAdapter {

    private Context context;
    private List<BulletinBean> bulletinList = new ArrayList<BulletinBean>();

    public BulletinAdapter(Context context) {
        this.context = context;
    }

    public List<BulletinBean> getBulletinList() {
        return bulletinList;
    }

    /**
     * With isClear true the old items are dropped first, as when reloading. With false the new
     * items are appended after the existing ones, as when loading a further page. The items are
     * copied into the adapter's own list, so the argument list itself is not kept.
     */
    public void setDataSource(List<BulletinBean> bulletinList, boolean isClear) {
        if(isClear) {
            this.bulletinList.clear();
        }
        this.bulletinList.addAll(bulletinList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bulletinList.size();
    }

    @Override
    public Object getItem(int i) {
        return bulletinList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHub viewHub;
        // A null view means the ListView has no row to recycle, so one is inflated and its holder
        // attached. Otherwise the holder stored earlier is reused.
        if (view == null) {
            view = View.inflate(context, R.layout.bulletin_item, null);
            viewHub = new ViewHub(view);
            view.setTag(viewHub);
        } else {
            viewHub = (ViewHub) view.getTag();
        }
        BulletinBean bulletinBean = bulletinList.get(i);

        // 设置是否有新公告
        if(bulletinBean.getIsNew() == 1) {
            viewHub.txtNewMsg.setVisibility(View.VISIBLE);
        } else {
            viewHub.txtNewMsg.setVisibility(View.INVISIBLE);
        }

        // 设置图像
        viewHub.imgPerson.setImageResource(R.drawable.ic_bulletin);

        // 设置标题
        viewHub.txtTitle.setText(bulletinBean.getTitle());

        // 设置内容
        viewHub.txtContent.setText(bulletinBean.getContent());

        // 设置时间
        String time = bulletinBean.getSendTime();
        viewHub.txtTime.setText(time);
        return view;
    }

    static class ViewHub {

        ImageView imgPerson;    // 图标
        TextView txtNewMsg;
        TextView txtTitle;      // 标题
        TextView txtContent;    // 摘要
        TextView txtTime;       // 时间

        public ViewHub(View view) {
            imgPerson = (ImageView) view.findViewById(R.id.imgPerson);
            txtNewMsg = (TextView) view.findViewById(R.id.txtNewMsg);
            txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            txtContent = (TextView) view.findViewById(R.id.txtContent);
            txtTime = (TextView) view.findViewById(R.id.txtTime);
        }
    }
}
