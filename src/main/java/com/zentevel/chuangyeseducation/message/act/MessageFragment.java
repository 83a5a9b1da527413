/*
 * Lists the user's private-message conversations, opens one in ChatActivity on tap, and deletes
 * one on swipe. loadData runs at view creation, when the fragment is unhidden or becomes visible,
 * and on resume after the first load. Each call requests page currentPage and starts a ThreadGO
 * that closes the loading dialog after 2222 ms. Replies land in onLoadMessageList, which refills
 * the injected privateMessageList shared with the adapter. Delete results land in onDeleteMsg,
 * which removes the bean held in deleting.
 */
package com.zentevel.chuangyeseducation.message.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.garvovio.framework.proxy.ServiceFactory;
import cn.garvovio.framework.view.ZMFragment;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.message.adpter.MessageAdapter;
import com.zentevel.chuangyeseducation.message.bean.PrivateMessageBean;
import com.zentevel.chuangyeseducation.message.srv.IMessageSrv;
import com.zentevel.chuangyeseducation.message.srv.MessageSrv;
import com.zentevel.chuangyeseducation.user.util.LoginUtil;
import com.zentevel.chuangyeseducation.utils.NetworkIntercept;
import com.zentevel.chuangyeseducation.utils.ToastUtil;
import com.zentevel.chuangyeseducation.view.SlideCutListView;

import java.util.ArrayList;

import javax.inject.Inject;

import roboguice.inject.InjectView;

public class MessageFragment extends ZMFragment implements
		AdapterView.OnItemClickListener ,SlideCutListView.RemoveListener{

	@InjectView(R.id.listView)
	private SlideCutListView mListView;

	@InjectView(R.id.blank_bg)
	private ImageView blankImg;

	private MessageAdapter mAdapter;

	private IMessageSrv messageSrv;

	/**
	 * Kept as a field so removeItem can ask, right after the delete call, whether that call was
	 * stopped.
	 */
	private NetworkIntercept networkIntercept;

	private int currentPage = 1;

	private boolean isLoadMore;

	/**
	 * The same list object is handed to MessageAdapter, so changing it and then calling
	 * notifyDataSetChanged is how the rows update.
	 */
	@Inject
	private ArrayList<PrivateMessageBean> privateMessageList;

	@Override
	public void initObservers() {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		networkIntercept = new NetworkIntercept();
		messageSrv = ServiceFactory.newInstance(this, MessageSrv.class,
				networkIntercept);
		// Lets setUserVisibleHint load only once messageSrv exists.
		isCreate = true;
		initListView();
		loadData();
	}

	private void initListView() {
		mListView.setOnItemClickListener(this);
		mListView.setEmptyView(blankImg);
		mListView.setRemoveListener(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			loadData();
		}
	}

	private boolean loadedOnce;

	@Override
	public void onResume() {
		super.onResume();
		// loadedOnce becomes true only after the first ThreadGO has run, so the first resume does
		// not load twice.
		if (loadedOnce) {
			loadData();
		}
	}

	private boolean isCreate = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isCreate && isVisibleToUser) {
			loadData();
		}
	}

	private void loadData() {
		// Without a login nothing is requested and no loading dialog opens; only a toast is shown.
		if (LoginUtil.isLogining(this.getActivity())) {
			createLoading("正在刷新消息...", getActivity(), true, false);
			messageSrv.getPrivateMessageList(String.valueOf(currentPage));
			new Thread(new ThreadGO()).start();
		} else {
			ToastUtil.showLong(this.getActivity(), "查看私信请先登录!", Gravity.CENTER);
		}
	}

	// Closes the loading dialog after a short delay and enables reloading on resume
	class ThreadGO implements Runnable {

		@Override
		public void run() {
			try {
				// Closes the dialog even if no reply comes; if a reply came first, closeLoading
				// simply runs a second time.
				Thread.sleep(2222);
				onLoadComplete();
				loadedOnce = true;
			} catch (Exception e) {
			}
		}

	}

	public void onLoadMessageList(BaseRequest<PrivateMessageBean> req) {
		onLoadComplete();
		if (req != null && req.getCode() == 0) {
			if (!isLoadMore) {
				privateMessageList.clear();
			}
			// Nothing here sets isLoadMore, so every response replaces the list.
			isLoadMore = false;
			privateMessageList.addAll(req.getList());
			// The adapter is made on the first successful reply, so until then the list shows the
			// empty view.
			if (mAdapter == null) {
				mAdapter = new MessageAdapter(privateMessageList,
						getActivity());
				mListView.setAdapter(mAdapter);
			} else {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private void onLoadComplete() {
		closeLoading();
	}

	@Override
	public int getLayoutId() {
		return R.layout.message_layout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final Intent intent = new Intent(getActivity(), ChatActivity.class);
		// Passes the whole bean, which ChatActivity reads as its messageBean extra.
		intent.putExtra("messageBean", privateMessageList.get(position));
		startActivity(intent);
		
	}

	@Override
	public void removeItem(int position) {
		// Until the kept delete's reply the proxy drops another delete, so that swipe does nothing.
		if (deleting != null) {
			return;
		}
		createLoading("正在删除私信内容...", getActivity(), true, false);
		// position indexes privateMessageList, the same list the adapter shows.
		messageSrv.deleteMessage(String.valueOf(privateMessageList.get(position).getId()));
		// The message itself is kept, not its row: a reload before the reply refills the list, and
		// then nothing is removed. A delete the handler stopped gets no reply; it is not kept.
		if (!networkIntercept.isIntercepted()) {
			deleting = privateMessageList.get(position);
		}
	}

	private PrivateMessageBean deleting;
	
	public void onDeleteMsg(BaseRequest req) {
		closeLoading();
		if(req != null && req.getCode() == 0) {
			privateMessageList.remove(deleting);
			mAdapter.notifyDataSetChanged();
		} else {
			ToastUtil.showShort(getActivity(), "删除失败", Gravity.CENTER);
		}
		// Cleared on both outcomes so that the next swipe gets past the check in removeItem.
		deleting = null;
	}
}
