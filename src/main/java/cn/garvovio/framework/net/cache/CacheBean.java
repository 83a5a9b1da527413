/*
 * Mutable row holder with an int id, a long key stored in the field url, and a JSON string, each
 * exposed through a plain getter and setter.
 */
package cn.garvovio.framework.net.cache;

/**
 * DBCacheDao存储的一行：url为地址字符串的hash
 */
public class CacheBean {
	private int id;
	private long url;
	private String json;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getUrl() {
		return url;
	}

	public void setUrl(long url) {
		this.url = url;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
}
