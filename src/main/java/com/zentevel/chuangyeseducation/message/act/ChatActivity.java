/*
 * Shows one private-message conversation, chosen by the parentId of the bean passed in the
 * launching intent, and lets the user reply to it. The list loads once in onCreate and again every
 * 30 seconds on a background thread that runs while isRefersh is true. Results arrive in
 * onMessageLoad, which fills the adapter and scrolls to the newest row. A reply goes through
 * messageSrv.sendMessage, and its result, handled in sendMessage, clears the box and reloads on
 * success.
 */
package com.zentevel.chuangyeseducation.message.act;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import cn.garvovio.framework.proxy.ServiceFactory;
import cn.garvovio.framework.view.ZMActivity;

import com.zentevel.chuangyeseducation.R;
import com.zentevel.chuangyeseducation.constant.BaseRequest;
import com.zentevel.chuangyeseducation.message.adpter.ChatListAdapter;
import com.zentevel.chuangyeseducation.message.bean.PrivateMessageBean;
import com.zentevel.chuangyeseducation.message.srv.IMessageSrv;
import com.zentevel.chuangyeseducation.message.srv.MessageSrv;
import com.zentevel.chuangyeseducation.user.util.LoginUtil;
import com.zentevel.chuangyeseducation.utils.NetworkIntercept;
import com.zentevel.chuangyeseducation.utils.SimpleTitleBarAdapter;
import com.zentevel.chuangyeseducation.utils.ToastUtil;
import com.lidroid.xutils.view.annotation.event.OnClick;

import roboguice.inject.ContentView;
import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

@ContentView(R.layout.msg_chat_layout)
public class ChatActivity extends ZMActivity {
	
	
	@InjectExtra("messageBean")
	private PrivateMessageBean messageBean;
	
	@InjectView(R.id.msgList)
	private ListView mListView;
	
	@InjectView(R.id.blank_bg)
	private ImageView blankImg;
	
	@InjectView(R.id.editContent)
	private EditText mEditContent;
	
	private SimpleTitleBarAdapter simpleTitleBar;
	
	private IMessageSrv messageSrv;
	
	private ChatListAdapter mAdapter;
	
	@Override
	public void initObservers() {
		
	}
	/**
	 * Loop flag for the poll thread; it is cleared on back press and in onDestroy.
	 */
	private boolean isRefersh = true;
	
	private Thread poll;
	
	// Reloads the conversation every 30 seconds until the screen is gone
	class ThreadGO implements Runnable{
		public void run() {
			// The first reload comes 30 seconds after onCreate's own load; an interrupt during the
			// sleep is swallowed, and the loop ends at its next check of isRefersh.
			while (isRefersh) {
				try {
					Thread.sleep(30000);
					loadList();
				} catch (Exception e) {
				}
			}
		};
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard closed when the screen opens.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		simpleTitleBar = new SimpleTitleBarAdapter(this, "私信");
		simpleTitleBar.showLeft(new SimpleTitleBarAdapter.DefaultGobackRunnable(this));
		messageSrv = ServiceFactory.newInstance(this, MessageSrv.class, new NetworkIntercept());
		initListView();
		loadList();
		poll = new Thread(new ThreadGO());
		poll.start();
	}
	
	private void initListView() {
		mListView.setEmptyView(blankImg);
		mAdapter = new ChatListAdapter(this.getApplicationContext());
		mListView.setAdapter(mAdapter);
	}
	
	private void loadList() {
		// Only the first load shows the loading dialog, so the 30-second reloads refresh quietly.
		if(!loadedOnce) {
			createLoading("正在加载私信内容...", this, true, false);
		}
		int userId = LoginUtil.getUserBean(this.getApplicationContext()).getUserId();
		// Both ids are sent as strings: the conversation's parentId, then the current user's id.
		messageSrv.getMessages(String.valueOf(messageBean.getParentId()),String.valueOf(userId));
		loadedOnce = true;
	}
	
	public void onMessageLoad(BaseRequest<PrivateMessageBean> req) {
		closeLoading();
		// A failed or missing reply leaves the rows already shown in place.
		if(req != null && req.getCode() == 0) {
			mAdapter.setDataSource(req.getList());
			mListView.smoothScrollToPosition(mAdapter.getCount() -1);
		}
	}
	
	@OnClick(R.id.sendMsg)
	public void onRepeat(View view) {
		String content = mEditContent.getText().toString();
		if(TextUtils.isEmpty(content)) {
			mEditContent.setError("回复内容不能为空");
			mEditContent.requestFocus();
		} else {
			// Argument order: parentId twice, then the sender's own id, the other party's id from
			// the bean, and the text.
			messageSrv.sendMessage(String.valueOf(messageBean.getParentId()),String.valueOf(messageBean.getParentId()),
					String.valueOf(LoginUtil.getUserBean(this.getApplicationContext()).getUserId()),String.valueOf(messageBean.getUserId()),content);
		}
	}
	
	public void sendMessage(BaseRequest req) {
		// The input is cleared only once the message is sent; a failed send keeps it for a retry.
		if(req != null && req.getCode() == 0) {
			mEditContent.setText("");
			loadList();
		} else {
			ToastUtil.showShort(this.getApplicationContext(), "回复失败,请重试", Gravity.CENTER);
		}
	}
	
	private boolean loadedOnce;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clears the flag without waking the sleeping thread; onDestroy interrupts it.
		isRefersh = false;
	}
	
	@Override
	protected void onDestroy() {
		// However the screen closes (back key, title bar, the system), the poll ends with it.
		isRefersh = false;
		poll.interrupt();
		super.onDestroy();
	}
}
