/*
 * Joins the persisted and in-memory session contracts into one type.
 */
package cn.garvovio.framework.cache.intf;

public interface Session extends CacheSessionInterface,MapSessionInterface{

}
