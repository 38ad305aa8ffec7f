/*
 * Exposes frame animations (AnimationDrawable) and view animations (Animation) to Lua. The
 * constructor registers this object as the global luaanimation and defines a Lua table animation
 * whose methods forward to it. newFrames only records image paths, and setDuration later turns
 * them into bitmap frames, so it must run before setRepeatCount, whose repeat delay is the sum of
 * the frame durations. setFrame stores one shared position that add uses to place frame
 * animations. play and stop fire the Lua start and stop callbacks kept in per-animation tables,
 * and counted repeats are driven by RepeatTask posts that call back into repeatAnimation.
 */
package com.ixdelor.luafuction;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AbsoluteLayout;

import com.ixdelor.common.AppConfig2;
import com.zalnolia.tools.animation.EmpAnimation;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.LPLayout;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

/**
 * 帧动画
 *
 */
public class LuaAnimation
{
	/**
	 * Frame paths from the most recent newFrames call; each call replaces this list with a fresh
	 * one, and the same list is also stored in cAndO_.
	 */
	private ArrayList<String> alValue_;

	/**
	 * Maps each AnimationDrawable returned by newFrames to its pending frame paths; setDuration
	 * removes the entry when it builds the frames, so only the first setDuration call adds frames.
	 */
	private HashMap cAndO_ = new HashMap();

	/**
	 * Curve codes accepted by setCurve: 0 linear, 1 accelerate, 2 decelerate, 3 accelerate then
	 * decelerate.
	 */
	public final int LINEAR = 0;

	public final int EASE_IN = 1;

	public final int EASE_OUT = 2;

	public final int EASE_INOUT = 3;

	/**
	 * 存放动画对应的控件
	 */
	private Hashtable<Object, Component> mParasitic = new Hashtable<Object, Component>();

	/**
	 * 存放动画对应的开始和结束监听
	 */
	private Hashtable<Object, LuaObject> mStartListeners = new Hashtable<Object, LuaObject>();
	/**
	 * Stop callbacks are keyed the same way as start callbacks; both tables are read when an event
	 * fires, so registering a new function replaces the earlier one.
	 */
	private Hashtable<Object, LuaObject> mStopListeners = new Hashtable<Object, LuaObject>();

	/**
	 * 记录帧的位置
	 */
	private float mLocationX = 0;
	private float mLocationY = 0;
	private float mLocationW = 0;
	private float mLocationH = 0;

	public LuaAnimation()
	{
		try
		{
			// This object must be published first because every generated Lua method calls
			// luaanimation; the wrappers take self through the colon syntax and pass only the
			// remaining arguments on.
			Component.LUASTATE.pushObjectValue(this);
			Component.LUASTATE.setGlobal("luaanimation");
			Component.LUASTATE.gc(LuaState.LUA_GCCOLLECT, 0);

			String scripEventOLua = "animation = {}; ";

			scripEventOLua += "function animation:newFrames(table)"
					+ "   local a1 = luaanimation:newFrames(table); " + "return a1; end;";
			scripEventOLua += "function animation:setDuration(object,duration) "
					+ "luaanimation:setDuration(object,duration); end;";
			scripEventOLua += "function animation:play(repeatCount) luaanimation:play(repeatCount); "
					+ "end;";
			scripEventOLua += "function animation:stop(object) luaanimation:stop(object); end;";
			scripEventOLua += "function animation:setStartListener(object,func) "
					+ "luaanimation:setStartListener(object,func); end;";
			scripEventOLua += "function animation:setStopListener(object,func) "
					+ "luaanimation:setStopListener(object,func); end;";
			scripEventOLua += "function animation:setRepeatCount(object,repeatCount) "
					+ "luaanimation:setRepeatCount(object,repeatCount); end;";
			scripEventOLua += "function animation:new(func) local a1 = luaanimation:newAnimation(func); "
					+ "return a1; end;";
			scripEventOLua += "function animation:setFrame(object,frame) " + "luaanimation:setFrame(object,frame); end;";
			scripEventOLua += "function animation:add(object,superView) " + "luaanimation:add(object,superView); end;";
			scripEventOLua += "function animation:setCurve(object,curve) " + "luaanimation:setCurve(object,curve); end;";
			// Any exception, including a Lua error in the script, is only printed, so scripts may
			// then find the animation table missing.
			Component.LUASTATE.LdoString(scripEventOLua);
		}
		catch (Exception e)
		{
			Utils.printException(e);
		}
	}

	/**
	 * 移除动画(如果父控件存在的话)
	 * 
	 * @param animation
	 */
	private void removeAnimation(Object animation)
	{
		Component component = mParasitic.get(animation);

		// The mapping is dropped only after a parent removes the view; a component with no parent
		// stays in the table.
		if (null != component && null != component.parentComponent_)
		{
			component.parentComponent_.removeView(component);

			mParasitic.remove(animation);
		}
	}

	/**
	 * 下一次
	 * 
	 * @param aniamtion
	 * @param repeatCount
	 * @param delayMillis
	 */
	final void repeatAnimation(final AnimationDrawable aniamtion, int repeatCount, int delayMillis)
	{
		// Counts down through RepeatTask. With repeatCount 2 and a 1000 ms cycle, a task at 1000
		// ms restarts the drawable and schedules the count-1 task. That task restarts it again at
		// 2000 ms and calls here with 0, which removes the host view at once.
		if (repeatCount <= 0)
		{
			removeAnimation(aniamtion);
		}
		else
		{
			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one, normally the UI thread.
			RepeatTask task = new RepeatTask(this, aniamtion, repeatCount, delayMillis);

			(new Handler()).postDelayed(task, delayMillis);
		}
	}

	/**
	 * 添加动画
	 * 
	 * @param animation
	 * @param component
	 */
	public void add(Object animation, Component component)
	{
		if (null == animation)
		{
			return;
		}

		// Removing any earlier host view first keeps repeated add calls from stacking copies of
		// the same animation.
		removeAnimation(animation);

		if (animation instanceof AnimationDrawable)
		{
			// 线框动画情况（闪烁图标）
			if (component instanceof LPLayout)
			{
				// 自定义位置
				AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams((int) mLocationW, (int) mLocationH,
						(int) mLocationX, (int) mLocationY);

				// The drawable gets its own child layout, sized and placed with the last setFrame
				// values, so setFrame must come before add; without it the size and position are
				// zero.
				LPLayout lpLayout = new LPLayout();

				lpLayout.initRealView(component.getActivity(), "");

				lpLayout.setLayoutParams(lp);

				lpLayout.setBackgroundDrawable((AnimationDrawable) animation);

				component.addView(lpLayout);
				lpLayout.setParent(component);
				mParasitic.put(animation, lpLayout);
			}
			else
			{
				// Other components show the frames as their own background, with border drawing
				// turned off.
				component.setDrawBorder_(false);
				component.setBackgroundDrawable((AnimationDrawable) animation);
			}
		}
		else if (animation instanceof Animation)
		{
			Animation animationTemp = (Animation) animation;
			// Tween animations are only attached to the component; their size values come from
			// setFrame's initialize call.
			component.setAnimation(animationTemp);
		}
	}

	/**
	 * 创建一个移动动画
	 * 
	 * @param func
	 * @return
	 */
	public Object newAnimation(LuaObject func)
	{
		// The animation object exists before the Lua function runs. The function is called with no
		// arguments and its results are not used; a Lua error in it is printed and the new
		// animation is still returned.
		EmpAnimation animation = new EmpAnimation();
		// lua创建的环境
		try
		{
			func.call(null);
		}
		catch (LuaException e)
		{
			Utils.printException(e);
		}
		// lua创建的环境结束
		return animation;
	}

	public Object newFrames(LuaObject table)
	{

		// Lua table walk: the table and a nil seed key are pushed, and each next call replaces the
		// key with the next key/value pair. pop(1) drops the value so the key seeds the next step,
		// and the final pop removes the table.
		table.push();
		Component.LUASTATE.pushNil();
		ArrayList aKey = new ArrayList(2);
		alValue_ = new ArrayList<String>(2);

		while (Component.LUASTATE.next(-2) != 0)
		{
			String key = "";
			if (Component.LUASTATE.type(-2) == Component.LUASTATE.LUA_TNUMBER)
			{
				key = Double.toString(Component.LUASTATE.toNumber(-2));
			}
			else if (Component.LUASTATE.type(-2) == Component.LUASTATE.LUA_TSTRING)
			{
				key = Component.LUASTATE.toString(-2);
			}
			String value = "";
			// Numbers are turned into their Double text, so 1 becomes 1.0; values that are neither
			// numbers nor strings keep the initial value.
			if (Component.LUASTATE.type(-1) == Component.LUASTATE.LUA_TNUMBER)
			{
				value = Double.toString(Component.LUASTATE.toNumber(-1));
			}
			else if (Component.LUASTATE.type(-1) == Component.LUASTATE.LUA_TSTRING)
			{
				value = Component.LUASTATE.toString(-1);
			}

			// Paths keep the order in which next visits them, and that becomes the frame order in
			// setDuration.
			alValue_.add(value);

			aKey.add(key);

			Component.LUASTATE.pop(1);
		}
		Component.LUASTATE.pop(1);

		// The drawable starts with no frames and stays empty until setDuration builds them from
		// the list stored here.
		AnimationDrawable frames = new AnimationDrawable();
		cAndO_.put(frames, alValue_);
		return frames;
	}

	/**
	 * 动画开始播放
	 * 
	 * @param animation
	 */
	public void play(Object animation)
	{
		// Drawables have no listener hook, so their start callback is fired here, right after
		// start; tween callbacks come from the listener installed by bindListener.
		if (animation instanceof AnimationDrawable)
		{
			((AnimationDrawable) animation).start();
			callListener(mStartListeners, animation);
		}
		else if (animation instanceof Animation)
		{
			((Animation) animation).start();
		}
	}

	/**
	 * 设置动画曲线
	 * 
	 * @param aniamtion
	 * @param curve
	 */
	public void setCurve(Object aniamtion, Object curve)
	{

		if (aniamtion instanceof Animation)
		{
			Animation animation = (Animation) aniamtion;
			// curve arrives from Lua as a number or string, so it is parsed as a double and
			// truncated: 2 and "2.9" both select case 2, decelerate. Codes outside 0 to 3 leave
			// the interpolator unchanged.
			switch ((int) Double.parseDouble(curve.toString()))
			{
				case 0:
				{
					animation.setInterpolator(new LinearInterpolator());
					break;
				}
				case 1:
				{
					animation.setInterpolator(new AccelerateInterpolator());
					break;
				}
				case 2:
				{
					animation.setInterpolator(new DecelerateInterpolator());
					break;
				}
				case 3:
				{
					animation.setInterpolator(new AccelerateDecelerateInterpolator());
					break;
				}
				default:
					break;
			}
		}
	}

	/**
	 * 帧播放的时间
	 * 
	 * @param animation
	 * @param duration
	 */
	public void setDuration(Object animation, int duration)
	{
		// duration is in seconds and is converted to milliseconds. For frame animations the total
		// is split evenly: duration 2 with 4 paths gives 2000 / 4 = 500 ms per frame, and integer
		// division drops any remainder.
		int dur = duration * 1000;
		if (animation instanceof AnimationDrawable)
		{
			AnimationDrawable frames = (AnimationDrawable) animation;
			ArrayList<String> values = (ArrayList<String>) cAndO_.remove(animation);
			if (null != values && !values.isEmpty())
			{
				int size = values.size();

				int mDuration = dur / size;

				for (int i = 0; i < size; i++)
				{
					// 变成容器的可用路径
					String path = values.get(i).trim();

					// Each path is loaded through Utils.getBitmapFromResources against the current
					// activity and added as a BitmapDrawable frame, in list order.
					Bitmap bitmap = Utils.getBitmapFromResources(AppConfig2.currentActivity, path);

					// 获取到相应的Bitmap路径
					Drawable drawable = new BitmapDrawable(bitmap);

					frames.addFrame(drawable, mDuration);
				}
			}
		}
		else if (animation instanceof Animation)
		{
			// 动画时间
			Animation viewAnimation = (Animation) animation;
			// Tween animations get the whole converted duration.
			viewAnimation.setDuration(dur);
		}
	}

	/**
	 * 设置帧的位置和长宽，传入的值为原始值
	 * 
	 * @param animation
	 * @param frame
	 */
	public void setFrame(Object animation, LuaObject frame)
	{
		// Same key/value walk as newFrames. Keys x, y, width and height match in any case, and
		// every value is parsed with Float.valueOf, even for keys that are otherwise ignored.
		frame.push();
		Component.LUASTATE.pushNil();
		while (Component.LUASTATE.next(-2) != 0)
		{
			String key = "";
			if (Component.LUASTATE.type(-2) == Component.LUASTATE.LUA_TNUMBER)
			{
				key = Double.toString(Component.LUASTATE.toNumber(-2));
			}
			else if (Component.LUASTATE.type(-2) == Component.LUASTATE.LUA_TSTRING)
			{
				key = Component.LUASTATE.toString(-2);
			}
			String value = "";
			if (Component.LUASTATE.type(-1) == Component.LUASTATE.LUA_TNUMBER)
			{
				value = Double.toString(Component.LUASTATE.toNumber(-1));
			}
			else if (Component.LUASTATE.type(-1) == Component.LUASTATE.LUA_TSTRING)
			{
				value = Component.LUASTATE.toString(-1);
			}

			key = key.trim();

			value = value.trim();

			float realValue = (float) Float.valueOf(value);

			// x and width are scaled with getScaledValueX, and y and height with getScaledValueY.
			// The results go into fields shared by every animation, so a later add uses whichever
			// setFrame ran last.
			if (key.equalsIgnoreCase("x"))
			{
				mLocationX = Utils.getScaledValueX(realValue);
			}
			else if (key.equalsIgnoreCase("y"))
			{
				mLocationY = Utils.getScaledValueY(realValue);
			}
			else if (key.equalsIgnoreCase("width"))
			{
				mLocationW = Utils.getScaledValueX(realValue);
			}
			else if (key.equalsIgnoreCase("height"))
			{
				mLocationH = Utils.getScaledValueY(realValue);
			}

			Component.LUASTATE.pop(1);

		}
		Component.LUASTATE.pop(1);

		float frameX = mLocationX;
		float frameY = mLocationY;
		float frameW = mLocationW;
		float frameH = mLocationH;

		// 帧动画只记录位置，补间动画在此初始化
		if (!(animation instanceof AnimationDrawable) && animation instanceof Animation)
		{
			// 动画帧位置
			Animation viewAnimation = (Animation) animation;
			viewAnimation.initialize((int) frameX, (int) frameY, (int) frameW, (int) frameH);
		}
	}

	/**
	 * 播放次数： -1 无限次，大于0 播放指定次数，其他值播放一次
	 * 
	 * @param aniamtion
	 * @param repeatCount
	 */
	public void setRepeatCount(Object aniamtion, int repeatCount)
	{
		if (aniamtion instanceof AnimationDrawable)
		{
			AnimationDrawable animation = (AnimationDrawable) aniamtion;

			// -1 makes the drawable loop by itself, and any value not above zero other than -1
			// makes it one-shot.
			if (repeatCount == -1)
			{
				animation.setOneShot(false);
			}
			else if (repeatCount > 0)
			{
				// A positive count instead schedules restarts, with a delay of one full cycle, the
				// sum of every frame duration. The frames must already exist from setDuration;
				// with none the delay is 0.
				int numberOfFrames = animation.getNumberOfFrames();
				int totalDuration = 0;
				for (int i = 0; i < numberOfFrames; i++)
				{
					totalDuration = totalDuration + animation.getDuration(i);
				}

				repeatAnimation(animation, repeatCount, totalDuration);
			}
			else
			{
				animation.setOneShot(true);
			}
		}
		else if (aniamtion instanceof Animation)
		{
			Animation animation = (Animation) aniamtion;

			// For tweens, -1 maps to INFINITE and counts above 1 are passed straight on, so
			// Android plays count + 1 times; 1, 0 and values below -1 give 0, a single play.
			if (repeatCount == -1)
			{
				animation.setRepeatCount(Animation.INFINITE);
			}
			else if (repeatCount > 1)
			{
				animation.setRepeatCount(repeatCount);
			}
			else
			{
				animation.setRepeatCount(0);
			}
		}

	}

	/**
	 * 设置开始动画的监听
	 * 
	 * @param animation
	 * @param func
	 */
	public void setStartListener(Object animation, LuaObject func)
	{
		if (null == animation || null == func)
		{
			return;
		}
		// Registering either listener rebinds the Animation listener, so both callbacks work
		// whichever one is set first.
		mStartListeners.put(animation, func);
		bindListener(animation);
	}

	/**
	 * Applies to tween animations only. It installs one listener that looks up the Lua callbacks
	 * when each event fires, so replacing the listener object loses nothing, because the callbacks
	 * live in the tables.
	 */
	private void bindListener(final Object animation)
	{
		if (animation instanceof Animation)
		{
			((Animation) animation).setAnimationListener(new Animation.AnimationListener()
			{
				public void onAnimationStart(Animation a)
				{
					callListener(mStartListeners, animation);
				}

				public void onAnimationEnd(Animation a)
				{
					callListener(mStopListeners, animation);
				}

				public void onAnimationRepeat(Animation a)
				{
				}
			});
		}
	}

	/**
	 * The Lua function gets the animation as its only argument and no results are expected; a Lua
	 * error is printed and swallowed.
	 */
	private void callListener(Hashtable<Object, LuaObject> listeners, Object animation)
	{
		LuaObject func = listeners.get(animation);
		if (null != func)
		{
			try
			{
				func.call(new Object[] { animation }, 0);
			}
			catch (LuaException e)
			{
				Utils.printException(e);
			}
		}
	}

	/**
	 * 设置动画结束的监听
	 * 
	 * @param animation
	 * @param func
	 */
	public void setStopListener(Object animation, LuaObject func)
	{
		if (null == animation || null == func)
		{
			return;
		}
		mStopListeners.put(animation, func);
		bindListener(animation);
	}

	/**
	 * 动画停止
	 * 
	 * @param animation
	 */
	public void stop(Object animation)
	{
		if (animation instanceof AnimationDrawable)
		{
			((AnimationDrawable) animation).stop();
			// As in play, frame animations fire their stop callback here. Both kinds then lose
			// their host view if it has a parent.
			callListener(mStopListeners, animation);
		}
		else if (animation instanceof Animation)
		{
			((Animation) animation).cancel();
		}
		removeAnimation(animation);
	}
}
