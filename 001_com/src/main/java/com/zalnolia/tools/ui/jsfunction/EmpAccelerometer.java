/*
 * Streams accelerometer readings from the device to a web page at a fixed interval.
 * startAccelerometer sets the period and looks up the sensor, then setListener starts a Timer
 * whose task registers this object as the sensor listener on its first tick. Each later tick
 * pushes the latest per-axis changes into the page as a JavaScript constructor and calls the
 * page's callback. onSensorChanged and the timer task share the static axis fields and the static
 * STOPACCELEROMETER flag. stopAccelerometer cancels the timer, unregisters the listener and resets
 * that flag, so a later start registers again.
 */
package com.zalnolia.tools.ui.jsfunction;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.zalnolia.tools.ui.LPWebView;
import com.zalnolia.tools.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class EmpAccelerometer implements SensorEventListener {
	/**
	 * Last raw reading per axis, kept so that each new event can be turned into a change since the
	 * previous one.
	 */
	private float xIntime_;
	private float yIntime_;
	private float zIntime_;
	private Timer timer_;
	/**
	 * Timer period in milliseconds. It stays 0 until setAccelerometerInterval runs, and
	 * Timer.schedule needs a positive period, so startAccelerometer sets it before calling
	 * setListener.
	 */
	private int stepTime_ = 0;
	SensorManager sensorManager_;
	Sensor sensor_;

	/**
	 * Static, so it is shared by every instance. True means the listener still has to be
	 * registered on the next timer tick.
	 */
	static boolean STOPACCELEROMETER = true;

	final String UNKNOWN_ERROR = "1";
	final String NOT_SUPPORT_ERROR = "2";
	final String NO_DATA_ERROR = "3";

	@Override
	public void onSensorChanged(SensorEvent event) {

		// Each axis reports the change since the previous event, not the raw value. On the first
		// event the stored reading is 0, so the change equals the reading; readings of 9.8 then
		// 9.5 give about -0.3.
		accelerometerX = (event.values[0] - xIntime_);
		xIntime_ = event.values[0];

		accelerometerY = (event.values[1] - yIntime_);
		yIntime_ = event.values[1];

		accelerometerZ = (event.values[2] - zIntime_);
		zIntime_ = event.values[2];

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * Static fields, written by sensor callbacks and read by the timer task.
	 */
	public static float accelerometerX;
	public static float accelerometerY;
	public static float accelerometerZ;

	/**
	 * 设置加速度采样间隔.
	 * 
	 * @param aTime
	 *            秒为单位
	 */
	public void setAccelerometerInterval(float aTime) {
		// Seconds become milliseconds, so 0.5 gives 500. Zero, negative or tiny inputs such as
		// 0.0004 truncate to 0 or below and fall back to 1000.
		stepTime_ = (int) (1000 * aTime);
		if (stepTime_ <= 0) {
			stepTime_ = 1000;
		}
	}

	public void setListener(final LPWebView.MyLPWebView webView, final String callbackFuncName) {
		if (sensorManager_ == null) {
			sensorManager_ = (SensorManager) Utils.getActivity().getSystemService(Context.SENSOR_SERVICE);
		}

		if (timer_ == null) {
			timer_ = new Timer();
		}

		// Runs the task at once and then every stepTime_ milliseconds.
		timer_.schedule(new TimerTask() {

			@Override
			public void run() {
				try {
					// Only the first tick after a start or a stop enters here. It registers the
					// listener only when sensor_ is already set, as startAccelerometer arranges;
					// when sensor_ is null it only looks the sensor up.
					if (STOPACCELEROMETER) {
						STOPACCELEROMETER = false;
						synchronized (this) {
							if (sensor_ == null) {
								sensor_ = sensorManager_.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
							} else if (sensor_ != null) {
								sensorManager_.registerListener(EmpAccelerometer.this, sensor_,
										Sensor.TYPE_ACCELEROMETER);
							}
							// 先默认赋0
							accelerometerX = 0.0f;
							accelerometerY = 0.0f;
							accelerometerZ = 0.0f;

						}
					}

					// Defines a global Acceleration constructor whose x, y and z getters return
					// the values captured at this tick and whose setters throw.
					String strJSON = "javascript:" + "var Acceleration = function(x, y, z) { this._x = "
							+ String.valueOf(accelerometerX)
							+ "; this.__defineGetter__(\"x\", function(){return this._"
							+ "x;}); this.__defineSetter__(\"x\", function(cn){throw {"
							+ "message: \"Cannot modify the const attribute\"};}); this._y = "
							+ String.valueOf(accelerometerY)
							+ "; this.__defineGetter__(\"y\", function(){return this._"
							+ "y;}); this.__defineSetter__(\"y\", function(cn){throw {"
							+ "message: \"Cannot modify the const attribute\"};}); this._z = "
							+ String.valueOf(accelerometerZ)
							+ "; this.__defineGetter__(\"z\", function(){return this._"
							+ "z;}); this.__defineSetter__(\"z\", function(cn){throw {"
							+ "message: \"Cannot modify the const attribute\"};}); };";

					webView.loadUrl(strJSON);
					Utils.printOutToConsole(strJSON);
					// Passes the constructor itself, not an instance, with status 0.
					String strJS = "javascript:".concat(callbackFuncName).concat("(0,Acceleration)");
					webView.loadUrl(strJS);
					Utils.printOutToConsole(strJS);

				} catch (Exception e) {
					// Any failure still calls back, with null in place of the constructor.
					webView.loadUrl("javascript:".concat(callbackFuncName).concat("(0,null)"));

					Utils.printException(e);
				}
			}
		}, 0, stepTime_);
	}

	/**
	 * 启动加速传感器的实现.
	 * 
	 * @param webView
	 *            WebView对象
	 * @param time
	 *            秒为单位
	 * @param callbackFuncName
	 *            回调函数
	 */
	public void startAccelerometer(LPWebView.MyLPWebView webView, float time, String callbackFuncName) {

		setAccelerometerInterval(time);

		sensorManager_ = (SensorManager) Utils.getActivity().getSystemService(Context.SENSOR_SERVICE);

		if (sensorManager_ != null) {

			sensor_ = sensorManager_.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		}

		setListener(webView, callbackFuncName);

	}

	/**
	 * 停止加速传感器的实现.
	 * 
	 * @param webView
	 *            WebView对象
	 * @param callbackFuncName
	 *            回调函数
	 */
	public void stopAccelerometer(LPWebView.MyLPWebView webView, String callbackFuncName) {
		if (timer_ != null) {
			timer_.cancel();
		}
		// A cancelled Timer cannot take new tasks, so clearing it makes the next setListener
		// create a fresh one.
		timer_ = null;
		if (sensorManager_ != null) {
			sensorManager_.unregisterListener(this);
		}
		sensorManager_ = null;
		sensor_ = null;
		// Lets the next start's first tick register the listener again.
		STOPACCELEROMETER = true;
		String strJS = "javascript:".concat(callbackFuncName).concat("(0);");
		webView.loadUrl(strJS);
	}
}
