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
public interface EventCallback<C, R, U, D> {
    /**
     * 新增
     *  逻辑数据处理入口
     *  在该方法内进行耗时操作
     * @param event 事件对象
     */
    public abstract C create(LogicEventFactory.Event event);
    /**
     * 更新
     *  逻辑数据处理入口
     * @param event 事件对象
     */
    public abstract U update(LogicEventFactory.Event event);
    /**
     * 查询
     *  逻辑数据处理入口
     * @param event 事件对象
     */
    public abstract R retrieve(LogicEventFactory.Event event);
    /**
     * 删除
     *  逻辑数据处理入口
     * @param event 事件对象
     */
    public abstract D delete(LogicEventFactory.Event event);
    /**
     * 创建成功的回调.根据RequestType和ResultType判断成功与失败的具体类型
     * @param c 对应{@link #create}
     * @param msg 经过处理后的数据包
     */
    public abstract void onCreateResult(C c, UIEventFactory.UIEvent msg);
    /**
     * 更新成功的回调.根据RequestType和ResultType判断成功与失败的具体类型
     * @param u 对应{@link #update}
     * @param msg 经过处理后的数据包
     */
    public abstract void onUpdateResult(U u, UIEventFactory.UIEvent msg);
    /**
     * 查询成功的回调.根据RequestType和ResultType判断成功与失败的具体类型
     * @param r 对应{@link #retrieve}
     * @param msg 经过处理后的数据包
     */
    public abstract void onRetrieveResult(R r, UIEventFactory.UIEvent msg);
    /**
     * 删除成功的回调.根据RequestType和ResultType判断成功与失败的具体类型
     * @param d 对应{@link #delete}
     * @param msg 经过处理后的数据包
     */
    public abstract void onDeleteResult(D d, UIEventFactory.UIEvent msg);



}
