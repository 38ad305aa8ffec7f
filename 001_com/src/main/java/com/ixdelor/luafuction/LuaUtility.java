/*
 * Exposes Java helpers to Lua scripts. The constructor publishes this object as the Lua global
 * luautility in the shared Component.LUASTATE, then runs a chunk that defines a global utility
 * table whose functions forward to methods of that object. getLuaTable and passwordEncryption walk
 * Lua tables on the Lua stack with next, turning keys and values into strings. post and tls run
 * their network work as WaitDialog foreground tasks and hand results back to Lua callbacks. UI
 * work is posted through runOnUiThread on AppConfig2.currentActivity, which most methods need to
 * be set.
 */
package com.ixdelor.luafuction;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Xml;

import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.ixdelor.ui.EMPView;
import com.zalnolia.tools.clienthello.ClientHello;
import com.zalnolia.tools.crypto.Base64;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.httpconnect.HttpManager;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.ui.AtomParser;
import com.zalnolia.tools.ui.BaseView;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.ComponentCopy;
import com.zalnolia.tools.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;
import java.util.Timer;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

/*
 * 供Lua调用的工具类
 */
public class LuaUtility {
	
	public int arraySize_;
	/**
	 * List read by getElementAt; while it is null or empty, every index returns null.
	 */
	public ArrayList array_;
	
	private Timer timer_;		//定时器

	/** A Lua number as text: a whole number without ".0" (1 gives "1"), any other as Double.toString. */
	static String numberText(double nvalue) {
		// For example, 3.0 gives "3" and 2.5 gives "2.5". Infinities are excluded because casting
		// them to long would clamp to Long.MAX_VALUE or MIN_VALUE. NaN fails the floor comparison,
		// so it prints as "NaN".
		return (nvalue == Math.floor(nvalue) && !Double.isInfinite(nvalue)) ? Long.toString((long) nvalue) : Double.toString(nvalue);
	}
	
	public LuaUtility() {
		try {
   			// The chunk run below reaches this object through the global luautility, so the global
   			// has to be set before that chunk runs.
   			Component.LUASTATE.pushObjectValue(this);
   			Component.LUASTATE.setGlobal("luautility");
   			Component.LUASTATE.gc(LuaState.LUA_GCCOLLECT, 0);
   			
   			//注册utility库
   			StringBuilder registerUtilityLib = new StringBuilder("utility = {}; ");
   			
   			// utility:tls
   			registerUtilityLib.append("function utility:tls(object,callback) luautility:tls(object,callback); end;");
   			
   			// utility:base64Encode
   			registerUtilityLib.append("function utility:base64Encode(name) local a1 = luautility:base64Encode(name); return a1; end;");
   			
   			// utility:escapeURI
   			registerUtilityLib.append("function utility:escapeURI(name) local a1 = luautility:escapeURI(name); return a1; end;");

   			// utility:trim
   			registerUtilityLib.append("function utility:trim(name) local a1 = luautility:trim(name); return a1; end;");
   			
   			// utility:passwordEncryption
   			registerUtilityLib.append("function utility:passwordEncryption(passwords,modes,callback) luautility:passwordEncryption(passwords,modes,callback); end;");
   			
   			// utility:escapeURL
   			registerUtilityLib.append("function utility:escapeURL(name) local a1 = luautility:escapeURI(name); return a1; end;");

   			// utility:base64Decode
   			registerUtilityLib.append("function utility:base64Decode(name) local a1 = luautility:base64Decode(name); return a1; end;");
   			
   			// utility:unescapeURI
   			registerUtilityLib.append("function utility:unescapeURI(name) local a1 = luautility:unescapeURI(name); return a1; end;");
   			
   			// utility:length
   			registerUtilityLib.append("function utility:length(name) local a1 = luautility:length(name); return a1; end;");
   			
   			// utility:callPhone
   			registerUtilityLib.append("function utility:callPhone(number) local a1 = luautility:callPhone(number); return a1; end;");
   			
   			// utility:openProgram
   			registerUtilityLib.append("function utility:openProgram(url,packageName,className) luautility:openProgram(url,packageName,className); end;");
   			
   			// utility:isInstalled
   			registerUtilityLib.append("function utility:isInstalled(packageName) local a1 = luautility:isInstalled(packageName); return a1; end;");
   			
   			// Runs once per construction and rebuilds the utility table each time. The functions
   			// use colon syntax, so Lua passes the table as self and the remaining arguments go to
   			// luautility; utility:escapeURL forwards to escapeURI.
   			Component.LUASTATE.LdoString(registerUtilityLib.toString());
   			
   		} catch (Exception e) {
   			// A failure here is only printed, so construction still completes but Lua scripts may
   			// lack some or all utility functions.
   			Utils.printException(e);
   		}
	}
	
	/*
	 * 加密密码并将结果回传给lua回调
	 */
	final void sendEncryptPwd(ArrayList paramNames__, ArrayList paramValues__, ArrayList modParamValues__,LuaObject m_callback) {
		
		// The three lists are parallel. Value i is encrypted with mode i, URI-escaped, and stored
		// under name i, e.g. names {"pwd"}, values {"123"}, modes {"m"} give {pwd =
		// escaped(encryptValue("m","123",null))}. If the value or mode list is shorter than the
		// name list, get throws, the exception is printed, and the callback is never called.
		ArrayList vEncryptedValues = new ArrayList(paramNames__.size());
		int nParamNum = paramNames__.size();
		
		Component.IVTEMP = null;
		Component.KEYTEMP = null;
		
		try {
			for (int i_ = 0; i_ < nParamNum; ++i_){
				String sEncryptedValue = Component.encryptValue((String)modParamValues__.get(i_), (String)paramValues__.get(i_), null);
				
				// URI编码
				sEncryptedValue = Utils.escapeURIComponent(sEncryptedValue);
				vEncryptedValues.add(sEncryptedValue);
			}
			
			// Keeps a LuaObject handle to a new empty table, pops it, and pushes it again. After
			// each key and value are pushed, the table sits at index -3, which is where setTable
			// expects it.
			Component.LUASTATE.newTable();
   			LuaObject new_table = Component.LUASTATE.getLuaObject(-1);
   			Component.LUASTATE.pop(1);		
   			new_table.push();
   			for(int j = 0; j < nParamNum; j++){
   				Component.LUASTATE.pushObjectValue(paramNames__.get(j));
   				Component.LUASTATE.pushObjectValue(vEncryptedValues.get(j));
   				Component.LUASTATE.setTable(-3);
   			}
   			// Pops the table pushed above, restoring the stack; new_table still refers to it for
   			// the callback.
   			Component.LUASTATE.pop(1);
   			
   			// The table is the callback's only argument, and no results are expected.
   			m_callback.call(new Object[]{new_table}, 0);
			
		}catch (Exception e) {
   			Utils.printException(e);
   		}
	}

	/*
	 * Base64解码
	 */
	public String base64Decode(String sEncodedString ) {
		return Base64.decodeToString(sEncodedString);
	}
	
	/*
	 * Base64编码
	 */
	public String base64Encode(String Value) {
		// getBytes() uses the platform default charset; a null argument throws
		// NullPointerException.
		return Base64.encode(Value.getBytes());
	}
	
	/*
	 * 拨打电话
	 */
	public void callPhone(String number) {
    	// Null or empty numbers are ignored. ACTION_DIAL opens the dialer with the number filled
    	// in and does not place the call; without a current activity nothing happens.
    	if (number != null && !"".equalsIgnoreCase(number)) {
    		Uri uri = Uri.parse("tel:" + number);
    		Intent it = new Intent(Intent.ACTION_DIAL, uri);
    		if (AppConfig2.currentActivity != null) {
    			AppConfig2.currentActivity.startActivity(it);
    		}  			
    	}
    }
	
	/*
	 * 对字串进行URI编码
	 */
	public String escapeURI(String sOriginalString) {
		return Utils.escapeURIComponent(sOriginalString);
	}

	/*
	 * 退出系统
	 */
	protected void exitSystem(String msg) {
		// The dialog cannot be cancelled, and its only button stops the service and ends the
		// process, so the user can leave it only by exiting.
		final android.app.AlertDialog.Builder exitAlertDialog = new android.app.AlertDialog.Builder(AppConfig2.currentActivity);
		exitAlertDialog.setTitle("提示").setMessage(msg)
				.setCancelable(false).setNegativeButton("确定", new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						//停止后台服务并退出
	    				Intent service = new Intent();
	    				// getClass() here is the anonymous listener, whose package is this file's
	    				// package. The intent therefore matches a service by that action string
	    				// and is limited to the app's own package.
	    				service.setAction(getClass().getPackage().getName());
	    				service.setPackage(AppConfig2.currentActivity.getPackageName());
	    				AppConfig2.currentActivity.stopService(service);
	    				// Ends the whole process immediately after stopService, without finishing
	    				// any activity.
	    				System.exit(0);
					}
				});
		// Posting show() to the UI thread lets callers on any thread use this method. If the
		// activity is finishing, no dialog appears and the process keeps running.
		if(!AppConfig2.currentActivity.isFinishing()){
			
			AppConfig2.currentActivity.runOnUiThread(new Runnable(){
				public void run(){
					exitAlertDialog.show();
				}
			});
			
		}
	}
	
	public Object getElementAt(int index)
    {
        // Once array_ has entries, index must lie in 0..size-1, or get throws
        // IndexOutOfBoundsException.
        return (array_ != null && array_.size() > 0) ? array_.get(index) : null;
    }
	
	/*
	 * 将lua的table转换为参数串
	 */
	protected String getLuaTable(LuaObject lo_params) {
		// Builds "&key=value" for each pair, so {user="a", n=2} gives "&user=a&n=2" in whatever
		// order next yields. Keys and values are appended without escaping. A null or empty table
		// gives "". Types other than number or string turn into empty text.
		String re="";
		if (lo_params != null){
			lo_params.push();
			// After the table and a nil key are pushed, next(-2) replaces the key with the
			// following key and value pair, returning 0 once no pair is left.
			Component.LUASTATE.pushNil(); // 压入第一个key
			while(Component.LUASTATE.next(-2) != 0) {
	            
	        	String keyString = "";
	        	if(Component.LUASTATE.type(-2) == LuaState.LUA_TNUMBER.intValue()) {
        			// Numeric keys are read with toNumber, not toString, because converting a key
        			// in place on the stack would break next. Double.toString turns array index 1
        			// into "1.0", so {"x"} gives "&1.0=x".
        			double nkey = Component.LUASTATE.toNumber(-2);
        			keyString = Double.toString(nkey);
        		}
        		else if(Component.LUASTATE.type(-2) == LuaState.LUA_TSTRING.intValue()) {
       				keyString = Component.LUASTATE.toString(-2);
        		}
	        	
	        	String lvalue = "";
	        	if(Component.LUASTATE.type(-1) == LuaState.LUA_TNUMBER.intValue()) {
	        		double nvalue = Component.LUASTATE.toNumber(-1);
	        		lvalue = numberText(nvalue);
	        	}
	        	else if(Component.LUASTATE.type(-1) == LuaState.LUA_TSTRING.intValue()) {
	        		lvalue = Component.LUASTATE.toString(-1);
	        	}
	        	re=re.concat("&").concat(keyString).concat("=").concat(lvalue);
	        	
	        	// Only the value is popped; the key left on top is what next needs to continue the
	        	// walk.
	        	Component.LUASTATE.pop(1); // 弹出最新的value
			}
			
			// Pops the table itself; next has already removed the last key.
			Component.LUASTATE.pop(1);

		}
		return re;
	}
	
	/**
	 * 查看应用程序是否安装
	 * @param packageName
	 * 	包名
	 * @return
	 * 	是已安装的返回true,否则false.
	 */
	public String isInstalled(String packageName) {
		// Returns the strings "true" or "false" for Lua, and "false" whenever no activity is
		// current.
		if (AppConfig2.currentActivity != null) {
			return Utils.isInstalled(AppConfig2.currentActivity, packageName)?"true":"false";
		}
		return "false";
	}
	
	/*
	 * 获取字符串长度
	 */
	public int length(String sOriginalString) {
		// Returns -1 for null, which keeps it distinct from 0 for an empty string; length counts
		// UTF-16 chars.
		return ((sOriginalString != null) ? sOriginalString.length() : -1);
	}
	
	/**
	 * 打开 office 文件
	 * @param Url            存放文件的路径，包括文件名称
	 * @param fileName       文件类别/word/excel/ppt/pdf
	 */
	public void openOfficeFile(String Url, String fileName) {
		if(TextUtils.isEmpty(Url) || TextUtils.isEmpty(fileName))
		    return;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory("android.intent.category.DEFAULT");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri = Uri.fromFile(new File(Url));
			if(fileName.equalsIgnoreCase("word")) {
			    intent.setDataAndType(uri, "application/msword");
			} else if(fileName.equalsIgnoreCase("excel")) {
				intent.setDataAndType(uri, "application/vnd.ms-excel");
			} else if(fileName.equalsIgnoreCase("ppt")) {
				intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
			} else if(fileName.equalsIgnoreCase("pdf")) {
				intent.setDataAndType(uri, "application/pdf");
			}
			// Any fileName other than the four listed sets no data or type. A startActivity
			// failure, such as no matching viewer, is only printed.
			AppConfig2.currentActivity.startActivity(intent);
         } catch (Exception e) {
			Utils.printException(e);
         }
	}
	
    /**
     *       运行三方应用，若应用已安装直接运行，否则调用浏览器访问 url<br>
     * 
     * @param url
     *            应用程序的下载地址。
     * @param packageName
     *            应用程序的包名。
     * @param activityName
     *            应用程序的启动activity。（不必须）
     */
    public void openProgram(String url, String packageName, String activityName) {
    	// Nothing happens without a current activity. An installed package is launched; otherwise
    	// a non-empty url is opened with ACTION_VIEW.
    	if (AppConfig2.currentActivity != null) {
    		if (packageName != null && !"".equalsIgnoreCase(packageName) 
    				&& Utils.isInstalled(AppConfig2.currentActivity, packageName)) {
    			//找到应用程序
    			//根据包名，启动应用程序，实现跳转
        		PackageManager pManager = AppConfig2.currentActivity.getPackageManager();
        		Intent intent = new Intent();
        		if (activityName != null && !"".equalsIgnoreCase(activityName)) {
        			// activityName is taken relative to the package, so packageName "a.b" with
        			// activityName "Main" targets "a.b.Main".
        			ComponentName cn= new ComponentName(packageName, packageName + "." + activityName); 
        			intent.setComponent(cn); 
        			intent.setAction("android.intent.action.VIEW"); 
        		} else {
        			try{
            			// getLaunchIntentForPackage returns null when the package has no launcher
            			// activity; the null check below then skips the start.
            			intent = pManager.getLaunchIntentForPackage( packageName );
        			}catch(Exception e){
        				e.printStackTrace();
        			}
        			
        		}
        		if (intent != null) {
        			AppConfig2.currentActivity.startActivity( intent ); 
        		}
    		} else {
    			// Reached when packageName is null or empty or the app is not installed.
    			if (url != null && !"".equalsIgnoreCase(url)) {
        			/*
        			 * 未找到该应用程序，跳转到下载地址
        			 */
        			AppConfig2.currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        		}	
    		}
    	}
    }
    
    /*
     * 发送加密密码
     */
    public void passwordEncryption(LuaObject paramNames_, LuaObject paramValues_, LuaObject m_callback) {
    	// First walk: each key of paramNames_ becomes a name and each value becomes a plain value,
    	// in next order. Numeric values pass through numberText, so 7 gives "7".
    	paramNames_.push();
		Component.LUASTATE.pushNil(); // 压入第一个key
		ArrayList paramNames__ = new ArrayList(2);
		ArrayList paramValues__ = new ArrayList(2);
		while(Component.LUASTATE.next(-2) != 0) {
        	String keyString = "";
        	if(Component.LUASTATE.type(-2) == LuaState.LUA_TNUMBER.intValue()) {
    			double nkey = Component.LUASTATE.toNumber(-2);
    			keyString = Double.toString(nkey);
    		}
    		else if(Component.LUASTATE.type(-2) == LuaState.LUA_TSTRING.intValue()) {
   				keyString = Component.LUASTATE.toString(-2);
    		}
    		
        	String lvalue = "";
        	if(Component.LUASTATE.type(-1) == LuaState.LUA_TNUMBER.intValue()) {
        		double nvalue = Component.LUASTATE.toNumber(-1);
        		lvalue = numberText(nvalue);
        	}
        	else if(Component.LUASTATE.type(-1) == LuaState.LUA_TSTRING.intValue()) {
        		lvalue = Component.LUASTATE.toString(-1);
        	}
        	
        	paramValues__.add(lvalue);
        	paramNames__.add(keyString);
        	Component.LUASTATE.pop(1); // 弹出最新的value
		}
		Component.LUASTATE.pop(1);
		
		// Second walk: only the values of paramValues_ are passed on, as mode strings paired by
		// position with the first walk. Numeric values here use Double.toString, so 1 becomes
		// "1.0".
		paramValues_.push();
		Component.LUASTATE.pushNil(); // 压入第一个key
		ArrayList modParamNames__ = new ArrayList(2);
		ArrayList modParamValues__ = new ArrayList(2);
		
		
		while(Component.LUASTATE.next(-2) != 0) {
        	String keyString = "";
        	if(Component.LUASTATE.type(-2) == LuaState.LUA_TNUMBER.intValue()) {
    			double nkey = Component.LUASTATE.toNumber(-2);
    			keyString = Double.toString(nkey);
    		}
    		else if(Component.LUASTATE.type(-2) == LuaState.LUA_TSTRING.intValue()) {
   				keyString = Component.LUASTATE.toString(-2);
    		}
    		
        	String lvalue = "";
        	if(Component.LUASTATE.type(-1) == LuaState.LUA_TNUMBER.intValue()) {
        		double nvalue = Component.LUASTATE.toNumber(-1);
        		lvalue = Double.toString(nvalue);
        	}
        	else if(Component.LUASTATE.type(-1) == LuaState.LUA_TSTRING.intValue()) {
        		lvalue = Component.LUASTATE.toString(-1);
        	}
        	
        	modParamValues__.add(lvalue);
        	modParamNames__.add(keyString);
        	Component.LUASTATE.pop(1); // 弹出最新的value
		}
		Component.LUASTATE.pop(1);
		
		final ArrayList pnames__ = paramNames__;
		final ArrayList pvalues__ = paramValues__;
		final ArrayList modpvalues__ = modParamValues__;
		final LuaObject temp = m_callback;
		// Encryption and the callback are posted to the UI thread with the lists captured in final
		// locals, so this method returns before the callback runs.
		AppConfig2.currentActivity.runOnUiThread(new Runnable(){
			public void run() {
				sendEncryptPwd(pnames__, pvalues__, modpvalues__, temp);
			}
    	});
		
		return;
    }
	
	/*
	 * 发送post请求
	 */
	public void post(final String requestUrl, final String data_, final Object callback_, boolean needClientHello) {
		
			// The task posts data_ to Utils.SERVER_URI plus requestUrl and, on a non-null reply,
			// calls callback_ with the response text. callback_ must be a LuaObject because it is
			// cast without a check.
			AppContext.getInstance().waitDialog.addFgTask(AppConfig2.currentActivity, null, 0, 0, 0, new WaitDialog.Task(0) {
				public void run(WaitDialog dialog) throws Exception {
					String post_url = Utils.SERVER_URI.concat(requestUrl);
					String result = (String) AppContext.getInstance().httpManager.sendPostRequest(post_url, data_, (WaitDialog.Task) this, null, null);
					if (result != null) {
						setParamsToLuaFuction((LuaObject)callback_, result);
					}
				}
			});		
		
	}
	
	/*
	 * 为lua函数设置参数
	 */
	protected void setParamsToLuaFuction(LuaObject function, String params) {
		// Objects that are not functions are ignored. params is passed as the only argument, no
		// results are expected, and Lua errors are only printed.
		if (function.isFunction()) {
			try {
				function.call(new Object[]{ params }, 0);
			} catch (LuaException e) {
				Utils.printException(e);
			} 
		}
	}
	
	/*
	 * 发送ClientHello包
	 */
	public void tls(final LuaObject lo_params, final Object callback_) {
		
				EMPView.currentApp.waitDialog.addFgTask(AppConfig2.currentActivity, null, 0, 0, 0,
						new WaitDialog.Task(0) {
							ClientHello ch;
							public void onFailure(WaitDialog dialog) {
								super.onFailure(dialog);
								// A failed handshake leads only to the exit dialog, showing the
								// task's error message.
								exitSystem(getErrMsg());
							}

							public void onSuccess(WaitDialog dialog) {
								// If HttpManager reports an upgrade in progress, the app exits
								// instead of showing the reply page.
								if(HttpManager.isAppUpgrading){
									exitSystem("服务升级中，请稍后再试 !");
								}else{
									try {
										if (callback_ != null){
											// callback_ is called with no arguments before the
											// reply page is parsed.
											if (callback_ instanceof LuaObject && ((LuaObject)callback_).isFunction()){
												((LuaObject)callback_).call(null);
								            }
										}
										
			                            // ACTIONV is created on first use, and each reply is
			                            // pushed onto it before parsing.
			                            if(Component.ACTIONV == null)
			                            	Component.ACTIONV = new Stack();
			                            
			                            AtomParser ds = new AtomParser(AppConfig2.currentActivity, 0); 
			                            // The handshake reply is HTML-unescaped and has special
			                            // characters replaced, then parsed by Xml.parse with
			                            // AtomParser as the SAX handler. The resulting view is
			                            // then set on the UI thread.
			                            String reply = Utils.insteadOfSpecillCharacter(Utils.unescapeHTML(ClientHello.getText()),true);
			                            Component.ACTIONV.add(reply);
			                            Xml.parse(reply,ds);

			                            // 在UI线程中显示解析出的页面
			                            AppConfig2.currentActivity.runOnUiThread(new Runnable() {
											
											public void run() {
												AppConfig2.currentActivity.setContentView(ComponentCopy.COMPONENT.getLPView());
												
											}
			                            });

										//累计登录次数
										String isFirst = PackageManagerAndroid.ANDROIDDB.get("ISFIRST_DB");
										// Login counter: a missing or empty stored value starts at
										// "1", and any other value is incremented, so "4" becomes
										// "5". A non-numeric stored value throws
										// NumberFormatException, which the catch below turns into
										// an exit.
										if(isFirst==null || isFirst.equals("")){
											isFirst="1";
												
										}else{
											int isFirst_int=Integer.parseInt(isFirst);
											isFirst_int=isFirst_int+1;
											isFirst=String.valueOf(isFirst_int);
										}
										PackageManagerAndroid.ANDROIDDB.save("ISFIRST_DB", isFirst);
				
			                            // The task completes only after the page and counter are
			                            // handled, and before the offline resources download
			                            // starts.
			                            super.onSuccess(dialog);
			                            //下载离线缓存
			                            BaseView.OFFSTORED.downloadOfflineResource(Utils.SERVER_URI);

									} catch (Exception e) {
										Utils.printException(e);	
										// The task still completes before exiting. Text matching
										// NullPointerException shows the "httpError" asset
										// message, and any other error shows its own text.
										super.onSuccess(dialog);
										
										if (e.toString().contains(".NullPoi")){
				                			exitSystem(Utils.getConfigStringFormAsset(Utils.getActivity(), "httpError"));
				                		}
										else{
											exitSystem(e.toString());
										}

									}
								}
								
								
							}

							public void run(WaitDialog arg0) {
								// Table parameters are flattened into the "&key=value" string that
								// is handed to ClientHello.
								String str_params = getLuaTable(lo_params);
								try {
			    					ch = new ClientHello(AppConfig2.currentActivity, Utils.SERVER_URI, EMPView.currentApp.versionName,AppConfig2.helloPath,AppConfig2.exchangePath,AppConfig2.handshakePath,"root_u.png",str_params);
			    					
			    				} catch (Exception e) {
			    					// A construction failure is only printed, and ch then stays
			    					// unset.
			    					Utils.printException(e);
			    				}
							}
							
						});
		
	}
	
	/*
	 * 清除字符串头部和尾部的空格
	 */
	public String trim(String sOriginalString) {
		// null passes through as null, unlike length, which maps it to -1.
		return ((sOriginalString != null) ? sOriginalString.trim() : null);
	}
	
	/*
	 * 对字符串进行URI解码
	 */
	public String unescapeURI(String sEscapeString) {
		// Reverses escapeURI through Utils.unescapeURIComponent.
		return Utils.unescapeURIComponent(sEscapeString);
	}
	
}
