/*
 * Base fragment-hosting activity with the same bus, session and loading-dialog wiring as the plain
 * activity base. onCreate injects views and sets up observers, onResume repeats the observer
 * setup, and onDestroy unregisters the bus and clears the session. Unlike the plain activity base,
 * each UI event that passes the state check also clears this activity's session after its hook
 * runs.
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

import roboguice.activity.RoboFragmentActivity;

public abstract class ZMFragmentActivity extends RoboFragmentActivity implements
		Observerable, EventBusInitIntf, BusManager {
	private EventBusManager busManager;

	/**
	 * Filled by RoboGuice during super.onCreate; it is keyed by this activity for both reading and
	 * clearing.
	 */
	@Inject
	private ContextSessionManager csm;

	private CustomDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initEvent();
	}

	/**
	 * The manager is created once, while initObservers runs on create and on every resume. Its
	 * exceptions are rethrown unchecked.
	 */
	private synchronized void initEvent() {
		try {
			if (busManager == null) {

				busManager = new EventBusManager();
			}
			initObservers();
		} catch (Exception e) {
			throw new RuntimeException("重复注册事件,这通常是允许的，可以忽略");

		}

	}

	public CustomDialog createLoading(String msg, Context context,
			boolean cancelableOnBack, boolean cancelOnTouchOutside) {
		// Each call replaces the stored dialog, so closeLoading dismisses only the latest one.
		loading = new CustomDialog(context, msg);
		loading.setCancelable(cancelableOnBack);
		loading.setCanceledOnTouchOutside(cancelOnTouchOutside);

		loading.show();
		return loading;
	}

	public void closeLoading() {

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
		// Events with state Integer.MAX_VALUE are dropped untouched. Every other event, including
		// unknown types, goes to its hook and then clears the session.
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
			// The session is cleared after the hook returns, so a hook that needs session data has
			// to read it before then.
			clearContextSession();
		}
	}

	public final <T> void registerObserver(T t) {
		busManager.addObserver(t);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initEvent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bus is unregistered before the session is cleared.
		busManager.unRegister();
		clearContextSession();
	}

	public final Session getContextSession() {
		return csm.getContextSession(this);
	}

	private final void clearContextSession() {
		csm.clearSession(this);
	}

	public void removeObserver(Object observer) {
		busManager.removeObserver(observer);
	}

	@Override
	public EventBusManager getBusManager() {
		return busManager;
	}
}
