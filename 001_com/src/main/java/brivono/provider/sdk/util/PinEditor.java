/*
 * Masks an EditText for PIN entry: a text watcher replaces the visible text with asterisks and
 * keeps each typed character as its own byte array in digits, while key and touch listeners keep
 * the cursor at the end. finish joins the stored bytes, passes them to the callback and returns
 * them; clear zeroes them and empties the field. setCallback must run before typing, because
 * without a callback each stored entry is null.
 */
package brivono.provider.sdk.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Arrays;

import brivono.provider.sdk.SdkConfig;

/**
 * PIN码输入执行类
 */
public class PinEditor
{
    /**
     * 将字节逐个追加到输入框
     * @param sequence 待追加的字节
     */
    private void appendBytes(byte[] sequence) {
        for (int index = 0; index < sequence.length && index < digits.length; ++index) {
            editText.append(new String(new byte[] {sequence[index]}));
            length = index + 1;
        }
    }

    public PinEditor(EditText edit) {
        // Room for 100 characters; a write past that throws inside the watcher's try and is only
        // printed, so later characters are not stored.
        digits = new byte[100][];
        length = 0;

        editText = edit;
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {}

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {}

            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                if (!updating) {
                    String str = "";
                    for (int i = 0; i < editText.getText().length(); i++) {
                        str = str + "*";
                    }
                    // The flag is set before setText, so the nested onTextChanged that setText
                    // raises only flips it back instead of masking again.
                    updating = updating ^ true ? true : false;

                    editText.setText(str);
                    editText.setSelection(editText.getText().length());

                    if (sequence.length() > 0) {
                        // Only the last character of the changed text is kept, cast from char to
                        // its low byte.
                        byte[] lastChar = { (byte) sequence.charAt(sequence.length() - 1) };
                        try {
                            // Stored at the old length, which for a single typed character is the
                            // next free slot.
                            digits[length] = transform(lastChar);
                        }
                        catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    // Length follows the masked field, so a deletion shortens it and finish
                    // ignores the later slots.
                    length = editText.getText().length();
                } else {
                    updating = updating ^ true ? true : false;
                }
            }
        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consuming KEYCODE_DPAD_LEFT keeps the cursor at the end of the masked text.
                return event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT;
            }
        });
        this.editText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so default handling does not move the cursor
                // from the end; the soft keyboard is forced open.
                PinEditor.this.editText.requestFocus();
                PinEditor.this.editText.setSelection(PinEditor.this.editText.getText().length());
                ((InputMethodManager)PinEditor.this.editText.getContext().getApplicationContext()
                        .getSystemService("input_method")).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
                return true;
            }
        });
    }

    private byte[] transform(byte... sequence) {
        // Without a callback this gives null, and finish stops collecting at the first null slot.
        return callback != null ? callback.cloneBytes(sequence) : null;
    }

    /**
     * 设置PIN码确认回调
     * @param pcb 回调
     */
    public void setCallback(PinCallback pcb) {
        this.callback = pcb;
    }

    /**
     * 获取PIN码
     */
    public byte[] finish()
            throws Exception
    {
        // Four bytes per digit is room enough, since the watcher makes each stored entry one byte
        // long.
        byte[] buffer = new byte[this.length * 4];
        int j = 0;
        int i = 0;
        while ((i < this.length) && (i < this.digits.length))
        {
            if (this.digits[i] == null) {
                break;
            }
            for (byte b : this.digits[i]) {
                buffer[(j++)] = b;
            }
            i++;
        }
        byte[] result = Arrays.copyOf(buffer, j);

        // Zeroes the working buffer once it is copied, so only the returned array and digits keep
        // the bytes.
        Arrays.fill(buffer, (byte)0);
        if (this.callback != null) {
            this.callback.onInput(this.editText, result);
        }
        return result;
    }

    /**
     * 重置PIN码输入栏
     */
    public void clear()
    {
        // Zeroes the stored arrays in place but keeps them in digits; with length reset to 0,
        // finish then returns an empty array.
        for (byte[] digit : this.digits) {
            if (digit == null) {
                continue;
            }
            int size = digit.length;
            for (int i = 0; i < size; i++) {
                digit[i] = 0;
            }
        }
        this.editText.setText("");
        this.length = 0;
        InputMethodManager imm = (InputMethodManager)this.editText.getContext().getApplicationContext().getSystemService("input_method");
        // Hides the soft keyboard only when the input method is active.
        if (imm.isActive()) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void reset() {
        clear();
        if (SdkConfig.getServiceUrl() != null)
            appendBytes(SdkConfig.getServiceUrl().getBytes());
    }

    private PinCallback callback;
    private EditText editText;
    byte[][] digits;
    int length;
    boolean updating;
}
