/*
 * Runs create, delete, update and retrieve requests as a base class whose overridable hooks do the
 * work and consume the results, with no cache. startNetWork posts a new logic event on the bus
 * taken from the given BusManager. onNetworkAsync dispatches on its request type to the matching
 * hook, which receives the event itself and may fetch through getNetString or the parse helpers.
 * result then posts the outcome as a UI event on the same bus, so startNetWork must have run
 * before any result is posted.
 */
package cn.garvovio.framework.service.intf;

import android.content.Context;
import android.util.Log;

import cn.garvovio.framework.cache.ContextSessionManager;
import cn.garvovio.framework.cache.intf.Session;
import cn.garvovio.framework.event.LogicEventFactory;
import cn.garvovio.framework.event.UIEventFactory;
import cn.garvovio.framework.net.NetProcessorUtils;
import cn.garvovio.framework.net.intf.NetProcessor;
import cn.garvovio.framework.request.enums.RequestType;
import cn.garvovio.framework.view.intf.BusManager;

import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

/**
 * <p>
 *   提供访问网络的服务类
 * </p>
 */
public abstract class AbstractService<C, R, U, D> implements EventCallback<C, R, U, D>, NetProcessor {
	/**
	 * 注入视图上下文
	 */
	@Inject
	protected Context context;
    /**
     * Network fetching and parsing in this class are delegated to this injected helper.
     */
    @Inject
    private NetProcessorUtils netUtils;
	/**
	 * 注入容器
	 */
	@Inject
	private ContextSessionManager csm;
	/**
	 * 注入LogicEventFactory
	 * @see LogicEventFactory
	 */
	@Inject
	private LogicEventFactory LGfactory;
	/**
	 * 同时提供UIEventfactory对象
	 * @see UIEventFactory
	 */
	@Inject
	private UIEventFactory UIfactory;
	
	private BusManager bm;
	private EventBus eventBus;

    /**
     * 获取当前上下文对应的session
     * @see  Session
     */
	public final Session getContextSession() {
		return this.csm.getContextSession(context);
	}

    /**
     * 异步网络状态
     * 所有的网络访问均在此类中进行
     * 外层调用startNetWork触发
     * CRUD中根据实际情况调用onCreateResult
     * 等等
     */
	public final void onNetworkAsync(LogicEventFactory.Event event) {
		Object obj = null;
        try{
            switch (event.requestType) {
                case RequestType.TYPE_CREATE:
                    //新增(Create)
                    obj = create(event);
                    break;
                case RequestType.TYPE_DELETE:
                    //删除(Delete)
                    obj = delete(event);
                    break;
                case RequestType.TYPE_UPDATE:
                    //修改(Update)
                    obj = update(event);
                    break;
                case RequestType.TYPE_RETRIEVE:
                    //查询(Retrieve)
                    obj = retrieve(event);
                    break;
                default:
                    break;
            }
        } catch (Exception e){
            // An exception is only logged and leaves obj null; result still runs, so the matching
            // onXxxResult hook receives null.
            Log.e("lfFrameSet", e.getMessage(), e);
        }
        result(event.requestType, obj);
	}

    /**
     * 创建事件并发起请求
     */
	public final void startNetWork(int type, BusManager bm) {
		// The event stays local, so nothing here keeps it after posting; each call only replaces
		// the stored bus manager and bus.
		LogicEventFactory.Event event = LGfactory.getLogicEvent();
		event.requestType = type;
		this.bm = bm;
		eventBus = this.bm.getBusManager().getEventBus();
		eventBus.post(event);
	}
	
	/**
	 * Takes a fresh UI event and passes it with obj, cast unchecked to the type for requestType,
	 * to the matching onXxxResult hook. It sets requestType only after that hook returns, then
	 * posts it; an unknown type still posts the message.
	 */
	private final void result(int requestType, Object obj) {
		UIEventFactory.UIEvent msg = UIfactory.getUIEvent();
		switch (requestType) {
		case RequestType.TYPE_CREATE:
			//新增(Create)
			onCreateResult((C)obj, msg);
			break;
		case RequestType.TYPE_DELETE:
			//删除(Delete)
			onDeleteResult((D)obj, msg);
			break;
		case RequestType.TYPE_UPDATE:
			//修改(Update)
			onUpdateResult((U)obj, msg);
			break;
		case RequestType.TYPE_RETRIEVE:
			//查询(Retrieve)
			onRetrieveResult((R)obj, msg);
			break;
		default:
			break;
		}
		msg.requestType = requestType;
		eventBus.post(msg);
	}


	@Override
	public void onCreateResult(C c, UIEventFactory.UIEvent msg) {
		// 覆写该方法得到回调结果
	}

	/**
	 * The four work hooks return null here, which result then passes on to the onXxxResult hooks.
	 */
	@Override
	public C create(LogicEventFactory.Event event) {
		// 覆写该方法得到回调结果
		return null;
	}

	@Override
	public U update(LogicEventFactory.Event event) {
		// 覆写该方法得到回调结果
		return null;
	}

	@Override
	public R retrieve(LogicEventFactory.Event event) {
		// 覆写该方法得到回调结果
		return null;
	}

	@Override
	public D delete(LogicEventFactory.Event event) {
		// 覆写该方法得到回调结果
		return null;
	}

	@Override
	public void onUpdateResult(U u, UIEventFactory.UIEvent msg) {
		// 覆写该方法得到回调结果
	}

	@Override
	public void onRetrieveResult(R r, UIEventFactory.UIEvent msg) {
		// 覆写该方法得到回调结果
	}

	@Override
	public void onDeleteResult(D d, UIEventFactory.UIEvent msg) {
		// 覆写该方法得到回调结果
	}
	
	/**
	 * parseObject and parseArray take the event itself, not a fetched string, and forward it to
	 * netUtils; being final, overrides cannot change them.
	 */
	@Override
	public final <T> T parseObject(LogicEventFactory.Event event, Class<T> clazz) {
		// 根据类型解析对象
		return netUtils.parseObject(event, clazz);
	}
	@Override
	public final <T> T parseArray(LogicEventFactory.Event event, TypeToken<T> type) {
		// 根据类型解析数组
		return netUtils.parseArray(event, type);
	}

    @Override
    public final String getNetString(LogicEventFactory.Event event) {
        return netUtils.getNetString(event);
    }
}
