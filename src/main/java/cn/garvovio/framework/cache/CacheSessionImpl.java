/*
 * Two-level session store: values go into the inherited in-memory map and are also written as
 * strings to a SharedPreferences file, so they outlive the map. Each read checks memory first and
 * falls back to the file when memory has nothing usable. Objects go to the file as Gson JSON.
 * getInstance hands out one shared session, while createNewSession makes new ones that each have
 * their own memory map but use the same file name. Every method that touches the file needs a
 * Context to open it.
 */
package cn.garvovio.framework.cache;

import android.content.Context;
import android.content.SharedPreferences;

import cn.garvovio.framework.cache.intf.Session;
import cn.garvovio.framework.utils.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 *  缓存到 SharedPreferences 的实现<br>
 */
public class CacheSessionImpl extends MapSessionImpl
		implements Session{
	/**
	 * Built on the first getInstance call and returned by every later one.
	 */
	private static Session _instance = null;
	/**
	 * Name of the preferences file behind this session, fixed at construction.
	 */
	private String pref_name;
	
	/**
	 * 获取一个全局Session
	 */
	public static Session getInstance(){
		// The outer check skips the lock once the instance exists; the inner one stops a thread
		// that waited on the lock from making a second instance.
		if(_instance == null){
			synchronized (CacheSessionImpl.class) {
				if(_instance == null){
					_instance = new CacheSessionImpl("static_sharedPreferences");
				}
			}
		}
		return _instance;
	}
	private CacheSessionImpl(String pref) {
		pref_name = pref;
	}
	/**
	 * 返回一个新的Session实例并配置关联SharedPreference的配置文件的名字
	 */
	public static Session createNewSession() {
		// Sessions made here share one file. A key written by one is found by another's file
		// fallback, and removing it through one deletes it from the file for all.
		return new CacheSessionImpl("context_sharedPreferences");
	}

	/*====================私有方法，用于配置保存到 SharedPrefrences中 ======================*/
	protected SharedPreferences getSharedPreferences(Context context){
		return context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
	}
	protected void putToSharedPrefences(Context context,String k,String v){
		SharedPreferences spf = getSharedPreferences(context);
		SharedPreferences.Editor edit = spf.edit();
		edit.putString(k, v);
		// commit writes before returning, so a read right after, even from a new session, sees the
		// value.
		edit.commit();
	}
	protected String getSharedPrefencesString(Context context,String k){
		// A missing key comes back as an empty string: the string getter returns it, the boolean
		// and object getters read it as not stored, and the number getters throw on it.
		return getSharedPreferences(context).getString(k, "");
	}
	/*======================  以下方法为class_session的实现  ==========================*/
	public void putString(Context context, String key, String value) {
		// The value goes to memory first and then to the file, so a later read finds it even in a
		// new session.
		put(key, value);
		putToSharedPrefences(context, key, value);
	}
	/**
	 * Memory keeps the object itself and the file keeps its JSON, so this session returns the same
	 * instance while a new one gets a deserialized copy. Memory is updated before serializing, so
	 * a failure leaves the value in memory only.
	 */
	public void putObject(Context context, String key, Object value) {
		try{
			put(key, value);
			Gson gson = new Gson();
			putToSharedPrefences(context, key, gson.toJson(value));
		}catch(Exception e){
			throw new RuntimeException(key+"="+value+"保存出错");
		}
	}
	public <T> T getObject(Context context, String key, TypeToken<T> type) {
		// The cast is unchecked: a value put under this key with another type comes back as is and
		// fails only where the caller uses it as T.
		T o = (T) super.get(key);
		if(o == null){
			String json = getSharedPrefencesString(context, key);
			// Null is returned when neither memory nor the file holds the key.
			if(!StringUtils.isEmpy(json)){
				Gson gson = new Gson();
				o = gson.fromJson(json, type.getType());
			}
		}
		return o;
	}
	public <T> T getObject(Context context, String key, Class<T> clazz) {
		T o = (T) super.get(key);
		if(o == null){
			String json = getSharedPrefencesString(context, key);
			if(!StringUtils.isEmpy(json)){
				Gson gson = new Gson();
				o = gson.fromJson(json, clazz);
			}
		}
		return o;
	}
	public Integer getIntValue(Context context,String key){
		Integer i;
		try {
			// The memory read parses text and throws rather than returning null for a missing or
			// non-numeric value, so the catch does the fallback. Example: "42" only on file gives
			// memory "", which throws, then the file gives 42; missing in both, parsing "" throws
			// NumberFormatException to the caller.
			i = super.getIntValue(key);
			if(i == null){
				i = Integer.parseInt(getSharedPrefencesString(context, key));
			}
		} catch (Exception e) {
			i = Integer.parseInt(getSharedPrefencesString(context, key));
		}
		return i;
	}
	public Float getFloatValue(Context context,String key){
		Float f;
		try {
			// Same fallback as the int read: a missing or unparsable memory value falls through to
			// the file, and a missing file value throws.
			f = super.getFloatValue(key);
			if(f == null){
				f = Float.valueOf(getSharedPrefencesString(context, key));
			}
		} catch (Exception e) {
			f = Float.valueOf(getSharedPrefencesString(context, key));
		}
		return f;
	}
	public Double getDoubleValue(Context context,String key){
		Double d;
		try {
			d = super.getDoubleValue(key);
			if(d == null){
				d = Double.valueOf(getSharedPrefencesString(context, key));
			}
		} catch (Exception e) {
			d = Double.valueOf(getSharedPrefencesString(context, key));
		}
		return d;
	}
	public String getStringValue(Context context,String key){
		String str;
		try {
			str = super.getStringValue(key);
			// An empty memory value counts as missing; a stored object reads here as its
			// String.valueOf text.
			if(StringUtils.isEmpy(str)){
				str = getSharedPrefencesString(context, key);
			}
		} catch (Exception e) {
			str = getSharedPrefencesString(context, key);
		}
		return str;
	}
	public Boolean getBooleanValue(Context context,String key){
		Boolean b;
		try {
			b = super.getBooleanValue(key);
			// The memory read gives false, never null, for a missing key, so the key's presence
			// decides. Boolean.valueOf gives false for a missing key or any text other than "true",
			// ignoring case.
			if(!super.hasValue(key)){
				b = Boolean.valueOf(getSharedPrefencesString(context, key));
			}
		} catch (Exception e) {
			b = Boolean.valueOf(getSharedPrefencesString(context, key));
		}
		return b;
	}
	public boolean hasValue(Context context,String key){
		boolean flag = false;
		// A key put with a null value in memory counts as present; on file, a stored empty string
		// counts as absent. Example: putString(ctx, k, "") gives true in this session and false in
		// a new one.
		if(super.hasValue(key)){
			flag = true;
		}else{
			if(!StringUtils.isEmpy(getSharedPrefencesString(context, key))){
				flag = true;
			}
		}
		return flag;
	}
	@Override
	public void remove(Context context,String key) {
		
		super.remove(key);
		// Memory is cleared first; the file is edited only when it holds the key, so removing a
		// missing key writes nothing.
		SharedPreferences sharedPreferences = getSharedPreferences(context);
		if(sharedPreferences.contains(key)){
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.remove(key);
			editor.commit();
		}
	}
	@Override
	public <T> T getObject(Context context, String key, TypeToken<T> type, boolean clear) {
		// The value is read before removal, so clear still returns it, then drops it from memory
		// and file.
		T o = getObject(context, key, type);
		if(clear)remove(context,key);
		return o;
	}
	@Override
	public <T> T getObject(Context context, String key, Class<T> clazz,
			boolean clear) {
		T o = getObject(context, key, clazz);
		if(clear)remove(context,key);
		return o;
	}
	@Override
	public String getStringValue(Context context, String key, boolean clear) {
		String str = getStringValue(context, key);
		if(clear)remove(context,key);
		return str;
	}
	
}
