/*
 * Integer codes for the four request kinds the service classes switch on; any other value matches
 * no case there.
 */
package cn.garvovio.framework.request.enums;

public interface RequestType {

    /**
     * 创建操作
     */
    public static final int TYPE_CREATE = 0;
    /**
     * 删除操作
     */
    public static final int TYPE_DELETE = 1;
    /**
     * 更新操作
     */
    public static final int TYPE_UPDATE = 2;
    /**
     * 查询操作
     */
    public static final int TYPE_RETRIEVE = 3;
}
