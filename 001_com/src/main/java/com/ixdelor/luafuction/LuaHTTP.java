/*
 * Lets Lua scripts send HTTP posts. The constructor registers this object as the Lua global
 * luahttp and defines a Lua table http whose methods forward to it. postAsyn and
 * postAsynWithoutDialog queue a WaitDialog task. Its run encrypts the body, posts it to
 * Utils.SERVER_URI plus the checked URL, decrypts the reply and, in branch-bank mode, converts it
 * to HTML; its success or failure hook then passes the reply to donCallback. donCallback reports
 * progress to any listener registered through setListener under the returned HttpManager, then
 * fills a result table and calls the Lua callback with it. Every method works on the one Lua stack
 * in Component.LUASTATE.
 */
package com.ixdelor.luafuction;

import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.ixdelor.download.ReportHtmlConverter;
import com.ixdelor.ui.BaseViewCopy;
import com.ixdelor.ui.EMPView;
import com.zalnolia.tools.crypto.AESCipher;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.httpconnect.HttpManager;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.LPLayout;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

public class LuaHTTP {
	/**
	 * Maps a request object passed from Lua to its Lua listener; it is created on the first
	 * setListener call, so listenerAction does nothing before then.
	 */
	private Hashtable<Object, Object> listenerHT_;

	/**
	 * Only values that convert from userdata to an HttpManager are cancelled; number and string
	 * values are converted to text and never match.
	 */
	public void abort(LuaObject table) {
		table.push();
		// The table is at -1, so pushing nil moves it to -2, which is why next is called with -2;
		// each round next leaves the key at -2 and the value at -1.
		Component.LUASTATE.pushNil();
		try {
			while (Component.LUASTATE.next(-2) != 0) {// 遍历lua传过来的table 并销毁关闭所有的链接
				String key = null;
				if (Component.LUASTATE.type(-2) == LuaState.LUA_TNUMBER
						.intValue()) {
					key = Double.toString(Component.LUASTATE.toNumber(-2));
				} else if (Component.LUASTATE.type(-2) == LuaState.LUA_TSTRING
						.intValue()) {
					key = Component.LUASTATE.toString(-2);
				}

				Object objValue = null;

				if (Component.LUASTATE.type(-1) == LuaState.LUA_TNUMBER
						.intValue()) {
					objValue = Double.toString(Component.LUASTATE.toNumber(-1));
				} else if (Component.LUASTATE.type(-1) == LuaState.LUA_TSTRING
						.intValue()) {
					objValue = Component.LUASTATE.toString(-1);
				} else if (Component.LUASTATE.type(-1) == LuaState.LUA_TUSERDATA
						.intValue()) {
					objValue = Component.LUASTATE.toJavaObject(-1);
				}

				if (objValue != null && objValue instanceof HttpManager) {// 当lua字符串不为空且lua的HTTP对象不为空时，关闭HTTP链接

					((HttpManager) objValue).cancel();
				}

				// Pops only the value, so the key stays as the input for the following next call;
				// when next returns 0 it has already popped the key.
				Component.LUASTATE.pop(1);
			}
		} catch (Exception e) {
			Utils.printException(e);
		}
		// Removes the table pushed at the start.
		Component.LUASTATE.pop(1);
	}

	/**
	 * donCallback passes the HttpManager as key, so a listener registered through setListener with
	 * the value postAsyn returned is found through Hashtable equality; missing keys and
	 * non-LuaObject listeners are ignored.
	 */
	public void listenerAction(Object key, Object processValue,
			Object responseCode, Boolean isReachable) {
		if (listenerHT_ != null) {
			Object listener = listenerHT_.get(key);
			 
			LuaObject function = (listener instanceof LuaObject) ? (LuaObject) listener : null; //得到lua的对象
			if (function != null) {
				Component.LUASTATE.newTable();
				LuaObject local_customObj = Component.LUASTATE.getLuaObject(-1);//得到lua中的table对象
				// Popping is safe because the LuaObject keeps its own reference to the table;
				// pushing it back makes it the target of each setTable(-3), where -3 is the table
				// under the pushed key/value pair.
				Component.LUASTATE.pop(1);
				local_customObj.push(); //将local_customObj压入栈顶

				try {
					Component.LUASTATE.pushObjectValue("isReachable");
					Component.LUASTATE.pushBoolean(isReachable);
					Component.LUASTATE.setTable(-3);
					Component.LUASTATE.pushObjectValue("responseCode");
					Component.LUASTATE.pushObjectValue(responseCode);
					Component.LUASTATE.setTable(-3);
					Component.LUASTATE.pushObjectValue("progress");
					Component.LUASTATE.pushObjectValue(processValue);
					Component.LUASTATE.setTable(-3);
					// Pops the filled table so the stack returns to its entry depth; the function
					// still receives it through the Java reference.
					Component.LUASTATE.pop(1);

					function.call(new Object[] { local_customObj });//栈顶的元素local_customObj传递到函数中
				} catch (LuaException e) {
					Utils.printException(e);
				}
			}
		}
	}

	/**
	 * Returns the shared HttpManager at once, before any reply arrives. Utils.SYN_REQUEST_NUMBER_
	 * gates the request: while it is above zero nothing is queued and only the manager is
	 * returned. In this method it goes back to 0 only on the error-message branch of onFailure and
	 * when the Lua callback throws.
	 */
	public Object postAsyn(final Object header, final Object url,
			final Object body, final Object callback,
			final LuaObject parameters) {
		final HttpManager manager = AppContext.getInstance().httpManager;

		if (Utils.SYN_REQUEST_NUMBER_ <= 0) {// 异步请求的同步锁
			Utils.SYN_REQUEST_NUMBER_++;

			String currentCity = "";
			String currentCityId = "";
			String oldInfoStr = PackageManagerAndroid.ANDROIDDB
					.get("city_select");
			// city_select is stored as "id|name". For example, "12|Shanghai" gives
			// "currentcity=Shanghai&currentcityId=12&" followed by body.
			if (oldInfoStr != null && !("".equalsIgnoreCase(oldInfoStr))) {
				// A stored value without "|" makes temp[1] throw ArrayIndexOutOfBoundsException.
				String[] temp = oldInfoStr.split("\\|");
				currentCity = temp[1];
				currentCityId = temp[0];
			}

			// body is cast to String, so another type throws ClassCastException here, and a null
			// body is appended as the text "null".
			final String tempbody = "currentcity="
					+ Utils.escapeURIComponent(currentCity) + "&currentcityId="
					+ currentCityId + "&" + (String) body;

			WaitDialog.Task task = new WaitDialog.Task(0) {
				// Written by run and read by onSuccess and onFailure, carrying the reply between
				// the task's steps.
				String reply = "";
				final String urlTemp = Utils.checkUrl(url);

				@Override
				public void onFailure(WaitDialog ui) {
					super.onFailure(ui);

					// An error message other than CDATA (compared ignoring case) goes to the
					// current activity's error handler and no callback runs; a null message or
					// CDATA still hands the reply to the Lua callback with isReachable false.
					if (getErrMsg() != null
							&& !getErrMsg().equalsIgnoreCase("CDATA")) {
						Utils.SYN_REQUEST_NUMBER_ = 0;

						((BaseViewCopy) AppConfig2.currentActivity)
								.handleResponseError(getErrMsg());
					} else {

						try {
							donCallback("false", manager, reply,
									callback, parameters);
						} catch (LuaException e) {
							Utils.SYN_REQUEST_NUMBER_ = 0;
							Utils.printException(e);
						}
					}

				}

				@Override
				public void onSuccess(WaitDialog ui) {
					try {
						donCallback("true", manager, reply,
								callback, parameters);
					} catch (LuaException e) {
						Utils.SYN_REQUEST_NUMBER_ = 0;
						Utils.printException(e);
					}
					// The Lua callback runs before the base success handling.
					super.onSuccess(ui);
				}

				@Override
				public void run(WaitDialog ui) throws Exception {
					HashMap<String, String> header_ = null;
					if (header != null) {
						if (header_ == null) {
							header_ = new HashMap<String, String>();
						}

						// table转map
						((LuaObject) header).push();
						Component.LUASTATE.pushNil();
						// Keys and values are both read with toString, so every header entry is
						// sent as a string pair.
						while (Component.LUASTATE.next(-2) != 0) {
							header_.put(Component.LUASTATE.toString(-2),
									Component.LUASTATE.toString(-1));
							Component.LUASTATE.pop(1);
						}
						Component.LUASTATE.pop(1);
					}

					String postData = (tempbody != null) ? tempbody : "";

					Utils.printOutToConsole("body-->" + postData);
					// The request is encrypted with the client key and IV, while the reply is
					// decrypted with the server key and IV.
					String encryData = AESCipher.encrypt(postData,
							AESCipher.clientKey_, AESCipher.clientIv_);
					reply = (String) manager.sendPostRequest(
							(Utils.SERVER_URI.concat(urlTemp)), encryData,
							this, null, null, header_);
					// When either static flag is set, reply is kept exactly as sendPostRequest
					// returned it.
					if (!HttpManager.isTimeout && !HttpManager.isAppUpgrading) {
						reply = AESCipher.decrypt(reply,
								AESCipher.serverKey_, AESCipher.serverIv_);
					}
					if (LPToastUtil.getInstance().isBranchBank) {
						reply = ReportHtmlConverter.convertReportToHtml(ReportHtmlConverter.normalizeHtmlTags(reply));
					}
					
				}
			};
			// addFgTask takes the current activity, unlike the addBgTask call in
			// postAsynWithoutDialog.
			AppContext.getInstance()
					.waitDialog
					.addFgTask(AppConfig2.currentActivity, null,
							0, 0, 0, task);
		}

		// Returned even when the gate skipped the request, so Lua can still pass it to setListener
		// or abort.
		return manager;
	}

	/**
	 * Follows the flow of postAsyn, but it is queued with addBgTask, with no request gate and no
	 * city prefix.
	 */
	public Object postAsynWithoutDialog(final Object header, final Object url,
			final Object body, final Object callback,
			final LuaObject parameters) {
		final HttpManager manager = AppContext.getInstance().httpManager;
		WaitDialog.Task task = new WaitDialog.Task(0) {
			String reply = "";
			final String urlTemp = Utils.checkUrl(url);

			@Override
			public void onFailure(WaitDialog ui) {
				super.onFailure(ui);

				// Unlike postAsyn, this error branch leaves SYN_REQUEST_NUMBER_ unchanged.
				if (getErrMsg() != null
						&& !getErrMsg().equalsIgnoreCase("CDATA")) {
					((BaseViewCopy) AppConfig2.currentActivity).handleResponseError(this
							.getErrMsg());
				} else {

					try {
						donCallback("false", manager, reply,
								callback, parameters);
					} catch (LuaException e) {
						Utils.printException(e);
					}
				}

			}

			@Override
			public void onSuccess(WaitDialog ui) {
				try {
					donCallback("true", manager, reply,
							callback, parameters);
				} catch (LuaException e) {
					Utils.printException(e);
				}
				super.onSuccess(ui);
			}

			@Override
			public void run(WaitDialog ui) throws Exception {
				HashMap<String, String> header_ = null;
				if (header != null) {
					if (header_ == null) {
						header_ = new HashMap<String, String>();
					}

					// table转map
					((LuaObject) header).push();
					Component.LUASTATE.pushNil();
					while (Component.LUASTATE.next(-2) != 0) {
						header_.put(Component.LUASTATE.toString(-2),
								Component.LUASTATE.toString(-1));
						Component.LUASTATE.pop(1);
					}
					Component.LUASTATE.pop(1);
				}

				// A body that is not a String is sent as an encrypted empty string.
				String postData = (body instanceof String) ? (String) body : "";
				String tempBody = "";
				if (body instanceof String) {
					tempBody = postData;
				}

				Utils.printOutToConsole("body-->" + tempBody);

				String encryData = AESCipher.encrypt(tempBody,
						AESCipher.clientKey_, AESCipher.clientIv_);
				reply = (String) manager.sendPostRequest(
						(Utils.SERVER_URI.concat(urlTemp)), encryData, this, null,
						null, header_);
				if (!HttpManager.isTimeout && !HttpManager.isAppUpgrading) {
					reply = AESCipher.decrypt(reply,
							AESCipher.serverKey_, AESCipher.serverIv_);
				}
				if (LPToastUtil.getInstance().isBranchBank) {
					reply = ReportHtmlConverter.convertReportToHtml(ReportHtmlConverter.normalizeHtmlTags(reply));
				}
			}
		};
		AppContext.getInstance().waitDialog.addBgTask(task);
		return manager;
	}

	/**
	 * Posts on the calling thread and returns the reply as a string. On any exception the current
	 * activity's error handler gets the message, and rspBody is returned as far as it got: null if
	 * the send failed, the raw reply if decryption failed.
	 */
	public Object postSyn(Object header, Object url, Object body) {
		String rspBody = null;
		try {
			final String urlTemp = Utils.checkUrl(url);
			String encryData = AESCipher.encrypt((String) body,
					AESCipher.clientKey_, AESCipher.clientIv_);
			rspBody = (String) AppContext.getInstance().httpManager
					.sendPostRequest(
							(Utils.SERVER_URI.concat(urlTemp)),
							encryData, null, null, null);
			// Unlike the asynchronous paths, this decryption does not check isTimeout or
			// isAppUpgrading.
			rspBody = AESCipher.decrypt(rspBody,
					AESCipher.serverKey_, AESCipher.serverIv_);
			if (LPToastUtil.getInstance().isBranchBank) {
				rspBody = ReportHtmlConverter.convertReportToHtml(ReportHtmlConverter.normalizeHtmlTags(rspBody));
			}
			Component.LUASTATE.newTable();
			LuaObject local_customObj = Component.LUASTATE.getLuaObject(-1);
			Component.LUASTATE.pop(1);
			local_customObj.push();
			Component.LUASTATE.pushObjectValue("responseBody");
			Component.LUASTATE.pushObjectValue(rspBody);
			Component.LUASTATE.setTable(-3);
			Component.LUASTATE.pop(1);
			Utils.printOutToConsole(rspBody);
		} catch (Exception ex) {
			 
			((BaseViewCopy) AppConfig2.currentActivity).handleResponseError(ex.getMessage());
		}
		return rspBody;
	}

	/**
	 * Hashtable rejects null, so a null request or listener throws NullPointerException; a later
	 * call with an equal request replaces the earlier listener.
	 */
	public void setListener(final Object request, final Object listener) {
		if (listenerHT_ == null) {
			listenerHT_ = new Hashtable<Object, Object>();
		}

		listenerHT_.put(request, listener);
	}

	/**
	 * Only acts when the current activity is an EMPView; layout must be an LPLayout, or the cast
	 * throws.
	 */
	public void submit(Object layout) {
		if (AppConfig2.currentActivity instanceof EMPView) {
			((EMPView) AppConfig2.currentActivity).submitLayout((LPLayout) layout);
		}
	}

	/**
	 * local表 send 回调函数 表中回调状态 请求头 返回内容 进度
	 * 
	 * */
	final void donCallback(String isReachable, HttpManager manager,
			String rtnBody, Object callback, LuaObject parameters)
			throws LuaException {
		// The string "true" reports progress 100 to the listener and any other value reports 0.
		// Both cases set the same fields on the callback table. When parameters is a table, those
		// fields are written into the caller's own table, overwriting keys of the same name.
		int process = 0;
		boolean s_isReachable = false;
		if (isReachable.equals("true")) {
			listenerAction(manager, 100, manager.responseCode_, true); // 回调进度为百分之100
			process = 100;
			s_isReachable = true;
		} else {
			listenerAction(manager, 0, manager.responseCode_, false);
			s_isReachable = false;
		}
		Component.LUASTATE.newTable();// 新建表(创造第一个参数)
		LuaObject local_response_header = Component.LUASTATE
				.getLuaObject(-1);// 得到表对象
		Component.LUASTATE.pop(1);
		local_response_header.push();
		// Entries with a null key or a null value are skipped.
		Set<String> set=manager.hc_.getHeaderFields().keySet();// 得到响应头键值对
		//将响应头键值对放入第一个表中
		for (String key:set) {
			String value = null;
			if (key != null) {
				value = manager.hc_.getHeaderField(key);
			}
			if (key != null && value != null) {
				Component.LUASTATE.pushObjectValue(key);
				Component.LUASTATE.pushObjectValue(value);
				Component.LUASTATE.setTable(-3);
			}

		}
		// Pops the header table; it stays reachable through local_response_header so it can be
		// nested under responseHeader below.
		Component.LUASTATE.pop(1);
		LuaObject local_customObj = null;//大表对象
		if (parameters != null && parameters.isTable()) {//如果回调函数附带表参数，执行该段代码
			parameters.push();
		} else {
			Component.LUASTATE.newTable(); //新建大表(创造第二个参数)
			local_customObj = Component.LUASTATE.getLuaObject(-1);
			Component.LUASTATE.pop(1);
			local_customObj.push();
		}
		Component.LUASTATE.pushObjectValue("responseBody");// 放表放入大表 第一个参数
		Component.LUASTATE.pushObjectValue(rtnBody);
		Component.LUASTATE.setTable(-3);
		Component.LUASTATE.pushObjectValue("isReachable");//第二个参数
		Component.LUASTATE.pushBoolean(s_isReachable);
		Component.LUASTATE.setTable(-3);
		Component.LUASTATE.pushObjectValue("responseCode");//第三个参数
		Component.LUASTATE.pushObjectValue(manager.responseCode_);
		Component.LUASTATE.setTable(-3);
		Component.LUASTATE.pushObjectValue("progress");//第四个参数
		Component.LUASTATE.pushObjectValue(process);
		Component.LUASTATE.setTable(-3);
		Component.LUASTATE.pushObjectValue("responseHeader");//第五个参数
		Component.LUASTATE.pushObjectValue(local_response_header);
		Component.LUASTATE.setTable(-3);
		Component.LUASTATE.pop(1);//将大表弹出栈

		// The fields are set either way, but the callback runs only when rtnBody is non-null and
		// callback is a LuaObject.
		if (rtnBody != null) {
			Utils.printOutToConsole(rtnBody);

			if (callback != null && callback instanceof LuaObject) {
				if (parameters != null && parameters.isTable()) {//如果回调函数有表参数#=1,执行该代码
					setParamsToLuaFuction((LuaObject) callback, parameters);
				} else {//否则，执行该代码
					setParamsToLuaFuction((LuaObject) callback,
							local_customObj);
				}
			}
		}
	}

	/**
	 * 把参数放进lua函数(获得句柄执行)
	 * 
	 * @param Callback :函数 params:参数
	 */
	protected void setParamsToLuaFuction(LuaObject Callback, Object params) {
		// Anything that is not a Lua function is ignored; the call asks for 0 results.
		if (Callback.isFunction()) {
			try {
				Callback.call(new Object[] { params }, 0);
			} catch (LuaException ex) {
				Utils.printException(ex);
			}
		}
	}

	/**
	 * 构造方法，初始化LUA中的HTTP变量
	 */
	public LuaHTTP() {
		// The http wrappers look up the global luahttp each time they are called, so scripts can
		// use them only after this constructor has run; a later instance replaces both the global
		// and the http table.
		try {
			Component.LUASTATE.pushObjectValue(this);
			Component.LUASTATE.setGlobal("luahttp");
			Component.LUASTATE.gc(LuaState.LUA_GCCOLLECT, 0);
			StringBuilder str=new StringBuilder();
			str.append("http = {}; ");
			// Each wrapper uses colon syntax, so scripts call http:postAsyn(...) and the implicit
			// self is dropped when forwarding to luahttp.
			str.append("function http:postAsyn(header, url, body, callback,parameters) local a1 = luahttp:postAsyn(header, url, body, callback,parameters); return a1; end;");
			str.append("function http:postAsynWithoutDialog(header, url, body, callback,parameters) local a1 = luahttp:postAsynWithoutDialog(header, url, body, callback,parameters); return a1; end;");
			str.append("function http:postSyn(header, url, body) local a1 = luahttp:postSyn(header, url, body); return a1; end;");
			str.append("function http:setListener (request, listener) luahttp:setListener (request, listener); end;");
			str.append("function http:abort(table) luahttp:abort(table); end;");
			str.append("function http:submit(name) luahttp:submit(name); end;");
			Component.LUASTATE.LdoString(str.toString());
		} catch (LuaException ex) {
			Utils.printException(ex);
		}
	}

}
