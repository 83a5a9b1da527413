package cn.garvovio.framework.utils;

/**
 * 常量类，定义常量
 */
public final class Constants {

	/** 缓存相关常量 */
	public static class Cache {
		/** 缓存存放目录及数据库名称 */
		public static final String CACHE_DIR = "/zmSoft/cache";
		/**
		 * The name of the cache database that DBCacheDao opens.
		 */
		public static final String CACHE_DB_NAME = "Cache_DB";
	}
}
