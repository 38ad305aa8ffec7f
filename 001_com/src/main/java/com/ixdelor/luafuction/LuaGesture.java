/*
 * Bridges Android touch gestures on UI components to Lua callback functions through the shared Lua
 * state in Component.LUASTATE. The constructor binds this object to the Lua global "luagesture"
 * and runs a chunk that defines a Lua "gesture" table whose methods forward to it. A Lua call such
 * as gesture:setTapListener(control, fn) stores fn in a field and installs a touch listener on the
 * control's view and its descendants. Drag, tap, long-tap and swipe share one GestureDetector,
 * scale uses a ScaleGestureDetector, and rotation uses its own raw touch listener. Each recognised
 * gesture is packed into a new Lua table that is passed as the only argument to the stored
 * function. A view keeps one touch listener, so the last set* call made on a view decides which
 * gestures it reports.
 */
package com.ixdelor.luafuction;

import static com.zalnolia.tools.ui.Component.LUASTATE;

import android.content.pm.PackageManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;

import com.ixdelor.common.AppConfig2;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

public class LuaGesture {
	/**
	 * Lua callbacks, null until the matching set* call supplies a LuaObject; a later call replaces
	 * the function, and a non-LuaObject argument leaves the previous value in place.
	 */
	LuaObject dragListener_;
	LuaObject scaleListener_;
	LuaObject tapListener_;
	LuaObject rotationListen_;
	LuaObject longTapListener_;
	LuaObject swipeListener_;
	// Lua-side "gesture" table whose functions forward to the global "luagesture" object
	private static final String GESTURE_DEFINE = "gesture = {}";
	/**
	 * Each constant appends one forwarding function to the one before it, so GESTURE_IS_LONGTAP
	 * holds the table definition plus all six forwarders and is the only one executed. The colon
	 * syntax makes Lua pass the gesture table as self, which the forwarders do not use.
	 */
	private static final String GESTURE_IS_DRAG = GESTURE_DEFINE
			+ ";"
			+ "function gesture:setScaleListener(control, listener) luagesture:setScaleListener(control, listener); end;";

	private static final String GESTURE_IS_SCALE = GESTURE_IS_DRAG
			+ "function gesture:setDragListener(control, listener) luagesture:setDragListener(control,listener); end;";

	private static final String GESTURE_IS_SWIPE = GESTURE_IS_SCALE
			+ "function gesture:setSwipeListener(control, listener) luagesture:setSwipeListener(control, listener); end;";

	private static final String GESTURE_IS_ROTATION = GESTURE_IS_SWIPE
			+ "function gesture:setRotationListener(control, listener) luagesture:setRotationListener(control, listener); end;";

	private static final String GESTURE_IS_TAP = GESTURE_IS_ROTATION
			+ "function gesture:setTapListener(control, listener) luagesture:setTapListener(control, listener); end;";

	private static final String GESTURE_IS_LONGTAP = GESTURE_IS_TAP
			+ "function gesture:setLongTapListener(control, listener) luagesture:setLongTapListener(control, listener); end;";
	/**
	 * istrac counts rotation move events since the last report; oldrotation is the finger angle,
	 * in radians, captured when the second finger went down.
	 */
	int istrac = 0;
	float oldrotation;
	/**
	 * Both detectors are built during field initialisation from AppConfig2.currentActivity, so an
	 * activity must be current before construction; every view registered through this object
	 * shares these two instances.
	 */
	private GestureDetector mGD_ = new GestureDetector(
			AppConfig2.currentActivity, new LuaGesture.SimpleOnGestureListener(this));
	private ScaleGestureDetector mSGD_ = new ScaleGestureDetector(
			AppConfig2.currentActivity, new LuaGesture.ScaleGestureListener(this));

	public LuaGesture() {
		try {
			// setGlobal pops the pushed object and binds it to the name that the Lua forwarders
			// call at run time.
			Component.LUASTATE.pushObjectValue(this);
			Component.LUASTATE.setGlobal("luagesture");
			Component.LUASTATE.gc(LuaState.LUA_GCCOLLECT, 0);

			// A nonzero result means the chunk failed to load or run, and the error message is
			// left on top of the stack, which is where LcheckString(-1) reads it.
			if (Component.LUASTATE.LdoString(GESTURE_IS_LONGTAP) > 0) {
				Utils.printOutToConsole("Lua Text has some errors:");
				Utils.printOutToConsole(Component.LUASTATE.LcheckString(-1));
			}

		} catch (LuaException e) {
			Utils.printException(e);
		}
	}

	/**
	 * Returns the angle of the line from point 1 to point 2: acos gives 0 to π and the sign is
	 * flipped when y2 < y1, so the range is -π to π. Example: (0,0) to (10,10) gives
	 * acos(10/14.14) ≈ 0.785. Coincident points give 0/0, so the result is NaN.
	 */
	final float getViewRotation(float x1, float y1, float x2, float y2) {
		float dx = x2 - x1;
		double lengthSquared = Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2);
		float length = (float) ((Math.sqrt(lengthSquared)));
		float angle = (float) Math.acos(dx / length);
		if (y2 < y1) {
			return -angle;
		}
		return angle;
	}

	/**
	 * Called only from onFling. Example: from (100,100) to (160,120), dx = 60 beats dy = 20 and
	 * exceeds 10, so the direction is "right". A tie goes to the horizontal axis, and a move of
	 * exactly 10 px sends nothing.
	 */
	final void setViewGestureOrientation(MotionEvent e1, MotionEvent e2) {
		if (swipeListener_ != null) {
			String orientation = null;
			float xOrientation = e2.getX() - e1.getX();
			float yOrientation = e2.getY() - e1.getY();
			// The dominant axis decides the direction; moves within 10px are ignored
			if (Math.abs(xOrientation) >= Math.abs(yOrientation)) {
				if (xOrientation > 10.0f || xOrientation < -10.0f) {
					if (xOrientation > 0.0f) {
						orientation = "right";
					} else if (xOrientation <= 0.0f) {
						orientation = "left";
					}
				}
			} else {
				if (yOrientation > 10.0f || yOrientation < -10.0f) {
					if (yOrientation > 0.0f) {
						orientation = "down";
					} else if (yOrientation <= 0.0f) {
						orientation = "up";
					}

				}
			}
			if (orientation != null) {
				try {
					// Table-building pattern used throughout: create the table, keep a Java
					// reference, pop it, then push it back. Each key/value pair is stored with
					// setTable(-3), which pops both, and the final pop restores the stack to its
					// prior depth.
					Component.LUASTATE.newTable();
					LuaObject luatable = Component.LUASTATE.getLuaObject(-1);
					Component.LUASTATE.pop(1);
					luatable.push();
					Component.LUASTATE.pushObjectValue("direction");
					Component.LUASTATE.pushObjectValue(orientation);
					Component.LUASTATE.setTable(-3);

					Component.LUASTATE.pop(1);
					swipeListener_.call(new Object[] { luatable });
				} catch (LuaException e) {
					Utils.printException(e);
				}
			}

		}
	}

	/**
	 * Instance initialisers run in declaration order before the constructor body, so the feature
	 * query happens once per instance.
	 */
	boolean isSupportMultiTouch_ = isSupportMultiTouch();

	private boolean isSupportMultiTouch() {
		PackageManager pkg = AppConfig2.currentActivity.getPackageManager();
		return (pkg.hasSystemFeature("android.hardware.touchscreen.multitouch.distinct") || pkg
				.hasSystemFeature("android.hardware.touchscreen.multitouch"));
	}

	/**
	 * Replaces the touch listener on the view and on every descendant, so touches that land on a
	 * child still reach the detector. Children with no component are skipped by the null check.
	 * For a GestureDetector the view is made clickable, so that it takes the down event itself
	 * (the detector's onDown does not) and the moves and the release that follow reach the detector.
	 */
	private void setViewListener(Component c, final Object gestureDetector) {
		if (c != null && gestureDetector != null) {
			if (gestureDetector instanceof GestureDetector) {
				c.realView_.setClickable(true);
				c.realView_.setOnTouchListener(new OnTouchListener() {

					public boolean onTouch(View v, MotionEvent event) {
						return ((GestureDetector) gestureDetector)
								.onTouchEvent(event);
					}
				});
			} else if (gestureDetector instanceof ScaleGestureDetector) {
				c.realView_.setOnTouchListener(new OnTouchListener() {

					public boolean onTouch(View v, MotionEvent event) {
						return ((ScaleGestureDetector) gestureDetector)
								.onTouchEvent(event);
					}
				});
			}

			if (c.realView_ instanceof ViewGroup) {
				int count = ((ViewGroup) c.realView_).getChildCount();
				for (int j = 0; j < count; j++) {
					setViewListener(c.getComponent(((ViewGroup) c.realView_)
							.getChildAt(j)), gestureDetector);
				}

			}
		}
	}

	private void setRotation(Component c) {
		if (c != null) {
			// This listener replaces any GestureDetector or scale listener on the view and returns
			// true for every event. A view set up for rotation therefore stops reporting other
			// gestures, and on devices without multitouch it consumes events while reporting
			// nothing.
			c.realView_.setOnTouchListener(new OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					if (isSupportMultiTouch_) {

						// ACTION_MASK strips the pointer-index bits, so ACTION_POINTER_DOWN
						// matches whichever finger index went down; the angle always uses pointers
						// 0 and 1.
						switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_POINTER_DOWN:
							// Second finger down: remember the starting angle
							if (rotationListen_ != null) {
								oldrotation = getViewRotation(event.getX(0),
										event.getY(0), event.getX(1),
										event.getY(1));
							}
							break;
						case MotionEvent.ACTION_MOVE:
							if (rotationListen_ != null
									&& event.getPointerCount() > 1) {
								setViewRotation(event);
							}
							break;
						default:
						}
					}
					return true;
				}

			});
			if (c.realView_ instanceof ViewGroup) {
				int count = ((ViewGroup) c.realView_).getChildCount();
				for (int j = 0; j < count; j++) {
					setRotation(c.getComponent(((ViewGroup) c.realView_)
							.getChildAt(j)));
				}

			}
		}

	}

	final void setViewRotation(MotionEvent event) {
		// The counter also advances when no listener is set. On the tenth move it reaches 10, is
		// reset and one report is sent. The value sent is the change from oldrotation, which is
		// not updated here, so it is cumulative: a start of π/4 and a current angle of π/2 report
		// about 0.785.
		istrac++;
		if (rotationListen_ != null) {
			// Only report every tenth move event
			if (istrac < 10) {
				return;
			}
			istrac = 0;
			try {
				float cur = getViewRotation(event.getX(0), event.getY(0),
						event.getX(1), event.getY(1));
				cur = cur - oldrotation;
				Component.LUASTATE.newTable();
				LuaObject luatable = Component.LUASTATE.getLuaObject(-1);
				Component.LUASTATE.pop(1);
				luatable.push();
				Component.LUASTATE.pushObjectValue("rotation");
				Component.LUASTATE.pushObjectValue(cur);
				Component.LUASTATE.setTable(-3);

				Component.LUASTATE.pop(1);
				rotationListen_.call(new Object[] { luatable });

			} catch (Exception e) {
				Utils.printException(e);
			}
		}

	}

	public void setDragListener(Component c, Object obj) {

		// Whatever obj is, the shared detector is still installed on c and its descendants.
		if (obj instanceof LuaObject) {
			dragListener_ = (LuaObject) obj;
		}
		setViewListener(c, this.mGD_);

	}

	public void setLongTapListener(Component c, Object obj) {

		if (obj instanceof LuaObject) {
			longTapListener_ = (LuaObject) obj;
		}
		setViewListener(c, this.mGD_);
	}

	public void setRotationListener(Component c, Object obj) {

		if (obj instanceof LuaObject) {
			rotationListen_ = (LuaObject) obj;
		}
		// Zeroed so that a move arriving before any second-finger down is measured from 0 rather
		// than from a stale angle.
		oldrotation = 0.0f;
		setRotation(c);

	}

	public void setScaleListener(Component c, Object obj) {

		if (obj instanceof LuaObject) {
			scaleListener_ = (LuaObject) obj;
		}
		setViewListener(c, this.mSGD_);

	}

	public void setSwipeListener(Component c, Object obj) {

		if (obj instanceof LuaObject) {
			swipeListener_ = (LuaObject) obj;
		}
		setViewListener(c, this.mGD_);

	}

	public void setTapListener(Component c, Object obj) {

		if (obj instanceof LuaObject) {
			tapListener_ = (LuaObject) obj;
		}
		setViewListener(c, this.mGD_);

	}

	/**
	 * Reads the owner's listener fields at each callback, so a function set after the detector was
	 * installed takes effect without reinstalling it.
	 */
	public static class SimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener{

		final LuaGesture gesture;

		public SimpleOnGestureListener(LuaGesture gesture){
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
					LUASTATE.pushNumber(Double.valueOf(e.getX()));
					LUASTATE.setTable(-3);
					LUASTATE.pushObjectValue("y");
					LUASTATE.pushNumber(Double.valueOf(e.getY()));
					LUASTATE.setTable(-3);

					LUASTATE.pushObjectValue("tag");
					LUASTATE.pushObjectValue(2);
					LUASTATE.setTable(-3);

					LUASTATE.pop(1);
					gesture.tapListener_.call(new Object[] { luatable });
				} catch (LuaException e1) {
					Utils.printException(e1);
				}
				// The base SimpleOnGestureListener returns false here, so the result is false
				// whether or not a listener ran.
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
				// The swipe direction comes from the fling's start and end events; velocity is
				// ignored.
				gesture.setViewGestureOrientation(e1, e2);
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			// Passes the raw screen position { x, y } to the Lua long-tap listener
			if (gesture.longTapListener_ != null) {
				try {
					// Uses raw screen coordinates, while the tap callbacks use view-relative
					// getX/getY.
					LUASTATE.newTable();
					LuaObject luatable = LUASTATE.getLuaObject(-1);
					LUASTATE.pop(1);
					luatable.push();
					LUASTATE.pushObjectValue("x");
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
			// Taps are reported from onSingleTapUp instead, so a double tap sends tag 1 on the
			// first release and then tag 2 from onDoubleTap.
			return super.onSingleTapConfirmed(e);
		}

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

	public static class ScaleGestureListener
			implements ScaleGestureDetector.OnScaleGestureListener
	{
		final LuaGesture gesture;

		public ScaleGestureListener(LuaGesture owner) {
			super();
			gesture = owner;
		};

		/**
		 * Returning false keeps the detector from resetting its baseline span, so the factor read
		 * in onScaleEnd covers the whole gesture. Example: a span of 200 px at the start and 300
		 * px at the end gives 1.5.
		 */
		public boolean onScale(ScaleGestureDetector detector) {
			return false;
		}

		/**
		 * Returning true lets the scale gesture continue; false would abandon it before
		 * onScaleEnd.
		 */
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		public void onScaleEnd(ScaleGestureDetector detector) {
			float scaleFactor = detector.getScaleFactor();
			// A zero factor is skipped, so the listener is called at most once per gesture, and
			// only with a nonzero scale.
			if (gesture.scaleListener_ != null && (double) scaleFactor != 0.0) {
				try {
					LUASTATE.newTable();
					LuaObject luatable = LUASTATE.getLuaObject(-1);
					LUASTATE.pop(1);
					luatable.push();
					LUASTATE.pushObjectValue("scale");
					LUASTATE.pushObjectValue(scaleFactor);
					LUASTATE.setTable(-3);
					LUASTATE.pop(1);
					gesture.scaleListener_.call(new Object[]{luatable});
				} catch (LuaException e) {
					Utils.printException(e);
				}
			}
		}
	}
}
