/*
 * Base for receivers of entered PIN bytes; cloneBytes returns a new copy of its array.
 */
package brivono.provider.sdk.util;

import android.view.View;

/**
 * PIN码回调抽象类
 *
 */
public abstract class PinCallback {

    protected abstract void onInput(View view, byte[] bytes) throws Exception;

    protected byte[] cloneBytes(byte... bytes) {
        return (byte[]) bytes.clone();
    }
}
