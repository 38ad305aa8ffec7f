/*
 * Provides an on-screen numeric keypad of twelve StateButtons in four rows of three: keys 1 to 9,
 * then delete, 0 and enter. attachEditText registers a field, swallows touches on it and
 * suppresses the system soft input for it. A key click first goes to the optional listener. If the
 * listener does not consume it, the button's text is appended to a shown attached field. Holding
 * delete starts a chain of background threads. Each thread posts message 200 every 200 ms to the
 * handler, which removes the character before the cursor on the handler's thread. Releasing the
 * key clears the held flag and bumps deleteRepeatGeneration, which ends the chain.
 */
package brivono.akey.dialog.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import brivono.akey.util.DrawableRes;
import brivono.akey.util.StringRes;

public class SecureKeyboard extends LinearLayout {

	/**
	 * Static, so every keyboard instance shares this activity, the key buttons and the rows.
	 * Building a second keyboard replaces them.
	 */
	private static Activity activity;
	private static StateButton[] keyButtons = new StateButton[12];
	private static LinearLayout[] keyRows = new LinearLayout[4];
	private static final int[] keyCodes = new int[] {
			KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3,
			KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6,
			KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9,
			KeyEvent.KEYCODE_DEL, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_ENTER};
	private static final String[] keyCodeNames = new String[] { "KEYCODE_1", "KEYCODE_2",
		"KEYCODE_3", "KEYCODE_4", "KEYCODE_5", "KEYCODE_6", "KEYCODE_7", "KEYCODE_8",
		"KEYCODE_9", "KEYCODE_DEL", "KEYCODE_0", "KEYCODE_ENTER"};
	private static final String[] normalImages = new String[] { "num_1_normal.png", "num_2_normal.png",
		"num_3_normal.png", "num_4_normal.png", "num_5_normal.png", "num_6_normal.png",
		"num_7_normal.png", "num_8_normal.png", "num_9_normal.png", "num_delete_normal.png",
		"num_0_normal.png", "num_confirm_normal.png"};
	private static final String[] pressedImages = new String[] { "num_1_pressed.png",
		"num_2_pressed.png", "num_3_pressed.png", "num_4_pressed.png", "num_5_pressed.png",
		"num_6_pressed.png", "num_7_pressed.png", "num_8_pressed.png", "num_9_pressed.png",
		"num_delete_pressed.png", "num_0_pressed.png", "num_confirm_pressed.png"};
	OnKeyListener keyListener;
	EditText focusedEditText = null;
	Set<EditText> editTexts = new HashSet<EditText>();
	/**
	 * False only while the delete key is held down. The repeat threads and the handler stop
	 * deleting once it turns true.
	 */
	boolean released = true;
	/**
	 * Volatile because the repeat threads compare it with the generation they captured. Each
	 * release increments it, so a thread started before the release does not reschedule itself.
	 */
	private volatile int deleteRepeatGeneration = 0;
	private final String deleteTag = "delete";

	public SecureKeyboard(final Activity activity) {
		super(activity);
		SecureKeyboard.activity = activity;
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.BOTTOM);
		buildKeyboard(activity);
	}

	private void updateSoftInputMode() {
		if (focusedEditText == null)
			return;
		// On SDK 10 and below, TYPE_NULL alone keeps the system keyboard away. Newer versions hide
		// it for the window and also turn off show-on-focus for the field.
		if (Build.VERSION.SDK_INT <= 10) {
			focusedEditText.setInputType(InputType.TYPE_NULL);
		} else {
			activity.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			// Hidden API; fall back to the public variant when it is missing
			Class<EditText> cls = EditText.class;
			Method setSoftInputShownOnFocus;
			try {
				setSoftInputShownOnFocus = cls.getMethod(
						"setSoftInputShownOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(focusedEditText, false);
			} catch (Exception e) {
				e.printStackTrace();
				disableSoftInputFallback();
			}
		}
	}

	private void buildKeyboard(final Context context) {

		// Four rows of three keys each
		final LinearLayout.LayoutParams rootAttr = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Weight 1 on every row makes the four rows share the keyboard's height equally.
		rootAttr.weight = 1;

		for (int i = 0; i < keyRows.length; i++) {
			keyRows[i] = new LinearLayout(activity);
			keyRows[i].setLayoutParams(rootAttr);
			SecureKeyboard.this.addView(keyRows[i]);
		}

		for (int i = 0; i < keyButtons.length; i++) {
			keyButtons[i] = new StateButton(activity);
			keyButtons[i].setBackgroundImages(normalImages[i],
					pressedImages[i]);
			keyButtons[i].setTag(keyCodes[i]);
			keyButtons[i].setText(StringRes.getString(keyCodeNames[i]));
			// The label text stays on the button, where the click handler reads it, but is drawn
			// transparent so only the key image shows.
			keyButtons[i].setTextColor(Color.TRANSPARENT);
			keyButtons[i].getIndex();
			bindKey(keyButtons[i]);
			// Key i goes into row i / 3. For example, index 9 (delete) goes to row 3, and indexes
			// 10 and 11 fill the rest of that bottom row.
			keyRows[i / 3].addView(keyButtons[i]);
		}
		
	}

	private void hideSoftInput(View v) {
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	private void bindNoSoftInputTouch(Button key) {
		key.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
				default:
					break;
				}
				// Returning false leaves the event to the button's normal handling, so clicks
				// still fire.
				return false;
			}
		});
	}

	private void bindKeyTouch(String tag, final Button button) {
		// Only the tag "delete" gets the press-and-hold listener. Any other tag gets the
		// pass-through listener.
		if (deleteTag.equals(tag)) {
			button.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent motionEvent) {
					switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						released = false;
						v.setBackgroundDrawable(DrawableRes
								.getNinePatchDrawable("num_delete_pressed.png"));
						continueDeleteRepeat();
						break;
					case MotionEvent.ACTION_UP:
						if (!released) {
							released = true;
							v.setBackgroundDrawable(DrawableRes
									.getNinePatchDrawable("num_delete_normal.png"));
						}
					default:
						break;
					}
					return true;
				}
			});
		} else {
			bindNoSoftInputTouch(button);
		}
	}
	
	private void bindKey(final StateButton button) {
		// Returning true from this touch listener means the button's own touch handling never
		// runs. For delete, press and release are therefore handled here and not by the click
		// listener.
		if ( button.getIndex() == KeyEvent.KEYCODE_DEL ) {
			button.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						if (keyListener != null) {
							if (keyListener.onKey(view, button.getIndex(),
									new KeyEvent(KeyEvent.ACTION_DOWN, button.getIndex())))
								break;
						}
						// This is reached only when there is no key listener or it did not consume
						// the press.
						released = false;
						view.setBackgroundDrawable(DrawableRes
								.getNinePatchDrawable("num_delete_pressed.png"));
						continueDeleteRepeat();
						break;
					case MotionEvent.ACTION_UP:
						if (!released) {
							released = true;
							deleteRepeatGeneration++;
							view.setBackgroundDrawable(DrawableRes
									.getNinePatchDrawable("num_delete_normal.png"));
						}
						break;
					default:
						break;
					}
					return true;
				}
			});
		}

		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if (keyListener != null) {
					if (keyListener.onKey(view, button.getIndex(),
							new KeyEvent(KeyEvent.ACTION_DOWN, button.getIndex())))
						return;
				}

				// Deletion is handled by the touch path and the handler, so a delete click never
				// appends text.
				if ( button.getIndex() == KeyEvent.KEYCODE_DEL )
					return;

				// A HashSet has no defined order, so when several attached fields are shown, any
				// one of them may be picked. If none is shown, the previous focusedEditText is
				// kept.
				for (EditText editText : editTexts) {
					if (editText.isShown()) {
						focusedEditText = editText;
						break;
					}
				}

				if (focusedEditText == null && editTexts != null) {
					Iterator<EditText> iterator = editTexts.iterator();
					if (iterator.hasNext()) {
						focusedEditText = iterator.next();
					}
				}

				String value = button.getText().toString();
				focusedEditText.setText(focusedEditText.getText() + value);
				// This moves the cursor to the end, so the next digit is appended after the one
				// just typed.
				focusedEditText.setSelection(focusedEditText.getText().length());
			}
		});
	}

	private void disableSoftInputFallback() {
		Class<EditText> cls = EditText.class;
		Method setShowSoftInputOnFocus;
		try {
			setShowSoftInputOnFocus = cls.getMethod(
					"setShowSoftInputOnFocus", boolean.class);
			setShowSoftInputOnFocus.setAccessible(true);
			// If this reflective call also fails, the field falls back to TYPE_NULL, the same
			// result as on old SDKs.
			setShowSoftInputOnFocus.invoke(focusedEditText, false);
		} catch (Exception e) {
			e.printStackTrace();
			focusedEditText.setInputType(InputType.TYPE_NULL);
		}
	}

	/**
	 * Called on press and again by each repeat thread. It does nothing once the key has been
	 * released.
	 */
	final void continueDeleteRepeat() {
		if (!released) {
			startDeleteRepeat();
		}
	}

	// Deletes one character every 200 ms while the delete key is held
	private void startDeleteRepeat() {
		// The generation is captured before the thread starts. Example: press at generation 0, a
		// character is deleted, release during the 200 ms sleep raises the generation to 1. After
		// the sleep, 0 differs from 1, so no new thread starts.
		final int generation = deleteRepeatGeneration;
		new Thread() {
			public void run() {
				if (!released) {

					Message msg = handler.obtainMessage(200);
					handler.sendMessage(msg);

					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (generation == deleteRepeatGeneration)
					continueDeleteRepeat();
			}
		}.start();
	}

	/**
	 * Edits the text on the thread that created the keyboard, not on the repeat threads.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				if (!released) {
					if (focusedEditText != null) {
						int start = focusedEditText.getSelectionEnd();
						// A selection end of -1 (no cursor) or 0 (cursor at the start) leaves
						// nothing to delete. Example: "123" with the cursor at 3 deletes range 2
						// to 3, leaving "12" with the cursor at 2.
						if (-1 != start && 0 != start) {
							Editable editable = focusedEditText.getText();
							editable.delete(start - 1, start);
							focusedEditText.setText(editable);
							// setText resets the cursor, so it is put back one place left of where
							// it was.
							focusedEditText.setSelection(start - 1);
						}
					}
				}
				break;
			}
		}
	};

	/**
	 * Binds an EditText to this keyboard and suppresses the system soft input for it.
	 * @param et the field that receives the typed digits
	 */
	public void attachEditText(final EditText et) {
		// Focus moves to the keyboard view itself, away from the attached field.
		SecureKeyboard.this.setFocusable(true);
		SecureKeyboard.this.setFocusableInTouchMode(true);
		SecureKeyboard.this.requestFocus();
		SecureKeyboard.this.requestFocusFromTouch();

		editTexts.add(et);
		// Consuming every touch stops the field from opening the system keyboard or moving its
		// cursor by touch.
		et.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return true;
			}
		});
		et.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				// The system keyboard is hidden on every focus change. focusedEditText follows
				// whichever attached field has focus and is cleared when that field loses it.
				hideSoftInput(view);
				if (b)
					focusedEditText = (EditText) view;
				else
					focusedEditText = null;
			}
		});
		// Applies to et, then restores the field focused at this moment.
		EditText previousFocused = focusedEditText;
		focusedEditText = et;
		updateSoftInputMode();
		focusedEditText = previousFocused;
	}
	
	/**
	 * Sets a listener that may consume key presses before the keyboard handles them.
	 */
	@Override
	public void setOnKeyListener(OnKeyListener keyListener) {
		// The listener is kept in this class's own field, not passed to the superclass. Key clicks
		// and delete presses consult it first and skip their own handling when it returns true.
		this.keyListener = keyListener;
	}
}
