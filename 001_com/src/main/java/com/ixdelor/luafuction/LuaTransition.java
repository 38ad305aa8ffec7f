/*
 * Connects Lua scripts to Android view animations on Component objects. The constructor publishes
 * this object in the shared Lua state as the global luatransition and defines a Lua table,
 * transition, whose colon methods forward each call to the Java method of the same name. Most Java
 * methods build an animation from their arguments and start it on the component. The counter
 * animaExeCount_ makes repeated calls continue from where the last step ended. setRepeatCount,
 * setCurve and from store their settings in an EmpAnimation on the component, so they must run
 * before the call that reads them; to() needs an earlier from(). The static start and stop
 * callbacks are shared by every component.
 */
package com.ixdelor.luafuction;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

import com.ixdelor.common.AppConfig2;
import com.zalnolia.tools.animation.EmpAnimation;
import com.zalnolia.tools.animation.FlingAnimation;
import com.zalnolia.tools.animation.FlingAnimation.FlingListener;
import com.zalnolia.tools.animation.Rotate3dAnimation;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

public class LuaTransition {
	/**
	 * Curve codes 0 to 3; setCurve's switch uses the same numbers.
	 */
	public final int LINEAR = 0;
	public final int EASE_IN = 1;
	public final int EASE_OUT = 2;
	public final int EASE_INOUT = 3;
	private Component mComponent = null;
	private int mAnimationStartPoint = 0;
	private int mAnimationTerminalPoint = 0;
	/**
	 * Lua callbacks shared by all components: each is set by setStartListener or setStopListener
	 * and called from the listener that setListener attaches.
	 */
	static LuaObject startfunction_, endfunction_;
	public LuaTransition() {
		try {

			// The object goes on the stack first, and setGlobal then pops it into the name that
			// the Lua wrappers below call.
			Component.LUASTATE.pushObjectValue(this);
			Component.LUASTATE.setGlobal("luatransition");

			Component.LUASTATE.gc(LuaState.LUA_GCCOLLECT, 0);
			// Each Lua wrapper takes object as its first argument and forwards the rest unchanged.
			// Running this chunk again replaces the transition table.
			String str = "transition = {}; ";
			str = str
					.concat("function transition:rotate(object,angle,axis,duration)")
					.concat("  luatransition:rotate(object,angle,axis,duration); end;")
					.concat(
							"function transition:to(object,property,duration)")
					.concat(" luatransition:to(object,property,duration); end;")
					.concat(
							"function transition:setCurve(object,cu)")
					.concat(" luatransition:setCurve(object,cu); end;")
					.concat(
							"function transition:translate(object,x,y,duration)")
					.concat(" luatransition:translate(object,x,y,duration); end;")
					.concat(
							"function transition:translateX(object,x,duration)")
					.concat(" luatransition:translateX(object,x,duration); end;")
					.concat(
							"function transition:translateY(object,y,duration)")
					.concat(" luatransition:translateY(object,y,duration); end;")
					.concat(
							"function transition:scale(object,x,y,duration)")
					.concat(" luatransition:scale(object,x,y,duration); end;")
					.concat("function transition:scaleX(object,x,duration)")
					.concat(" luatransition:scaleX(object,x,duration); end;")
					.concat("function transition:scaleY(object,y,duration)")
					.concat(" luatransition:scaleY(object,y,duration); end;")
					.concat(
							"function transition:alpha(object,alpha,duration)")
					.concat(" luatransition:alpha(object,alpha,duration); end;")
					.concat(
							"function transition:from(object,property)").concat(" luatransition:from(object,property);  end;")
					.concat("function transition:skew(object,xangle, yangle "
									+ ", duration) luatransition:skew(object,xangle, yangle , duration); end;")
					.concat("function transition:skewX(object,angle,time)")
					.concat(" luatransition:skewX(object,angle,time); end;")
					.concat("function transition:skewY(object,angle, duration)")
					.concat(" luatransition:skewY(object,angle, duration); end;")
					.concat("function transition:matrix(object,matrixTable , duration)")
					.concat(" luatransition:matrix(object,matrixTable,duration); end;")
					.concat("function transition:setStartListener(object,func) ")
					.concat(" luatransition:setStartListener(object,func); end;")
					.concat("function transition:setStopListener(object,func)")
					.concat(" luatransition:setStopListener(object,func); end;")
					.concat("function transition:setRepeatCount(object,time) ")
					.concat("luatransition:setRepeatCount(object,time); end;")
							.concat("function transition:scrollTo(object) ")
							.concat("luatransition:scrollTo(object); end;");

			// LdoString returns a nonzero code on a load or run error and leaves the message on
			// top of the stack, index -1. The error is only printed, so construction still
			// completes.
			if (Component.LUASTATE.LdoString(str) > 0) {
				Utils.printOutToConsole("Lua Text has some errors:");
				Utils.printOutToConsole(Component.LUASTATE
						.LcheckString(-1));
			}

		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	/**
	 * Installs anim on the component, or a fresh EmpAnimation when anim is null. This replaces any
	 * EmpAnimation that held settings from setRepeatCount or setCurve. It also hooks the shared
	 * Lua callbacks to the animation's start and end.
	 */
	final void setListener(Component obj, Animation anim) {

		if (anim == null) {

			anim = new EmpAnimation();
		}

		obj.setAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				// Both callbacks take no arguments. After an end, both statics are cleared, so the
				// next animation fires no callbacks unless they are set again.
				Object[] paras = new Object[0];
				try {
					if (endfunction_ != null) {
						endfunction_.call(paras);
					}

					startfunction_ = null;
					endfunction_ = null;
				} catch (LuaException e) {
					Utils.printException(e);

				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				Object[] paras = new Object[0];
				try {
					// startfunction_ is not cleared here, so it fires at each start until some
					// animation ends.
					if (startfunction_ != null) {
						startfunction_.call(paras);
					}

				} catch (LuaException e) {
					Utils.printException(e);

				}
			}
		});

	}

	/**
	 * Fades step by step with powers of alpha. With alpha 0.5, count 1 gives fromAlpha 0.5 and
	 * toAlpha 1, so it animates 1 to 0.5. Count 2 gives 0.25 and 0.25/0.5 = 0.5, so it animates
	 * 0.5 to 0.25.
	 */
	public void alpha(Component obj, float alpha, int duration) {

		// A result above 1, from alpha > 1, is capped at fully opaque.
		float fromAlpha = (float) Math.pow(alpha, obj.animaExeCount_);
		if (fromAlpha > 1) {
			fromAlpha = 1;
		}
		float toAlpha = 1;
		if (obj.animaExeCount_ == 1) {
			toAlpha = 1;

		} else {
			toAlpha = alpha;
			// Zero is special-cased because fromAlpha / 0 would not give a usable level.
			if (toAlpha == 0) {
				toAlpha = 0;
			} else {
				toAlpha = fromAlpha / toAlpha;
			}
		}

		// The arguments are reversed relative to the variable names: the animation runs from
		// toAlpha to fromAlpha.
		AlphaAnimation anim = new AlphaAnimation(toAlpha, fromAlpha);
		// Durations come from Lua in seconds and are converted to milliseconds.
		anim.setDuration(duration * 1000);
		anim.setFillAfter(true);

		// A repeat count is inherited only from an EmpAnimation, which is the kind setRepeatCount
		// installs.
		Animation oldAnim = obj.getAnimation();
		if (oldAnim != null) {
			if (oldAnim instanceof EmpAnimation) {
				anim.setRepeatCount(oldAnim.getRepeatCount());
			}
		}
		// Keeps any curve chosen by setCurve, which sits on the component's current animation.
		Interpolator oldInterpolator = null;
		if (obj.getAnimation() != null) {
			oldInterpolator = obj.getAnimation().getInterpolator();

		}
		if (oldInterpolator != null) {
			anim.setInterpolator(oldInterpolator);
		}
		setListener(obj, anim);
		obj.startAnimation(anim);
		// A repeating animation does not advance the step counter, so the next call starts again
		// from the same step.
		if (anim.getRepeatCount() == 0) {
			obj.animaExeCount_++;
		}
	}

	/**
	 * Records the starting values of a later to() call. The Lua table is flattened to a key/value
	 * map and stored as fromHash_ on the component's EmpAnimation.
	 */
	public void from(Object src, LuaObject tb) {
		Component o = null;
		HashMap<String, String> map = Utils.getTableValue(tb);
		Animation anim = null;
		Animation oldAnim = null;
		if (src instanceof Component) {
			o = (Component) src;
			oldAnim = o.getAnimation();

		}
		if (oldAnim != null) {
			// An AnimationSet cannot hold fromHash_, so it is replaced with a fresh EmpAnimation.
			if (oldAnim instanceof AnimationSet) {
				anim = new EmpAnimation();
				((Component) src).setAnimation(anim);

			} else {
				// Any other existing animation is reused as is. If it is not an EmpAnimation, the
				// check below stores nothing.
				anim = oldAnim;
			}
		} else {
			anim = new EmpAnimation();
			((Component) src).setAnimation(anim);
		}

		if (anim instanceof EmpAnimation) {
			((EmpAnimation) anim).fromHash_ = map;
		}

	}

	/**
	 * Sets a 3x3 transform on the component. Entries start from identity, and each table key that
	 * Utils.getMatrixIndex knows overwrites the array slot it maps to. Keys the index does not
	 * know are ignored. The transform pivots on the component's centre.
	 */
	public void matrix(Component src, LuaObject tb, int duration) {
		HashMap<String, String> map = Utils.getTableValue(tb);
		Map<String, Integer> index = Utils.getMatrixIndex();
		float fromArray[] = new float[] {// 3x3 identity matrix
		1, 0, 0,
				0, 1, 0,
				0, 0, 1 };

		for (String s : map.keySet()) {
			if (index.containsKey(s)) {
				// Float.valueOf throws NumberFormatException if a value is not numeric.
				fromArray[index.get(s)] = Float.valueOf(map.get(s));
			}
		}

		EmpAnimation anim = new EmpAnimation();
		anim.setMatrix(null, fromArray, src.width_ / 2, src.height_ / 2);
		anim.setDuration(duration * 1000);
		anim.setFillAfter(true);
		setListener(src, anim);
		src.startAnimation(anim);

	}

	/**
	 * Both views are detached from their current parents first, because a view with a parent
	 * cannot be added to the new ViewFlipper.
	 */
	public void pageTransition(Component first, Component second, Object anim) {
		ViewFlipper v = null;
		ViewGroup p = (ViewGroup) first.realView_.getParent();
		if (p != null) {
			p.removeView(first.realView_);
		}
		p = (ViewGroup) second.realView_.getParent();
		if (p != null) {
			p.removeView(second.realView_);
		}
		v = new ViewFlipper(AppConfig2.currentActivity);
		v.addView(first.realView_);
		v.addView(second.realView_);
		// The same animation object serves as both the in and out animation. The flipper shows its
		// first child, first, and no flip is started here.
		v.setInAnimation((Animation) anim);
		v.setOutAnimation((Animation) anim);
		AppConfig2.currentActivity.setContentView(v);
	}

	/**
	 * Rotates by one more step of angle. With angle 90, count 1 goes 0 to 90 and count 2 goes 90
	 * to 180.
	 */
	public void rotate(Component obj, float angle, String axis, int duration) {
		float fromDegrees = (obj.animaExeCount_ - 1) * angle;
		float toDegrees = (obj.animaExeCount_) * angle;
		Animation oldAnimation = obj.getAnimation();
		int count = 0;
		if (oldAnimation != null) {
			// Unlike the other methods, the repeat count is read from any previous animation, not
			// only an EmpAnimation. A negative count becomes INFINITE.
			count = oldAnimation.getRepeatCount();

		}
		// Any axis other than "z" or "y", compared case-insensitively, falls through to the x
		// branch. Only that branch uses 0 rather than the middle of the width as its first centre
		// coordinate.
		if (axis.equalsIgnoreCase("z")) {

			RotateAnimation anim = new RotateAnimation(fromDegrees, toDegrees,
					Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
					0.5F);
			anim.setDuration(duration * 1000);
			if (count < 0) {
				anim.setRepeatCount(Animation.INFINITE);

			} else {

				anim.setRepeatCount(count);
			}
			setListener(obj, anim);
			anim.setFillAfter(true);
			obj.startAnimation(anim);

		} else if (axis.equalsIgnoreCase("y")) {

			Rotate3dAnimation rotateY = new Rotate3dAnimation(fromDegrees,
					toDegrees, obj.getWidth() >> 1, obj.getHeight() >> 1, 0f,
					true, "y");
			rotateY.setDuration(duration * 1000);
			if (count < 0) {
				rotateY.setRepeatCount(Animation.INFINITE);

			} else {

				rotateY.setRepeatCount(count);
			}
			setListener(obj, rotateY);
			rotateY.setFillAfter(true);
			obj.startAnimation(rotateY);
		} else {
			Rotate3dAnimation rotateX = new Rotate3dAnimation(fromDegrees,
					toDegrees, 0f, obj.getHeight() >> 1, 0f, true, "x");
			rotateX.setDuration(duration * 1000);
			if (count < 0) {
				rotateX.setRepeatCount(Animation.INFINITE);

			} else {

				rotateX.setRepeatCount(count);
			}
			setListener(obj, rotateX);
			rotateX.setFillAfter(true);
			obj.startAnimation(rotateX);
		}
		// As elsewhere, only a non-repeating rotation advances the step counter.
		if (count == 0) {
			obj.animaExeCount_++;
		}

	}

	/**
	 * Scales from x^(n-1) to x^n on each axis around the centre, where n is the step count.
	 * fromX/toX are computed as x^n and x^n / x, then passed reversed. With x = 2, step 1 runs 1
	 * to 2 and step 2 runs 2 to 4.
	 */
	public void scale(Component obj, float x, float y, int duration) {
		float fromX = (float) Math.pow(x, obj.animaExeCount_);
		float fromY = (float) Math.pow(y, obj.animaExeCount_);
		float toX = fromX / x;
		float toY = fromY / y;
		ScaleAnimation anim = new ScaleAnimation(toX, fromX, toY, fromY,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		anim.setDuration(duration * 1000);
		anim.setFillAfter(true);
		Animation oldAnimation = obj.getAnimation();
		if (oldAnimation != null) {
			if (oldAnimation instanceof EmpAnimation) {
				anim.setRepeatCount(oldAnimation.getRepeatCount());
			}
		}
		setListener(obj, anim);
		obj.startAnimation(anim);
		if (anim.getRepeatCount() == 0) {
			obj.animaExeCount_++;
		}
	}

	/**
	 * Same stepping as scale, but for width only. The pivot is the horizontal centre at the bottom
	 * edge, so a view resized this way keeps its bottom fixed.
	 */
	public void scaleX(Component obj, float x, int duration) {
		float fromX = 1;
		if (obj.animaExeCount_ != 1) {

			fromX = (float) Math.pow(x, obj.animaExeCount_ - 1);

		}
		float toX = (float) Math.pow(x, obj.animaExeCount_);
		ScaleAnimation anim = new ScaleAnimation(fromX, toX, 1F, 1F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 1F);
		anim.setDuration(duration * 1000);
		anim.setFillAfter(true);
		Animation oldAnimation = obj.getAnimation();
		if (oldAnimation != null) {
			if (oldAnimation instanceof EmpAnimation) {
				anim.setRepeatCount(oldAnimation.getRepeatCount());
			}
		}
		setListener(obj, anim);
		obj.startAnimation(anim);
		if (anim.getRepeatCount() == 0) {
			obj.animaExeCount_++;
		}
	}

	/**
	 * Height-only counterpart of scaleX. Its pivot is the right edge at mid-height.
	 */
	public void scaleY(Component obj, float y, int duration) {
		float fromY = 1;
		if (obj.animaExeCount_ != 1) {
			fromY = (float) Math.pow(y, obj.animaExeCount_ - 1);

		}
		float toY = (float) Math.pow(y, obj.animaExeCount_);
		ScaleAnimation scale = new ScaleAnimation(1F, 1F, fromY, toY,
				Animation.RELATIVE_TO_SELF, 1F, Animation.RELATIVE_TO_SELF, 0.5F);
		scale.setDuration(duration * 1000);
		scale.setFillAfter(true);
		Animation oldAnimation = obj.getAnimation();
		if (oldAnimation != null) {
			if (oldAnimation instanceof EmpAnimation) {
				scale.setRepeatCount(oldAnimation.getRepeatCount());
			}
		}
		setListener(obj, scale);
		obj.startAnimation(scale);
		if (scale.getRepeatCount() == 0) {
			obj.animaExeCount_++;
		}
	}

	/**
	 * Scrolls the ScrollView held in Utils.sc_ so that the top of target lines up with the top of
	 * the scroll view.
	 */
	public void scrollTo(final Object target){
		if(target == null || Utils.sc_ == null || Utils.sc_.realView_ == null){
			return;
		}

		// The Handler binds to the calling thread's Looper. Positions are read when the runnable
		// runs, 300 ms later, not at call time.
		Handler handler = new Handler();
		handler.postDelayed( new Runnable() {
			@Override
			public void run() {
				ScrollView realView = (ScrollView)Utils.sc_.realView_;
				int[] sc_location = new int[2];
				realView.getLocationInWindow(sc_location);
				Component v = (Component)target;
				int[] view_location = new int[2];
				v.realView_.getLocationInWindow(view_location);
				// This is the target's vertical distance below the scroll view's top in window
				// coordinates; scrolling by it brings the target to the top.
				int y_offset = view_location[1] - sc_location[1];
				realView.scrollBy(0, y_offset);
			}
		}, 300);

	}

	public void setCurve(Object src, Object type) {
		if (src instanceof Component) {
			Animation anim1 = ((Component) src).getAnimation();
			if (anim1 == null) {
				anim1 = new EmpAnimation();
			}
			int command;
			// The code comes through toString and Double so that a Lua number such as 2.0 works.
			// It is truncated to an int: 2.0 gives 2, decelerate. Values outside 0 to 3 leave the
			// interpolator as it was, but the animation is still installed.
			command = (int) Double.parseDouble(type.toString());

			switch (command) {
			case 0:
				anim1.setInterpolator(new LinearInterpolator());
				break;
			case 1:
				anim1.setInterpolator(new AccelerateInterpolator());
				break;
			case 2:
				anim1.setInterpolator(new DecelerateInterpolator());
				break;
			case 3:
				anim1.setInterpolator(new AccelerateDecelerateInterpolator());
				break;
			}
			((Component) src).setAnimation(anim1);
		}
	}

	/**
	 * Lua passes the total number of plays, and Android counts extra repeats. So 3 becomes 2, 0 or
	 * 1 become 0, and a negative value repeats forever.
	 */
	public void setRepeatCount(Object src, int arg) {
		if (src instanceof Component) {
			Component obj = (Component) src;
			Animation anim = obj.getAnimation();
			if (anim == null) {
				anim = new EmpAnimation();
			} else {
				// Any non-EmpAnimation is replaced, dropping its interpolator. An existing
				// EmpAnimation is kept along with its curve and fromHash_.
				if (!(anim instanceof EmpAnimation)) {
					anim = new EmpAnimation();

				}
			}
			if (arg < 0) {
				anim.setRepeatCount(Animation.INFINITE);

			} else {
				arg--;
				if (arg < 0) {
					arg = 0;
				}
				anim.setRepeatCount(arg);
			}
			obj.setAnimation(anim);
		}
	}

	/**
	 * Stores the callback in a static field, so it applies to the next animation on any component.
	 * It is ignored when the component has no realView_.
	 */
	public void setStartListener(Object obj, LuaObject arg) {
		if (obj instanceof Component) {
			Component ob = (Component) obj;
			if (ob.realView_ != null) {
				startfunction_ = arg;
			}
		}
	}

	public void setStopListener(Object obj, LuaObject arg) {
		if (obj instanceof Component) {
			Component ob = (Component) obj;
			if (ob.realView_ != null) {
				endfunction_ = arg;
			}
		}
	}

	/**
	 * Skews both axes by one more step, as rotate does: from (n-1) times the angle to n times the
	 * angle, about the centre computed from width_ and height_.
	 */
	public void skew(Component obj, float xangle, float yangle, int duration) {

		float fromxDegrees = (obj.animaExeCount_ - 1) * xangle;
		float toxDegrees = (obj.animaExeCount_) * xangle;

		float fromyDegrees = (obj.animaExeCount_ - 1) * yangle;
		float toyDegrees = (obj.animaExeCount_) * yangle;

		EmpAnimation anim = new EmpAnimation();
		anim.setSkew(true, fromxDegrees, toxDegrees, fromyDegrees, toyDegrees,
				obj.width_ / 2, obj.height_ / 2);
		anim.setDuration(duration * 1000);
		anim.setFillAfter(true);

		Animation oldAnim = obj.getAnimation();
		if (oldAnim != null) {
			if (oldAnim instanceof EmpAnimation) {
				anim.setRepeatCount(oldAnim.getRepeatCount());
			}
		}
		setListener(obj, anim);
		obj.startAnimation(anim);
		if (anim.getRepeatCount() == 0) {
			obj.animaExeCount_++;
		}

	}

	/**
	 * X-only form of skew; the y angles stay 0.
	 */
	public void skewX(Component obj, float angle, int time) {
		float fromxDegrees = (obj.animaExeCount_ - 1) * angle;
		float toxDegrees = (obj.animaExeCount_) * angle;

		EmpAnimation anim = new EmpAnimation();
		anim.setFillAfter(true);
		anim.setSkew(true, fromxDegrees, toxDegrees, 0, 0, obj.width_ / 2,
				obj.height_ / 2);
		anim.setDuration(time * 1000);

		Animation oldAnim = obj.getAnimation();
		if (oldAnim != null) {
			if (oldAnim instanceof EmpAnimation) {
				anim.setRepeatCount(oldAnim.getRepeatCount());
			}
		}
		setListener(obj, anim);
		obj.startAnimation(anim);
		if (anim.getRepeatCount() == 0) {
			obj.animaExeCount_++;
		}
	}

	/**
	 * Y-only form of skew; the x angles stay 0.
	 */
	public void skewY(Component obj, float angle, int time) {
		float fromyDegrees = (obj.animaExeCount_ - 1) * angle;
		float toyDegrees = (obj.animaExeCount_) * angle;

		EmpAnimation anim = new EmpAnimation();
		anim.setSkew(true, 0, 0, fromyDegrees, toyDegrees, obj.width_ / 2,
				obj.height_ / 2);
		anim.setFillAfter(true);
		anim.setDuration(time * 1000);

		Animation oldAnim = obj.getAnimation();
		if (oldAnim != null) {
			if (oldAnim instanceof EmpAnimation) {
				anim.setRepeatCount(oldAnim.getRepeatCount());
			}
		}
		setListener(obj, anim);
		obj.startAnimation(anim);
		if (anim.getRepeatCount() == 0) {
			obj.animaExeCount_++;
		}
	}

	/**
	 * Plays the animation from the values stored by from() to the values in this table. Parts are
	 * combined in one AnimationSet that shares the curve. It does nothing unless the component's
	 * animation is an EmpAnimation with fromHash_ set. It does not go through setListener, so the
	 * Lua start and stop callbacks are not attached.
	 */
	public void to(Object src, LuaObject tb, int duration) {
		if (src instanceof Component) {
			Component obj = (Component) src;
			HashMap<String, String> map = Utils.getTableValue(tb);

			Animation anim1 = ((Component) src).getAnimation();
			if (anim1 instanceof EmpAnimation) {
				EmpAnimation temp = (EmpAnimation) anim1;
				temp.toHash_ = map;
				AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) ((Component) src).getLayoutParams();
				Set<String> from = temp.fromHash_.keySet();
				AnimationSet set = new AnimationSet(true);
				// A position move needs both "x" and "y" keys in the from table. A null value
				// falls back to the view's current left or top.
				if (from.contains("x") && from.contains("y")) {
					String fromX = null, toX = null, fromY = null, toY = null;

					if (temp.fromHash_.get("x") == null) {
						fromX = String.valueOf(obj.getLeft());
					} else {
						fromX = String.valueOf(temp.fromHash_.get("x"));
					}
					if (temp.toHash_.get("x") == null) {
						toX = String.valueOf(obj.getLeft());
					} else {
						toX = String.valueOf(temp.toHash_.get("x"));
					}
					if (temp.fromHash_.get("y") == null) {
						fromY = String.valueOf(obj.getTop());
					} else {
						fromY = String.valueOf(temp.fromHash_.get("y"));
					}
					if (temp.toHash_.get("y") == null) {
						toY = String.valueOf(obj.getTop());
					} else {
						toY = String.valueOf(temp.toHash_.get("y"));
					}
					// The deltas are relative to the current position. If scaling leaves values
					// unchanged and left is 10, x from 10 to 110 gives deltas 0 to 100.
					float fromXDelta = Utils.getScaledValueX(Float
							.parseFloat(fromX))
							- obj.getLeft();
					float toXDelta = Utils.getScaledValueX(Float
							.parseFloat(toX))
							- obj.getLeft();
					float fromYDelta = Utils.getScaledValueY(Float
							.parseFloat(fromY))
							- obj.getTop();
					float toYDelta = Utils.getScaledValueY(Float
							.parseFloat(toY))
							- obj.getTop();
					TranslateAnimation mAnim = new TranslateAnimation(
							fromXDelta, toXDelta, fromYDelta, toYDelta);
					mAnim.setRepeatCount(temp.getRepeatCount());
					set.addAnimation(mAnim);
				}

				// Sizes become scale factors: target size over the view's current size. A scaled
				// width of 300 on a 200-pixel view gives 1.5. Missing values fall back to the
				// layout params. Without pivot arguments the scale is anchored at the top-left
				// corner.
				if (from.contains("width") && from.contains("height")) {
					float fromWidth, toWidth, fromHeight, toHeight;

					if (temp.fromHash_.get("width") == null) {
						fromWidth = Float.parseFloat(String
								.valueOf(params.width));
					} else {
						fromWidth = Float.parseFloat(String
								.valueOf(temp.fromHash_.get("width")));
					}

					fromWidth = Utils.getScaledValueX(fromWidth);

					if (temp.toHash_.get("width") == null) {
						toWidth = Float.parseFloat(String
								.valueOf(params.width));
					} else {
						toWidth = Float.parseFloat(String.valueOf(temp.toHash_
								.get("width")));

					}
					toWidth = Utils.getScaledValueX(toWidth);
					if (temp.fromHash_.get("height") == null) {
						fromHeight = Float.parseFloat(String
								.valueOf(params.height));
					} else {
						fromHeight = Float.parseFloat(String
								.valueOf(temp.fromHash_.get("height")));

					}
					fromHeight = Utils.getScaledValueY(fromHeight);
					if (temp.toHash_.get("height") == null) {
						toHeight = Float
								.parseFloat(String.valueOf(params.height));
					} else {

						toHeight = Float.parseFloat(String
								.valueOf(temp.toHash_.get("height")));

					}
					toHeight = Utils.getScaledValueY(toHeight);

					float fromXOfHeight = fromWidth / obj.getWidth();
					float toXOfHeight = toWidth / obj.getWidth();
					float fromYOfHeight = fromHeight / obj.getHeight();
					float toYOfHeight = toHeight / obj.getHeight();
					ScaleAnimation mAnim = new ScaleAnimation(fromXOfHeight,
							toXOfHeight, fromYOfHeight, toYOfHeight);
					mAnim.setRepeatCount(temp.getRepeatCount());
					set.addAnimation(mAnim);
				}
				// Alpha values are used unscaled, and both tables are expected to hold "alpha".
				if (from.contains("alpha")) {
					float fromAlpha = Float.parseFloat(String
							.valueOf(temp.fromHash_.get("alpha")));
					float toAlpha = Float.parseFloat(String
							.valueOf(temp.toHash_.get("alpha")));
					AlphaAnimation mAnim = new AlphaAnimation(fromAlpha, toAlpha);
					mAnim.setRepeatCount(temp.getRepeatCount());
					set.addAnimation(mAnim);
				}

				// Here the values are nested maps of matrix entries. The EmpAnimation itself
				// carries the matrices and is added to the set.
				if (from.contains("matrix")) {
					Map<String, Integer> index = Utils.getMatrixIndex();
					HashMap<String, String> fromMatrix = (HashMap<String, String>) temp.fromHash_
							.get("matrix");
					HashMap<String, String> toMatrix = (HashMap<String, String>) temp.toHash_
							.get("matrix");
					float fromArray[] = new float[] {// 3x3 identity matrix
					1, 0, 0,
							0, 1, 0,
							0, 0, 1 };
					float toArray[] = new float[] {// 3x3 identity matrix
					1, 0, 0,
							0, 1, 0,
							0, 0, 1 };

					for (String s : fromMatrix.keySet()) {
						if (index.containsKey(s)) {
							fromArray[index.get(s)] = Float.valueOf(fromMatrix
									.get(s));
						}
					}
					for (String s : toMatrix.keySet()) {
						if (index.containsKey(s)) {
							toArray[index.get(s)] = Float.valueOf(toMatrix.get(s));
						}
					}
					temp.setMatrix(fromArray, toArray,
							((Component) src).width_ / 2,
							((Component) src).height_ / 2);

					set.addAnimation(temp);

				}
				set.setInterpolator(temp.getInterpolator());
				// setDuration on the set also applies to every child animation.
				set.setDuration(duration * 1000);
				set.setFillAfter(true);

				((Component) src).startAnimation(set);

			}
		}
	}

	/**
	 * Moves the view by changing its AbsoluteLayout position. The target offset is first scaled
	 * via Utils.getScaledValueX/Y. FlingAnimation reports each increment through offset().
	 */
	public void translate(final Component obj, double x, double y,
			double duration) {
		View v = obj.realView_;
		int toX = Utils.getScaledValueX((float) x);
		int toY = Utils.getScaledValueY((float) y);

		FlingAnimation fling = new FlingAnimation(v.getContext());
		fling.startFling(v, toX, toY, (int) (duration * 1000), new FlingListener() {

			@Override
			public void offset(View v, int x, int y) {

				ViewGroup.LayoutParams navP= v.getLayoutParams();

				// This check passes for any non-null params. The cast then expects the view to sit
				// in an AbsoluteLayout.
				if (navP instanceof ViewGroup.LayoutParams) {
					AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) navP;

					params.x += x;
					params.y += y;
					v.setLayoutParams(params);
					v.invalidate();
				}

			}

			@Override
			public void finish() {
				// When the fling ends, a fresh EmpAnimation is installed on the component,
				// replacing settings left by setRepeatCount or setCurve.
				setListener(obj, null);

			}
		});

		// The repeat count is applied to the fling after startFling has already been called.
		Animation anim = obj.getAnimation();
		if (anim != null) {
			if (anim instanceof EmpAnimation) {
				fling.setRepeatCount(anim.getRepeatCount());
			}
		}
	}

	/**
	 * Horizontal-only form of translate, with an int offset and whole seconds; the y target is 0.
	 */
	public void translateX(final Component obj, int x, int duration) {
		View v = obj.realView_;
		int toX = Utils.getScaledValueX(x);
		int toY = 0;

		FlingAnimation fling = new FlingAnimation(v.getContext());
		fling.startFling(v, toX, toY, duration * 1000,
				new FlingListener() {

					@Override
					public void offset(View v, int x, int y) {

						ViewGroup.LayoutParams p = v.getLayoutParams();

						if (p instanceof ViewGroup.LayoutParams) {
							AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) p;

							params.x += x;
							params.y += y;
							v.setLayoutParams(params);
							v.invalidate();
						}
					}

					@Override
					public void finish() {
						setListener(obj, null);
					}
				});
		Animation anim = obj.getAnimation();
		if (anim != null) {
			if (anim instanceof EmpAnimation) {
				fling.setRepeatCount(anim.getRepeatCount());
			}
		}
	}

	/**
	 * Vertical-only form of translate; the x target is 0.
	 */
	public void translateY(final Component obj, int y, int duration) {

		View v = obj.realView_;
		int toX = 0;
		int toY = Utils.getScaledValueY(y);

		FlingAnimation fling = new FlingAnimation(v.getContext());
		fling.startFling(v, toX, toY, duration * 1000,
				new FlingListener() {

					@Override
					public void offset(View v, int x, int y) {

						ViewGroup.LayoutParams p = v
								.getLayoutParams();
						if (p instanceof ViewGroup.LayoutParams) {
							AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) p;

							params.x += x;
							params.y += y;
							v.setLayoutParams(params);
							v.invalidate();
						}
					}

					@Override
					public void finish() {

						setListener(obj, null);
					}
				});
		Animation anim = obj.getAnimation();
		if (anim != null) {
			if (anim instanceof EmpAnimation) {
				fling.setRepeatCount(anim.getRepeatCount());
			}
		}

	}
}
