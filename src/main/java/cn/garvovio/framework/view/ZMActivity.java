/*
 * Base activity that ties each screen to an event bus, a per-activity session and a loading
 * dialog. onCreate injects views and creates the bus manager before initObservers runs, and
 * onResume runs initObservers again. Incoming UI events reach onUIMainThread, which routes them to
 * four overridable hooks. onDestroy unregisters the bus and then clears the session kept for this
 * activity.
 */
package cn.garvovio.framework.view;

import android.content.Context;
import android.os.Bundle;

import cn.garvovio.framework.cache.ContextSessionManager;
import cn.garvovio.framework.cache.intf.Session;
import cn.garvovio.framework.event.UIEventFactory;
import cn.garvovio.framework.eventbus.EventBusManager;
import cn.garvovio.framework.request.enums.RequestType;
import cn.garvovio.framework.utils.CustomDialog;
import cn.garvovio.framework.view.intf.BusManager;
import cn.garvovio.framework.view.intf.EventBusInitIntf;
import cn.garvovio.framework.view.intf.Observerable;

import com.lidroid.xutils.ViewUtils;

import javax.inject.Inject;

import roboguice.activity.RoboActivity;

public abstract class ZMActivity extends RoboActivity implements Observerable,
		EventBusInitIntf, BusManager {

	private EventBusManager busManager;

	/**
	 * Filled by RoboGuice during super.onCreate; the session methods key it by this activity.
	 */
	@Inject
	private ContextSessionManager csm;

	private CustomDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// xUtils injects this activity's annotated fields and handlers before observers are set
		// up.
		ViewUtils.inject(this);
		initEvent();
	}

	public final Session getContextSession() {
		return csm.getContextSession(this);
	}

	private final void clearContextSession() {
		csm.clearSession(this);
	}

	/**
	 * 创建加载框
	 * 
	 * @param msg
	 * @param context
	 * @param cancelableOnBack
	 *            是否 按返回取消
	 * @param cancelOnTouchOutside
	 *             是否 点击取消对话框
	 * @return
	 */
	public CustomDialog createLoading(String msg, Context context,
			boolean cancelableOnBack, boolean cancelOnTouchOutside) {
		// Each call replaces the stored dialog, so closeLoading dismisses only the most recent
		// one.
		loading = new CustomDialog(context, msg);
		loading.setCancelable(cancelableOnBack);
		loading.setCanceledOnTouchOutside(cancelOnTouchOutside);
		loading.show();
		return loading;

	}

	/**
	 * 关闭等待框
	 */
	public void closeLoading() {
		// Does nothing when no dialog was created or it is already hidden.
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
	}

	@Override
	public void UICreate(UIEventFactory.UIEvent event) {
	}

	@Override
	public void UIUpdate(UIEventFactory.UIEvent event) {
	}

	@Override
	public void UIDelete(UIEventFactory.UIEvent event) {
	}

	@Override
	public void UIRetrieve(UIEventFactory.UIEvent event) {
	}

	@Override
	public final void onUIMainThread(UIEventFactory.UIEvent event) {
		// Events whose state is Integer.MAX_VALUE are dropped, and unknown request types are
		// ignored. The method is final, so subclasses react by overriding the hooks, which do
		// nothing by default.
		if (event.state != Integer.MAX_VALUE) {
			switch (event.requestType) {
			case RequestType.TYPE_CREATE:
				UICreate(event);
				break;
			case RequestType.TYPE_DELETE:
				UIDelete(event);
				break;
			case RequestType.TYPE_UPDATE:
				UIUpdate(event);
				break;
			case RequestType.TYPE_RETRIEVE:
				UIRetrieve(event);
				break;
			default:
				break;
			}
		}
	}

	public final <T> void registerObserver(T t) {
		busManager.addObserver(t);
	}

	public void removeObserver(Object observer) {
		busManager.removeObserver(observer);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initEvent();
	}

	private synchronized void initEvent() {
		try {
			// The manager is created once and reused across resumes, while initObservers runs on
			// every call. Any exception is rethrown unchecked, with a message saying repeated
			// registration is usually allowed and can be ignored.
			if (busManager == null) {
				busManager = new EventBusManager();
			}
			initObservers();
		} catch (Exception e) {
			throw new RuntimeException("重复注册事件,这通常是允许的，可以忽略");

		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// The bus is unregistered first, then the session kept for this activity is cleared.
		busManager.unRegister();
		clearContextSession();

	}

	@Override
	public EventBusManager getBusManager() {
		return busManager;
	}

	public void setBusManager(EventBusManager busManager) {
		this.busManager = busManager;
	}

}
