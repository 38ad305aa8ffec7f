package com.ixdelor.luafuction;

import android.os.Looper;

import com.zalnolia.tools.ui.Component;

import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

/**
 * @brief class to operate the lua machine
 */
public class LuaLib {

    public LuaAccelerometer accelerometer_;    //!< 重力感应object
    public LuaVideo         lv_; //!< video object
    public LuaFile			lf_; //!< file object

    LuaDocument             ld_ = null;         //!< document object
    LuaWindow               lw_ = null;         //!< window object
    LuaScreen               ls_ = null;         //!< screen object
    LuaDatabase             ldb_ = null;        //!< database object
    LuaUtility              lu_ = null;         //!< utility object
    LuaLocation             ll_ = null;         //!< location object
    LuaHistory              lh_ = null;         //!< history object
    LuaHTTP                 lhttp_ = null;      //!< http object
    public LuaAudio         la_ = null;         //!< audio object
    LuaTimer                lt_ = null;         //!< timer object
    LuaSystem               lsystem_ = null;    //!< system object
    LuaJson                 lj_ = null;
    LuaAnimation            laa_ = null;
    LuaTransition           ltt_ = null;

    LuaGesture				lg_ = null;// Gesture
    LuaWXShare 				lse_ = null;
    LuaMessage				lmsg_ = null;

    LuaPrint				lp_ = null;

    /**
     *
     * @note constructor
     */
    public LuaLib () {
        // If this thread has no looper yet (it's not the main thread)
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        // Every binding constructor below registers into Component.LUASTATE, so the new state must
        // exist and have its libraries open first.
        Component.LUASTATE = LuaStateFactory.newLuaState();
        Component.LUASTATE.openLibs();
        Component.LUASTATE.gc(LuaState.LUA_GCRESTART, 0);

        // These objects stay reachable through the Lua globals they register; only accelerometer_
        // is assigned a field here.
        new LuaDocument();
        new LuaWindow();
        new LuaScreen();
        new LuaDatabase();
        new LuaUtility();
        new LuaLocation();
        new LuaHistory();
        new LuaHTTP();
        new LuaAudio();
        new LuaTimer();
        new LuaSystem();
        new LuaFile();
        new LuaJson();
        accelerometer_ = new LuaAccelerometer();
        new LuaVideo();
        // animation transition
        new LuaAnimation();
        new LuaTransition();
        //Lua print
        new LuaPrint();
        new LuaGesture();
        new LuaGPS();
        new LuaWXShare();
        new LuaMessage();
        new  LuaUPPay();
    }
}
