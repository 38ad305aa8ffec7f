package com.ixdelor.luafuction;

import static com.zalnolia.tools.ui.Component.LUASTATE;

import android.view.ScaleGestureDetector;

import com.zalnolia.tools.utils.Utils;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;

/**
 * Reports the scale factor once, at the end of a pinch.
 */
public class LuaGesture$ScaleGestureListener
        implements ScaleGestureDetector.OnScaleGestureListener
{
    final LuaGesture gesture;

    public LuaGesture$ScaleGestureListener(LuaGesture luagesture) {
        super();
        gesture = luagesture;
    };

    public boolean onScale(ScaleGestureDetector detector) {
        // Returning false makes the detector keep accumulating, so the factor at onScaleEnd covers
        // the whole pinch. Example: a span going from 200 to 300 px gives 1.5.
        return false;
    }

    public boolean onScaleBegin(ScaleGestureDetector scalegesturedetector) {
        // Must return true for the detector to keep tracking the pinch.
        return true;
    }

    public void onScaleEnd(ScaleGestureDetector scalegesturedetector) {
        float f = scalegesturedetector.getScaleFactor();
        // A zero factor is never reported.
        if (gesture.scaleListener_ != null && (double) f != 0.0) {
            try {
                LUASTATE.newTable();
                LuaObject luatable = LUASTATE.getLuaObject(-1);
                LUASTATE.pop(1);
                luatable.push();
                LUASTATE.pushObjectValue("scale");
                LUASTATE.pushObjectValue(f);
                LUASTATE.setTable(-3);
                LUASTATE.pop(1);
                gesture.scaleListener_.call(new Object[]{luatable});
            } catch (LuaException luaexception) {
                Utils.printException(luaexception);
            }
        }
    }
}
