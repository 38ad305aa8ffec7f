package com.ixdelor.luafuction;

import static com.zalnolia.tools.ui.Component.LUASTATE;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zalnolia.tools.utils.Utils;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;

/**
 * Turns GestureDetector callbacks into Lua tables for the listeners held by the shared LuaGesture.
 */
public class LuaGesture$SimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener{

final LuaGesture gesture;

public LuaGesture$SimpleOnGestureListener(LuaGesture gesture){
	super();
	this.gesture = gesture;
}


@Override
public boolean onDoubleTap(MotionEvent e) {
	// Passes { x, y, tag = 2 } to the Lua tap listener
	if (gesture.tapListener_ != null) {
		try {
			LUASTATE.newTable();
			LuaObject luatable = LUASTATE.getLuaObject(-1);
			LUASTATE.pop(1);
			luatable.push();
			LUASTATE.pushObjectValue("x");
			// Coordinates are relative to the touched view.
			LUASTATE.pushNumber(Double.valueOf(e.getX()));
			LUASTATE.setTable(-3);
			LUASTATE.pushObjectValue("y");
			LUASTATE.pushNumber(Double.valueOf(e.getY()));
			LUASTATE.setTable(-3);
			
			// tag 2 marks a double tap. The first tap of the pair has already reached
			// onSingleTapUp with tag 1.
			LUASTATE.pushObjectValue("tag");
			LUASTATE.pushObjectValue(2);
			LUASTATE.setTable(-3);

			LUASTATE.pop(1);
			gesture.tapListener_.call(new Object[] { luatable });
		} catch (LuaException e1) {
			Utils.printException(e1);
		}
		return super.onDoubleTap(e);
	}
	return false;
}

@Override
public boolean onDoubleTapEvent(MotionEvent e) {
	return super.onDoubleTapEvent(e);
}

@Override
public boolean onDown(MotionEvent e) {
	return super.onDown(e);
}

@Override
public boolean onFling(MotionEvent e1, MotionEvent e2,
		float velocityX, float velocityY) {
	if (gesture.swipeListener_ != null) {
		// The direction comes from the whole gesture, from first down to last move. Velocity is
		// not used.
		gesture.setViewGestureOrientation(e1, e2);
	}
	return super.onFling(e1, e2, velocityX, velocityY);
}

@Override
public void onLongPress(MotionEvent e) {
	// Passes the raw screen position { x, y } to the Lua long-tap listener
	if (gesture.longTapListener_ != null) {
		try {
			LUASTATE.newTable();
			LuaObject luatable = LUASTATE.getLuaObject(-1);
			LUASTATE.pop(1);
			luatable.push();
			LUASTATE.pushObjectValue("x");
			// Screen coordinates, unlike the view-relative tap positions.
			LUASTATE.pushNumber(Double.valueOf((double) e.getRawX()));
			LUASTATE.setTable(-3);
			LUASTATE.pushObjectValue("y");
			LUASTATE.pushNumber(Double.valueOf((double) e.getRawY()));
			LUASTATE.setTable(-3);

			LUASTATE.pop(1);
			gesture.longTapListener_.call(new Object[] { luatable });
		} catch (LuaException e1) {
			Utils.printException(e1);
		}
		super.onLongPress(e);
	}

}

@Override
public boolean onScroll(MotionEvent e1, MotionEvent e2,
		float distanceX, float distanceY) {
	// Passes the negated scroll distances { x, y } to the Lua drag listener
	if (gesture.dragListener_ != null) {
		try {
			LUASTATE.newTable();
			LuaObject luatable = LUASTATE.getLuaObject(-1);
			LUASTATE.pop(1);
			luatable.push();
			LUASTATE.pushObjectValue("x");
			// distanceX is the previous position minus the current one, so negating it gives the
			// movement since the last scroll. A 5 px move to the right gives x = 5.
			LUASTATE.pushNumber(Double.valueOf((double) -distanceX));
			LUASTATE.setTable(-3);
			LUASTATE.pushObjectValue("y");
			LUASTATE.pushNumber(Double.valueOf((double) -distanceY));
			LUASTATE.setTable(-3);

			LUASTATE.pop(1);
			gesture.dragListener_.call(new Object[] { luatable });
		} catch (LuaException e) {
			Utils.printException(e);
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
	return false;

}

@Override
public void onShowPress(MotionEvent e) {
	super.onShowPress(e);
}

@Override
public boolean onSingleTapConfirmed(MotionEvent e) {
	return super.onSingleTapConfirmed(e);
}

/**
 * Fires on every tap release, including the first tap of a double tap, without waiting for
 * confirmation.
 */
@Override
public boolean onSingleTapUp(MotionEvent e) {
	// Passes { x, y, tag = 1 } to the Lua tap listener
	if (gesture.tapListener_ != null) {
		try {
			LUASTATE.newTable();
			LuaObject luatable = LUASTATE.getLuaObject(-1);
			LUASTATE.pop(1);
			luatable.push();
			LUASTATE.pushObjectValue("x");
			LUASTATE.pushNumber(Double.valueOf(e.getX()));
			LUASTATE.setTable(-3);
			LUASTATE.pushObjectValue("y");
			LUASTATE.pushNumber(Double.valueOf(e.getY()));
			LUASTATE.setTable(-3);

			LUASTATE.pushObjectValue("tag");
			LUASTATE.pushObjectValue(1);
			LUASTATE.setTable(-3);

			LUASTATE.pop(1);
			gesture.tapListener_.call(new Object[] { luatable });
		} catch (LuaException e1) {
			Utils.printException(e1);
		}
		return super.onSingleTapUp(e);
	}
	return false;

}


};
