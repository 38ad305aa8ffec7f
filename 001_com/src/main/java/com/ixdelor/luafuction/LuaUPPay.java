/*
 * Lets Lua scripts start a UnionPay payment: the constructor publishes the instance as the Lua
 * global luauppay and defines a Lua table uppay whose pay method forwards tn, spId and sysProvider
 * to pay, which launches the payment plug-in from the current activity.
 */
package com.ixdelor.luafuction;

import com.ixdelor.common.AppConfig2;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.zalnolia.tools.ui.Component;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;

/**
 * 银联支付
 */
public class LuaUPPay {
	
	public LuaUPPay() {
		try {
			Component.LUASTATE.pushObjectValue(this);
			Component.LUASTATE.setGlobal("luauppay");
			Component.LUASTATE.gc(LuaState.LUA_GCCOLLECT, 0);
			StringBuilder uppayFuction = new StringBuilder();
			uppayFuction.append("uppay = {};");
			uppayFuction.append("function uppay:pay(tn,spId,sysProvider) luauppay:pay(tn,spId,sysProvider); end;");
			Component.LUASTATE.LdoString(uppayFuction.toString());
		} catch (LuaException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts the payment plug-in for the order tn; its answer (pay_result) comes back through
	 * BaseViewCopy.onActivityResult.
	 */
	public void pay(String tn,String spId,String sysProvider) {
		// The library takes spId and sysProvider before tn, unlike the Lua call order.
		UPPayAssistEx.startPayByJAR(AppConfig2.currentActivity, PayActivity.class, spId, sysProvider, tn, "00");
	}
}
