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
        // Each append fires the text listener, which masks the field and records the byte.
        for (int index = 0; index < sequence.length && index < digits.length; ++index) {
            editText.append(new String(new byte[] {sequence[index]}));
            length = index + 1;
        }
    }

    public PinEditor(EditText edit) {
        digits = new byte[100][];
        length = 0;

        editText = edit;
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable paramEditable) {}

            public void beforeTextChanged(CharSequence paramCharSequence,
                                          int paramInt1, int paramInt2, int paramInt3) {}

            public void onTextChanged(CharSequence sequence, int param1Int1, int param1Int2, int param1Int3) {
                // setText below fires this listener again. The updating flag makes that nested
                // call only flip the flag back, so the masking runs once per edit.
                if (!updating) {
                    String str = "";
                    for (int i = 0; i < editText.getText().length(); i++) {
                        str = str + "*";
                    }
                    // Same as updating = !updating.
                    updating = updating ^ true ? true : false;

                    editText.setText(str);
                    editText.setSelection(editText.getText().length());

                    if (sequence.length() > 0) {
                        // The field holds only asterisks, so the newest character is the last one
                        // of the changed text. It is stored at the index given by the old length.
                        byte[] arrayOfByte = { (byte) sequence.charAt(sequence.length() - 1) };
                        try {
                            // Without a callback, transform returns null, and finish stops at the
                            // first null entry. Set the callback before input starts.
                            digits[length] = transform(arrayOfByte);
                        }
                        catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }

                    // Deleting shortens length, so entries past it are left in place but never
                    // read by finish.
                    length = editText.getText().length();
                } else {
                    updating = updating ^ true ? true : false;
                }
            }
        });
        editText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent) {
                // 21 is KeyEvent.KEYCODE_DPAD_LEFT. Consuming it keeps the cursor at the end of
                // the masked text.
                return paramKeyEvent.getKeyCode() == 21;
            }
        });
        this.editText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
                // The flags passed to toggleSoftInput below are SHOW_FORCED and HIDE_NOT_ALWAYS.
                PinEditor.this.editText.requestFocus();
                PinEditor.this.editText.setSelection(PinEditor.this.editText.getText().length());
                ((InputMethodManager)PinEditor.this.editText.getContext().getApplicationContext()
                        .getSystemService("input_method")).toggleSoftInput(2, 2);
                return true;
            }
        });
    }

    private byte[] transform(byte... sequence) {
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
        // Each entry holds the single byte copied by transform, so four bytes per entry leaves
        // room. The copy below trims the result to the bytes actually written.
        byte[] arrayOfByte = new byte[this.length * 4];
        int j = 0;
        int i = 0;
        while ((i < this.length) && (i < this.digits.length))
        {
            if (this.digits[i] == null) {
                break;
            }
            for (byte b : this.digits[i]) {
                arrayOfByte[(j++)] = b;
            }
            i++;
        }
        byte[] result = Arrays.copyOf(arrayOfByte, j);

        // Wipes the scratch buffer. The trimmed copy is returned and passed to the callback.
        Arrays.fill(arrayOfByte, (byte)0);
        if (this.callback != null) {
            // An exception thrown by onInput propagates out of finish.
            this.callback.onInput(this.editText, result);
        }
        return result;
    }

    /**
     * 重置PIN码输入栏
     */
    public void clear()
    {
        // Entries are zeroed but not removed. After clear, finish reads up to the new length of 0.
        for (byte[] digit : this.digits) {
            if (digit == null) {
                continue;
            }
            int j1 = digit.length;
            for (int i = 0; i < j1; i++) {
                digit[i] = 0;
            }
        }
        // This fires the text listener, which sees empty text and stores nothing.
        this.editText.setText("");
        this.length = 0;
        InputMethodManager localInputMethodManager = (InputMethodManager)this.editText.getContext().getApplicationContext().getSystemService("input_method");
        if (localInputMethodManager.isActive()) {
            // Toggles the soft keyboard with no show flags and HIDE_NOT_ALWAYS as the hide flag.
            localInputMethodManager.toggleSoftInput(0, 2);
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
