/*
 * Lets Lua scripts schedule callbacks on a java.util.Timer. The constructor publishes the instance
 * as the Lua global luatimer and defines a Lua table timer whose methods forward to startTimer and
 * stopTimer. Each start cancels the timer held in the shared static timer_ and replaces it, so
 * starting one stops the previously started one. Ticks fire on the Timer's thread and are posted
 * to the current activity's UI thread, where the Lua function is called with no arguments.
 */
package com.ixdelor.luafuction;

import com.ixdelor.common.AppConfig2;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

/**
 * 计时器  对外只提供 启动计时器 和 停止计时器 两个方法
 * 
 */
public class LuaTimer {
	
	/**
	 * Most recently started timer, shared by all instances because it is static.
	 */
	public static Timer timer_;
	
	public LuaTimer() {
		try {
			Component.LUASTATE.pushObjectValue(this);
			Component.LUASTATE.setGlobal("luatimer");
			Component.LUASTATE.gc(LuaState.LUA_GCCOLLECT, 0);
			// 注册 Lua 端的计时器函数
			StringBuilder timerFuction = new StringBuilder();
			timerFuction.append("timer={}");
			// The Lua wrapper returns the Java Timer so a script can later pass it to
			// timer:stopTimer.
			timerFuction.append("function timer:startTimer(interval, repeats, run) "
					+ "local a1 = luatimer:startTimer(interval, repeats, run); return a1; end;");
			timerFuction.append("function timer:stopTimer(timer) luatimer:stopTimer(timer); end;");
			Component.LUASTATE.LdoString(timerFuction.toString());
		} catch (LuaException e) {
			Utils.printException(e);
		}
	}
	
	/**
	 * 执行到UI线程
	 */
	protected void setParamsToLuaFuction(final LuaObject callback){
		// With no current activity the tick is dropped and the callback is not run.
		if(AppConfig2.currentActivity!=null){
			AppConfig2.currentActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Non-function callbacks are ignored, and errors raised by the Lua call are
					// printed instead of propagating.
					if(callback.isFunction()){
						try {
							callback.call(new Object[]{}, 0);
						} catch (LuaException e) {
							Utils.printException(e);
						}
					}
				}
			});
		}
	}
	
	/**
	 * 启动计时器
	 * @param interval  计时器间隔  秒
	 * @param repeats   1:无限循环  2：延迟间隔后执行一次  其他:立即执行一次
	 * @param callback 回调
	 */
	public final Timer startTimer(float interval,
			int repeats, final Object callback) {
		if (timer_ != null) {
			timer_.cancel();
		}
		timer_ = null;
		timer_ = new Timer();
		// Mode: 1 repeats at a fixed rate, 2 runs once after the delay, and any other value runs
		// once immediately.
		boolean repeatTNum = (repeats == 1);
		boolean repeatOnce = (repeats == 2);
		if (repeatTNum) {
			// First run is immediate; the period is the interval in milliseconds, truncated, with
			// a 1 ms floor: 0.25 gives 250 ms and 0.0004 gives 1 ms.
			timer_.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					if (callback != null) {
						setParamsToLuaFuction((LuaObject)callback);
					}
				}
			}, 0, Math.max(1L, (long) (interval * 1000)));
		} else if (repeatOnce) {
			// Delay is truncated to milliseconds, so 1.5 seconds becomes 1500 ms.
			timer_.schedule(new TimerTask() {

				public void run() {
					if (callback != null) {
						setParamsToLuaFuction((LuaObject)callback);
					}
				}
			}, (long) (interval * 1000));
		}
		else {
			timer_.schedule(new TimerTask() {

				public void run() {
					if (callback != null) {
						setParamsToLuaFuction((LuaObject)callback);
					}
				}
			}, 0);
		}
		return timer_;
	}
	
	/**
	 * true repeats at a fixed rate starting at once, and false runs once after the delay; there is
	 * no 1 ms floor here.
	 */
	public final Timer startTimer(float interval,
			boolean repeatTNum, final Object callback) {
		if (timer_ != null) {
			timer_.cancel();
		}
		timer_ = null;
		timer_ = new Timer();
		boolean repeatOnce = !repeatTNum;
		if (repeatTNum) {
			timer_.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					if (callback != null) {
						setParamsToLuaFuction((LuaObject)callback);
					}
				}
			}, 0, (long) (interval * 1000));
		} else if (repeatOnce) {
			timer_.schedule(new TimerTask() {

				public void run() {
					if (callback != null) {
						setParamsToLuaFuction((LuaObject) callback);
					}
				}
			}, (long) (interval * 1000));
		}
		else {
			timer_.schedule(new TimerTask() {

				public void run() {
					if (callback != null) {
						setParamsToLuaFuction((LuaObject) callback);
					}
				}
			}, 0);
		}
		return timer_;
	}
	
	/**
	 * 停止timer
	 */
	public final void stopTimer(Object timer) {
		try {
			// Values that are not a Timer do nothing, and cancelling leaves timer_ set.
			if (timer != null && timer instanceof Timer) {
				((Timer)timer).cancel();
			}
		} catch (Exception e) {
			Utils.printException(e);
		}
	}
}
