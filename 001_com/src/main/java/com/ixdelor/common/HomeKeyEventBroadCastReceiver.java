package com.ixdelor.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixdelor.luafuction.LuaWindow;
import com.zalnolia.tools.utils.Utils;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;

/**
 * 监听 home 键：调用页面脚本用 window:setPhysicalkeyListener("home", fn) 注册的函数。
 * LuaWindow registers it for Intent.ACTION_CLOSE_SYSTEM_DIALOGS.
 */
public class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
    private static final String SYSTEM_REASON = "reason";
    private static final String SYSTEM_HOME_KEY = "homekey";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
                && SYSTEM_HOME_KEY.equals(intent.getStringExtra(SYSTEM_REASON))) {
            // A new page clears keyHash_, so only the current page's function is called.
            if (Utils.keyHash_ != null) {
                LuaObject function = Utils.keyHash_.get(LuaWindow.HOMESTR);
                if (function != null) {
                    try {
                        function.call(null);
                    } catch (LuaException e) {
                        Utils.printException(e);
                    }
                }
            }
        }
    }
}
