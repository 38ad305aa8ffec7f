package com.ixdelor.luafuction;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ixdelor.common.AppConfig2;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

/**
 * Passes accelerometer values to Lua through the static fields and calls a Lua callback, posted
 * from a Timer thread to the UI thread. Call setAccelerometerInterval, then startAccelerometer,
 * then setListener.
 */
public class LuaAccelerometer implements SensorEventListener
{
	static boolean STOPACCELEROMETER = true;
	public static float accelerometerX;
	public static float accelerometerY;
	public static float accelerometerZ;
	SensorManager sensorManager_;
	Sensor sensor_;
	private Timer timer_;
	private LuaObject listener_;
	private int stepTime_ = 1000;
	public LuaAccelerometer()
	{
		try
		{
			// The Lua wrappers below call through this global, so it must be set before the script
			// runs.
			Component.LUASTATE.pushObjectValue(this);
			Component.LUASTATE.setGlobal("luaaccelerometer");
			Component.LUASTATE.gc(LuaState.LUA_GCCOLLECT, 0);
			Component.LUASTATE.LdoString("accelerometer = {}; "
					//添加监听
					+ "function accelerometer:setListener(listener) luaaccelerometer:setListener(listener);  end;"
					//启动
					+ "function accelerometer:startAccelerometer() luaaccelerometer:startAccelerometer();  end;"
					//设置刷新间隔
					+ "function accelerometer:setAccelerometerInterval (time) luaaccelerometer:setAccelerometerInterval (time);  end;"
					//释放监听
					+ "function accelerometer:stopAccelerometer() luaaccelerometer:stopAccelerometer();  end;");
			
		
		} catch (LuaException e)
		{
			Utils.printException(e);
		}
		
	}
	
	

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Portrait negates X and Y. Landscape swaps the axes: X takes the device Y value and Y the
		// negated X value.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			if(Component.SCREENWIDTH<Component.SCREENHEIGHT){
			accelerometerX = -event.values[SensorManager.DATA_X];
			accelerometerY =  -event.values[SensorManager.DATA_Y];
			}else{
				accelerometerX = event.values[SensorManager.DATA_Y];
				accelerometerY =  -event.values[SensorManager.DATA_X];
			}
			accelerometerZ = event.values[SensorManager.DATA_Z];
			
		}
		
	}
	   /**
	    * 刷新
	    */
	public void setAccelerometerInterval(float time)
	{
		// Converts seconds to milliseconds, e.g. 0.05 gives 50. A value below 1 millisecond becomes
		// 1000, the interval used when none is set, as Timer rejects a period of 0 or less.
		stepTime_=(int)(time * 1000);
		if (stepTime_<=0) stepTime_=1000;
		
	}
	
	/*
	 * 添加监听
	 */
	public void setListener(Object listener)
	{
		if (listener instanceof LuaObject)
		{
			listener_ = (LuaObject) listener;
			
			if (sensorManager_ == null)
			{
				sensorManager_ = (SensorManager) AppConfig2.currentActivity.getSystemService(Context.SENSOR_SERVICE); 
			}
			
			if (timer_ == null)
			{
				timer_ = new Timer();
				
			}
			// Each call adds another repeating task to the same timer. All of them keep calling
			// their listeners until stopAccelerometer cancels the timer.
			timer_.schedule(new TimerTask()
					{
							
							
						public void run()
						{
							
							// Only the first tick after stopAccelerometer registers the sensor
							// listener, and only if sensor_ was already set, as startAccelerometer
							// does. Otherwise the sensor is only fetched.
							if(STOPACCELEROMETER){
							
							
								STOPACCELEROMETER = false;
								
								synchronized (this)
								{
									if (sensor_ == null)
									{
									
										sensor_ = sensorManager_.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
									} else
									{
										if(sensor_!=null)
										{
										
											sensorManager_.registerListener(LuaAccelerometer.this, sensor_, SensorManager.SENSOR_DELAY_GAME);
										}
									}
									accelerometerX=0;
									accelerometerY=0;
									accelerometerZ=0;
								}
							}
								// The listener runs on the UI thread, as the page's other Lua code
								// does, and receives this object as its only argument. With no
								// current activity the tick is dropped.
								final Object[] arg = new Object[1];
								arg[0]=LuaAccelerometer.this;
								if (AppConfig2.currentActivity != null)
								{
									AppConfig2.currentActivity.runOnUiThread(new Runnable()
									{
										public void run()
										{
											try
											{
												((LuaObject) listener).call(arg, 0);
											} catch (LuaException e)
											{
												Utils.printException(e);
											}
										}
									});
								}
						}
					}, 0, stepTime_);
		}
		
	}
	
	/*
	 * 启动系统
	 */
	public void startAccelerometer()
	{
		
		// Cancels any timer, so the listener must be set again afterwards.
		stopAccelerometer();
		
	
		sensorManager_ = (SensorManager) AppConfig2.currentActivity.getSystemService(Context.SENSOR_SERVICE); 
		if (sensorManager_ != null)
		{
			sensor_ = sensorManager_.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		
	}
	
	/*
	 * 停止
	 */
	public void stopAccelerometer()
	{
		if (timer_ != null)
		{
			timer_.cancel();
			timer_ = null;
		}
		if (sensorManager_ != null)
		{
			sensorManager_.unregisterListener(this);
		}

		sensorManager_ = null;
		sensor_ = null;
		// Lets the next timer tick register the sensor listener again.
		STOPACCELEROMETER = true;
	}
	
}
