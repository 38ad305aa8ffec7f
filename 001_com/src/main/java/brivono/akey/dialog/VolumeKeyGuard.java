/*
 * Keeps one process-wide overlay: a screen-wide, zero-height EditText added to the window manager
 * as a phone-type window. Its key listener turns volume up and down into music stream volume
 * changes and lets every other key pass. show adds the view and hide removes it; errors from
 * adding or removing are printed, not thrown.
 */
package brivono.akey.dialog;

import android.content.Context;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * Invisible overlay view that captures the volume keys and adjusts the music stream volume.
 * 
 */
public class VolumeKeyGuard {

	/**
	 * The phone-type overlay window added in show needs this permission to be granted.
	 */
	public static final String[]REQUIRED_PERMISSIONS = {
			"android.permission.SYSTEM_ALERT_WINDOW"
	};
	private static VolumeKeyGuard instance;
	AudioManager audioManager;
	private WindowManager windowManager;
	private EditText inputView;
	private WindowManager.LayoutParams layoutParams;

	private VolumeKeyGuard(Context context) {
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		layoutParams.format = 1;
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.x = 0;
		layoutParams.y = 0;
		// Full display width but zero height, so the view can receive keys without covering
		// visible content.
		layoutParams.width = windowManager.getDefaultDisplay().getWidth();
		layoutParams.height = 0;
		
		
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		inputView = new EditText(context);
		inputView.setOnKeyListener(new View.OnKeyListener() {
			@Override   
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the volume keys are consumed; returning false lets other keys reach other
				// handlers.
				boolean rt = true;
				switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_UP:
				case KeyEvent.KEYCODE_VOLUME_DOWN:
					audioManager.adjustSuggestedStreamVolume( keyCode== KeyEvent.KEYCODE_VOLUME_DOWN ? AudioManager.ADJUST_LOWER: AudioManager.ADJUST_RAISE, AudioManager.STREAM_MUSIC, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_VIBRATE); 
					break;
				default:
					rt = false;
					break;
				}
				return rt;
			}
		});
	}

	/**
	 * Synchronized so concurrent first calls create a single instance. The context from the first
	 * call is the one used for the overlay, and later contexts are ignored.
	 */
	public synchronized static VolumeKeyGuard getInstance(Context context) {
		if (instance == null)
			instance = new VolumeKeyGuard(context);
		return instance;
	}

	public void show() {
		if (windowManager != null) {
			try {
				windowManager.addView(this.inputView, layoutParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	

	public void hide() {
		if (windowManager != null) {
			try {
				windowManager.removeView(this.inputView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
