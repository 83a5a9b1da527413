/*
 * Keeps cached responses as CacheBean rows in an xUtils SQLite database, and a later put for an
 * existing url key overwrites that row's json.
 */
package cn.garvovio.framework.net.cache;

import android.content.Context;

import cn.garvovio.framework.utils.Constants;
import cn.garvovio.framework.utils.StringUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import javax.inject.Inject;

public class DBCacheDao implements CacheDao{
	private DbUtils dbUtils;
	
	@Inject
	public DBCacheDao(Context mContext) {
		dbUtils = DbUtils.create(mContext, Constants.Cache.CACHE_DB_NAME);
		dbUtils.configAllowTransaction(true); //开启事务 数据库多步操作时保证数据完整性
	}
	
	@Override
	public void putCache(CacheBean cacheBean) {
		try {
			// An empty json or a zero key returns without storing anything and without any error.
			if (StringUtils.isEmpy(cacheBean.getJson())
					|| 0 == cacheBean.getUrl()) {
				return;
			}
			CacheBean temp = getCacheByUrl(cacheBean.getUrl());
			if (temp == null) {
				dbUtils.save(cacheBean);
			} else {
				// Copying the found row's id makes update rewrite that row's url and json columns
				// rather than insert a second row for the key.
				cacheBean.setId(temp.getId());
				dbUtils.update(cacheBean, "url", "json");
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public CacheBean getCacheByUrl(long url) {
		try {
			// findFirst gives null when no row matches, which putCache treats as a new entry.
			return dbUtils.findFirst(Selector.from(CacheBean.class).where("url",
					"=", url));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
}
