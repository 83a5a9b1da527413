/*
 * Base fragment that mirrors the activity bases: it inflates the layout a subclass names, owns an
 * event bus manager, routes UI events to four hooks and manages a loading dialog. initEvent runs
 * on attach, after the view is created and on each resume. It creates the bus manager once and
 * calls initObservers every time. onDetach unregisters the bus but keeps the manager for the next
 * attach. The session belongs to the host activity, and this class never clears it.
 */
package cn.garvovio.framework.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

import roboguice.fragment.RoboFragment;

public abstract class ZMFragment extends RoboFragment implements Observerable,
		EventBusInitIntf, BusManager {

	private EventBusManager busManager;
	/**
	 * Filled by RoboGuice; sessions are keyed by the host activity, not by the fragment.
	 */
	@Inject
	private ContextSessionManager csm;

	private CustomDialog loading;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initEvent();
	}

	/**
	 * Can run three times in one attach cycle (onAttach, onViewCreated, onResume). The manager is
	 * built only once, initObservers runs each time, and exceptions are rethrown unchecked.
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

	@Override
	public void onResume() {
		super.onResume();
		initEvent();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; the container only supplies layout parameters.
		View view = inflater.inflate(getLayoutId(), container, false);
		// xUtils fills the fragment's annotated fields from the inflated view before it is
		// returned.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		initEvent();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// busManager is not nulled, so the next onAttach reuses the same manager.
		busManager.unRegister();
	}

	public CustomDialog createLoading(String msg, Context context,
			boolean cancelableOnBack, boolean cancelOnTouchOutside) {
		// Replaces any stored dialog, so closeLoading dismisses only the latest one.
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
	public void onUIMainThread(UIEventFactory.UIEvent event) {
		// Unlike the activity bases this method is not final, so a subclass may replace the
		// dispatch. Events with state Integer.MAX_VALUE are dropped, and unknown types are
		// ignored.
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

	public final Session getContextSession() {
		// getActivity is null before attach and after detach; otherwise the session returned is
		// the one the host activity uses.
		return csm.getContextSession(getActivity());
	}

	public final <T> void registerObserver(T t) {
		busManager.addObserver(t);
	}

	public void removeObserver(Object observer) {
		busManager.removeObserver(observer);
	}

	/**
	 * 子类返回布局资源id
	 * 
	 * @return
	 */
	public abstract int getLayoutId();

	@Override
	public EventBusManager getBusManager() {
		return busManager;
	}

	public void setBusManager(EventBusManager busManager) {
		this.busManager = busManager;
	}

}
