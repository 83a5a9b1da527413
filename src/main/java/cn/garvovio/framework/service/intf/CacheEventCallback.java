package cn.garvovio.framework.service.intf;

import cn.garvovio.framework.event.LogicEventFactory;
import cn.garvovio.framework.event.UIEventFactory;

/**
 * <p>
 *  异步返回结果的回调类接口
 *  记得在调用类中实现该回调接口。
 *  {@link cn.garvovio.framework.request.enums.RequestType}
 *  和
 *  {@link cn.garvovio.framework.request.enums.ResultType}
 *  为该事件的分类枚举。
 * </p>
 *
 * @param <C> 新增对应UI接收的对象
 * @param <R> 查询对应UI接收的对象
 * @param <U> 更新对应UI接收的对象
 * @param <D> 删除对应UI接收的对象
 */
public interface CacheEventCallback<C, R, U, D> {

    /**
     * Hooks run before the network or cache read, but only on the first pass, not on the network
     * fallback.
     */
    public void eventCreate(LogicEventFactory.Event event);
    public void eventDelete(LogicEventFactory.Event event);
    public void eventUpdate(LogicEventFactory.Event event);
    public void eventRetrieve(LogicEventFactory.Event event);

    /**
     * 创建数据的回调
     * 格式化从网络获取的字符串并返回
     * @param nexString 网络获取的字符串
     */
    public abstract C create(String nexString);
    /**
     * 更新数据的回调
     * 格式化从网络获取的字符串并返回
     * @param nexString 网络获取的字符串
     */
    public abstract U update(String nexString);
    /**
     * 查询数据的回调
     * 格式化从网络获取的字符串并返回
     * @param nexString 网络获取的字符串
     */
    public abstract R retrieve(String nexString);
    /**
     * 删除数据的回调
     * 格式化从网络获取的字符串并返回
     * @param nexString 网络获取的字符串
     */
    public abstract D delete(String nexString);

    /**
     * 新增成功
     *  在该回调中进行UI界面的元素数据渲染
     * @param c 类型需要和方法参数一致
     */
    public abstract void onCreateResult(C c, UIEventFactory.UIEvent msg);
    /**
     * 更新成功
     *  在该回调中进行UI界面的元素数据渲染
     * @param u 类型需要和方法参数一致
     */
    public abstract void onUpdateResult(U u, UIEventFactory.UIEvent msg);
    /**
     * 查询成功
     *  在该回调中进行UI界面的元素数据渲染
     * @param r 类型需要和方法参数一致
     */
    public abstract void onRetrieveResult(R r, UIEventFactory.UIEvent msg);
    /**
     * 删除成功
     * 在该回调中进行UI界面的元素数据渲染
     * @param d 类型需要和方法参数一致
     */
    public abstract void onDeleteResult(D d, UIEventFactory.UIEvent msg);

}
