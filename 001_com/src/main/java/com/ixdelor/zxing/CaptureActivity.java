/*
 * Barcode scanning screen. onResume opens the camera through CameraManager, either at once if the
 * preview surface still exists or later in surfaceCreated, and then creates the
 * CaptureActivityHandler that drives decoding. A successful decode comes back through
 * handleDecode, which beeps and returns the text under "code". onPause stops the handler and
 * closes the camera, and onDestroy shuts down the inactivity timer and releases the player.
 * screenWidth and scanOffset are public statics set in onCreate.
 */
package com.ixdelor.zxing;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.zxing.camera.CameraManager;
import com.ixdelor.zxing.decoding.CaptureActivityHandler;
import com.ixdelor.zxing.decoding.InactivityTimer;
import com.ixdelor.zxing.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed. onResume uses it to choose between
	 * opening the camera now or waiting for the callback.
	 */
	private boolean hasSurface;
	private boolean playBeep;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	ViewfinderView viewfinderView;
	TextView statusView;
	private CaptureActivityHandler captureHandler;
	//是否是暂停后继续
	private boolean resumed;
	
	/**
	 * These hold values from the most recent onCreate.
	 */
	public static int screenWidth = 0;
	public static int scanOffset = 0;

	public final ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public final Handler getHandler() {
		return captureHandler;
	}

	public final void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	public final void recordActivity() {
		inactivityTimer.onActivity();
	}

	/**
	 * CaptureActivityHandler解码成功后调用：响一声，把条码文字放在"code"里返回
	 */
	public final void handleDecode(Result result) {
		inactivityTimer.onActivity();
		// mediaPlayer is null when the ringer was not normal or preparation failed, and then no
		// sound plays.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		Intent data = new Intent();
		data.putExtra("code", result.getText());
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_capture);

		// Must run before CameraManager.get() is used in initCamera and onPause.
		CameraManager.init(this);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		statusView = (TextView) findViewById(R.id.status_view);
		
		inactivityTimer = new InactivityTimer(this);
		hasSurface = false;
		
		// 记录屏幕宽度和扫描区域的纵向偏移
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // The scan area sits 50 pixels above the middle on taller screens. For example, a height
        // of 800 gives 350 and a height of 320 gives 160.
        if(dm.heightPixels >= 480){
        	scanOffset = dm.heightPixels/2 - 50;
        } else {
        	scanOffset = dm.heightPixels/2;
        }
        statusView.setOnClickListener(new ToggleClickListener(this));
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (captureHandler != null) {
			// Clearing the field lets initCamera create a fresh handler on the next resume.
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();

		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists.
			// Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		decodeFormats = null;
		characterSet = null;
		playBeep = true;

		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// In silent or vibrate mode the beep is turned off.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}

		// The player is created once and then reused across later resumes.
		if (playBeep && mediaPlayer == null) {
			// 提示音在音乐流上播放
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.sysbeep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// A failed setup leaves no player, so handleDecode skips the beep.
				mediaPlayer = null;
			}
		}

		resumed = true;
	}
	
	/**
	 * If the camera cannot be opened, the method returns quietly, no handler is created and no
	 * decoding runs. An existing handler is kept.
	 */
	private void initCamera(SurfaceHolder surfaceHolder){
    	try{
    		//打开摄像头
    		CameraManager.get().openDriver(surfaceHolder);
    	}catch(IOException ioe){
    		return;
    	}catch(RuntimeException e){
    		return;
    	}
    	if(captureHandler == null)
    		captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
    }

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against repeated callbacks opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * Assigned at construction, so it is ready before onResume attaches it to the player.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new BeepCompletionListener(this);
}
