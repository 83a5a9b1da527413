/*
 * Shows the signed-in user's bulletins in a pull-to-refresh list and opens each one in a dialog.
 * Nothing loads when the view is created. Loading starts when the fragment becomes visible, and
 * after that a pull-down asks bulletinSrv for page 1 and a pull-up asks for the next page. The
 * result arrives in onBulletinLoad. The currentPage and isLoadMore fields carry the paging state
 * from the gesture to that result. Tapping a row shows the bulletin, marks it read in the list
 * when the dialog is closed, and posts a read mark to the server on a background thread.
 */
package com.zentevel.chuangyeseducation.message.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garvovio.framework.net.NetWorkUtil;
import cn.garvovio.framework.proxy.ServiceFactory;
import cn.garvovio.framework.utils.StringUtils;
import cn.garvovio.framework.view.ZMFragment;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.message.adpter.BulletinAdapter;
import com.zentevel.chuangyeseducation.message.bean.BulletinBean;
import com.zentevel.chuangyeseducation.message.srv.BulletinSrv;
import com.zentevel.chuangyeseducation.message.srv.IBulletinSrv;
import com.zentevel.chuangyeseducation.user.util.LoginUtil;
import com.zentevel.chuangyeseducation.utils.NetworkIntercept;
import com.zentevel.chuangyeseducation.utils.PullToRefreshLayout;
import com.zentevel.chuangyeseducation.utils.PullableListView;
import com.zentevel.chuangyeseducation.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class BulletinListAct extends ZMFragment implements
		PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	@InjectView(R.id.listView2)
	private PullableListView mListView;

	@InjectView(R.id.refresh_view)
	private PullToRefreshLayout layout;

	@InjectView(R.id.blank_bg)
	private ImageView blankImg;

	@InjectView(R.id.loadmore_view)
	private RelativeLayout morelayout;

	/**
	 * Page number sent with each request; a refresh resets it to 1 and each load-more raises it by
	 * one, so two pull-ups from the start ask for page 3.
	 */
	private int currentPage = 1;

	/**
	 * Set by the gesture before the request and read when the result arrives, to choose the
	 * adapter's second argument.
	 */
	private boolean isLoadMore;

	@Override
	public void initObservers() {
	}

	private IBulletinSrv bulletinSrv;

	private BulletinAdapter mAdapter;

	@Override
	public int getLayoutId() {
		return R.layout.index_hot_layout2;
	}

	@Override
	public void onViewCreated(View view, Bundle bundle) {
		super.onViewCreated(view, bundle);
		morelayout.setVisibility(View.GONE);
		mListView.setEmptyView(blankImg);
		mAdapter = new BulletinAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		layout.setOnRefreshListener(this);
		bulletinSrv = ServiceFactory.newInstance(this, BulletinSrv.class,
				new NetworkIntercept());
		// The visibility hint can arrive before the views and bulletinSrv exist; this flag lets
		// setUserVisibleHint act only after this point.
		isCreate = true;
	}

	private boolean isCreate;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the page becomes visible it reloads with whatever currentPage and isLoadMore
		// hold at that moment.
		if (isCreate && isVisibleToUser) {
			if (LoginUtil.isLogining(getActivity())) {
				createLoading("正在加载数据...", getActivity(), true, false);
				layout.setVisibility(View.VISIBLE);
				loadData();
			} else {
				layout.setVisibility(View.GONE);
				ToastUtil.showShort(getActivity(), "请登录后再查看",
						Gravity.CENTER);
			}
		}
	}

	/**
	 * The user id and page are sent as strings; getUserBean is read on every call, so this relies
	 * on a logged-in user, which setUserVisibleHint checks first.
	 */
	private void loadData() {
		bulletinSrv.getBulletinList(LoginUtil.getUserBean(
				BulletinListAct.this.getActivity()).getUserId() + "",
				currentPage + "");
	}

	public void onBulletinLoad(BaseRequest<BulletinBean> req) {
		closeLoading();
		// Passes true after a refresh or the first load and false after a load-more.
		mAdapter.setDataSource(StringUtils.dealNull(req.getList()), !isLoadMore);
	}

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		isLoadMore = false;
		currentPage = 1;
		// The pull indicator is closed on a four-second timer, whether or not the result has
		// arrived.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}.sendEmptyMessageDelayed(0, 4000);
		loadData();
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		isLoadMore = true;
		currentPage++;
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}.sendEmptyMessageDelayed(0, 4000);
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// position indexes the adapter's own bulletin list directly.
		final BulletinBean bean = mAdapter.getBulletinList().get(position);
		new SweetAlertDialog(getActivity(), 6)
				.setTitleText(bean.getTitle())
				.setContentText("\n" + bean.getContent() + "\n")
				.setConfirmText("关闭")
				.setConfirmClickListener(
						new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								// Updates the tapped bean and redraws the list; the server is told
								// by the thread below, which starts when the row is tapped, not
								// when the dialog is closed.
								bean.setIsNew(2);
								mAdapter.notifyDataSetChanged();
								sDialog.dismissWithAnimation();
							}
						}).show();

		// Marks the bulletin as read on the server
		new Thread() {
			// Runs off the main thread because doPost is a network call; any failure is only
			// printed.
			public void run() {
				try {
					int userId = LoginUtil.getUserBean(
							BulletinListAct.this.getActivity()).getUserId();
					Map<String, String> params = new HashMap<String, String>();
					params.put("userId", userId + "");
					params.put("bulletinId", bean.getBulletinId() + "");
					NetWorkUtil
							.doPost(
									"http://edu.example/audioCourse/front/bulletinAct.htm?&buetinAct.htm?&operate=readBulletin",
									params);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
}
