package com.zentevel.chuangyeseducation.constant;

import java.util.List;

/**
 * The answer of every server call: {"code": 0|n, "msg": "...", "obj": {...}, "list": [...]}. A code
 * of 0 is success.
 */
public class BaseRequest<T> {

	/**
	 * Starts as a failure, because a bare new BaseRequest() is what a callback gets when the call
	 * failed.
	 */
	private int code = -1;
	/**
	 * Read for the server's text when code is not 0.
	 */
	private String msg;
	/**
	 * Filled by calls that return one result, such as loadAllCategory. Lists come in list instead.
	 */
	private T obj;
	private List<T> list;

	public BaseRequest() {
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public T getObj() {
		return obj;
	}

	public void setObj(T obj) {
		this.obj = obj;
	}

	public List<T> getList() {
		return list;
	}

	public void setList(List<T> list) {
		this.list = list;
	}
}
