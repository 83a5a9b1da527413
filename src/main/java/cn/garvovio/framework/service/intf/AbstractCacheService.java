/*
 * Runs create, delete, update and retrieve requests as a base class whose overridable hooks turn
 * fetched strings into results and consume them. startNetWork posts a logic event on the bus taken
 * from the given BusManager. onNetworkAsync dispatches on its request type and calls the matching
 * eventXxx hook. In network mode it then fetches, caches the string and posts a UI event through
 * result; in cache mode it hands the work to a new thread running onCacheData. A null result there
 * re-posts the stored event with caching off. The fields event, eventBus, willCache and
 * hasPackagedEvent are shared between these calls and that thread.
 */
package cn.garvovio.framework.service.intf;

import android.content.Context;
import android.util.Log;

import cn.garvovio.framework.cache.ContextSessionManager;
import cn.garvovio.framework.cache.intf.Session;
import cn.garvovio.framework.event.LogicEventFactory;
import cn.garvovio.framework.event.UIEventFactory;
import cn.garvovio.framework.net.CacheProcessorUtils;
import cn.garvovio.framework.net.intf.CacheProcessor;
import cn.garvovio.framework.request.enums.RequestType;
import cn.garvovio.framework.view.intf.BusManager;

import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

/**
 * <p>
 * 提供访问网络并缓存的服务类
 * </p>
 */
public class AbstractCacheService<C, R, U, D> implements CacheEventCallback<C, R, U, D>, CacheProcessor {
    /**
     * 注入视图上下文
     */
    @Inject
    protected Context context;
    /**
     * Every network fetch, cache read or write and JSON parse in this class is delegated to this
     * injected helper.
     */
    @Inject
    private CacheProcessorUtils netUtils;
    /**
     * 注入容器
     */
    @Inject
    private ContextSessionManager csm;
    /**
     * 注入LogicEventFactory
     *
     * @see cn.garvovio.framework.event.LogicEventFactory
     */
    @Inject
    private LogicEventFactory LGfactory;
    /**
     * 同时提供UIEventfactory对象
     *
     * @see cn.garvovio.framework.event.UIEventFactory
     */
    @Inject
    private UIEventFactory UIfactory;
    /**
     * Set by the public startNetWork; the private overload re-posts this same object on a cache
     * miss, not the event onCacheData received.
     */
    private LogicEventFactory.Event event;

    private BusManager bm;
    /**
     * Taken from bm in the public startNetWork; result and the retry both post on it, so that call
     * must come before any request completes.
     */
    private EventBus eventBus;
    /**
     * True routes the next request to the cache thread; the miss path in onCacheData sets it false
     * before re-posting.
     */
    private boolean willCache;

    /**
     * Set only by the cache-miss retry, so the re-posted event skips the eventXxx hook it already
     * passed through on its first run.
     */
    boolean hasPackagedEvent = false;

    /**
     * 获取当前上下文对应的session
     *
     * @see Session
     */
    public final Session getContextSession() {
        return csm.getContextSession(context);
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
        // Read once: on a cache miss the cache thread turns willCache off while this one runs.
        boolean cacheMode = willCache;
        try {
            switch (event.requestType) {
                case RequestType.TYPE_CREATE:
                    //新增(Create)
                    if (!hasPackagedEvent)
                        eventCreate(event);
                    // In cache mode netAndCache returns null at once, so create receives null here
                    // and its result is dropped below; the cached string reaches create again on
                    // the cache thread.
                    obj = create(netAndCache(event));
                    break;
                case RequestType.TYPE_DELETE:
                    //删除(Delete)
                    if (!hasPackagedEvent)
                        eventDelete(event);
                    obj = delete(netAndCache(event));
                    break;
                case RequestType.TYPE_UPDATE:
                    //修改(Update)
                    if (!hasPackagedEvent)
                        eventUpdate(event);
                    obj = update(netAndCache(event));
                    break;
                case RequestType.TYPE_RETRIEVE:
                    //查询(Retrieve)
                    if (!hasPackagedEvent)
                        eventRetrieve(event);
                    obj = retrieve(netAndCache(event));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // An exception leaves obj null; in network mode result still runs and the onXxxResult
            // hook receives null.
            Log.e("lfFrameSet", e.getMessage(), e);
        } finally {
            // Cleared even on exception, so a failed retry does not suppress the hooks for the
            // next request; a cache-mode run leaves it to the network retry its miss may start.
            if (!cacheMode)
                hasPackagedEvent = false;
        }
        // In cache mode the UI event comes from onCacheData on the other thread, or from the
        // network retry it starts.
        if (cacheMode)
            return;
        result(event.requestType, obj);
    }

    public String netAndCache(LogicEventFactory.Event event) {
        String nex = null;
        if (willCache) {
            // A fresh thread per cache-mode request; this returns null without waiting for it.
            new Thread(new CacheRunnable(event)).start();
        } else {
            nex = getNetString(event);
            // Network mode stores every fetched string in the cache under this event.
            putCacheString(event, nex);
        }
        return nex;
    }

    /**
     * Runs on the CacheRunnable thread: each hook gets the string from getNetStringWithCache, and
     * a non-null parsed object is posted through result.
     */
    protected final void onCacheData(LogicEventFactory.Event event) {
        Object obj = null;
        try {
            switch (event.requestType) {
                case RequestType.TYPE_CREATE:
                    //新增(Create)
                    obj = create(getNetStringWithCache(event));
                    break;
                case RequestType.TYPE_DELETE:
                    //删除(Delete)
                    obj = delete(getNetStringWithCache(event));
                    break;
                case RequestType.TYPE_UPDATE:
                    //修改(Update)
                    obj = update(getNetStringWithCache(event));
                    break;
                case RequestType.TYPE_RETRIEVE:
                    //查询(Retrieve)
                    obj = retrieve(getNetStringWithCache(event));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e("lfFrameSet", e.getMessage(), e);
        }
        // A null object, whether the hook returned null or threw, counts as a miss. Example:
        // retrieve returns null with willCache true, so startNetWork(false) sets willCache false
        // and hasPackagedEvent true and re-posts; the next onNetworkAsync skips eventRetrieve,
        // fetches, caches and calls result. If willCache is already false nothing is posted.
        if (null != obj) {
            result(event.requestType, obj);
        } else if (willCache) {
            // 缓存中没有数据时改为直接访问网络
            startNetWork(false);
        }
    }

    /**
     * 创建事件并发起请求
     */
    public final void startNetWork(int type, BusManager bm, boolean willCache) {
        // Each call replaces the shared event, bus and cache flag that result and the retry path
        // read later.
        event = LGfactory.getLogicEvent();
        event.requestType = type;
        this.bm = bm;
        eventBus = this.bm.getBusManager().getEventBus();
        this.willCache = willCache;
        eventBus.post(event);
    }

    /**
     * Retry path only: it reuses the event and bus stored by the public overload, so that call
     * must have run first.
     */
    private void startNetWork(boolean willCache) {
        this.willCache = willCache;
        hasPackagedEvent = true;
        eventBus.post(event);
    }

    /**
     * Takes a fresh UI event, passes it with obj, cast unchecked to the type for requestType, to
     * the matching onXxxResult hook, then posts it; an unknown type skips every hook but still
     * posts the message.
     */
    private final void result(int requestType, Object obj) {
        UIEventFactory.UIEvent msg = UIfactory.getUIEvent();
        switch (requestType) {
            case RequestType.TYPE_CREATE:
                //新增(Create)
                onCreateResult((C) obj, msg);
                break;
            case RequestType.TYPE_DELETE:
                //删除(Delete)
                onDeleteResult((D) obj, msg);
                break;
            case RequestType.TYPE_UPDATE:
                //修改(Update)
                onUpdateResult((U) obj, msg);
                break;
            case RequestType.TYPE_RETRIEVE:
                //查询(Retrieve)
                onRetrieveResult((R) obj, msg);
                break;
            default:
                break;
        }
        // The type is set after the callback, so overrides reading msg.requestType inside
        // onXxxResult see 0, the field's default.
        msg.requestType = requestType;
        eventBus.post(msg);
    }

    /**
     * The four eventXxx hooks do nothing here; onNetworkAsync calls the matching one before the
     * fetch unless the request is a cache-miss retry.
     */
    @Override
    public void eventCreate(LogicEventFactory.Event event) {

    }

    @Override
    public void eventDelete(LogicEventFactory.Event event) {

    }

    @Override
    public void eventUpdate(LogicEventFactory.Event event) {

    }

    @Override
    public void eventRetrieve(LogicEventFactory.Event event) {

    }

    @Override
    public void onCreateResult(C c, UIEventFactory.UIEvent msg) {
        // 覆写该方法得到回调结果
    }

    /**
     * create, update, retrieve and delete receive the fetched or cached string, possibly null, and
     * return the object passed to onXxxResult; returning null on the cache path starts a network
     * retry.
     */
    @Override
    public C create(String c) {
        // 覆写该方法得到回调结果
        return null;
    }

    @Override
    public U update(String u) {
        // 覆写该方法得到回调结果
        return null;
    }

    @Override
    public R retrieve(String r) {
        // 覆写该方法得到回调结果
        return null;
    }

    @Override
    public D delete(String d) {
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
     * parseObject and parseArray only forward to netUtils, for overrides to use when turning the
     * string into an object.
     */
    @Override
    public <T> T parseObject(String json, Class<T> clazz) {
        // 根据类型解析对象
        return netUtils.parseObject(json, clazz);
    }

    @Override
    public <T> T parseArray(String json, TypeToken<T> type) {
        // 根据类型解析数组
        return netUtils.parseArray(json, type);
    }

    @Override
    public final String getNetString(LogicEventFactory.Event event) {
        return netUtils.getNetString(event);
    }

    @Override
    public final String getNetStringWithCache(LogicEventFactory.Event event) {
        return netUtils.getNetStringWithCache(event);
    }

    @Override
    public final void putCacheString(LogicEventFactory.Event event, String json) {
        netUtils.putCacheString(event, json);
    }

    /**
     * Carries one event to onCacheData on the thread netAndCache starts.
     */
    class CacheRunnable implements Runnable {
        private LogicEventFactory.Event event;

        public CacheRunnable(LogicEventFactory.Event event) {
            this.event = event;
        }

        @Override
        public void run() {
            onCacheData(event);
        }
    }
}
