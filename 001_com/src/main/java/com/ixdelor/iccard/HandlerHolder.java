/*
 * Holds one shared Handler; each new HandlerHolder replaces the static instance.
 */
package com.ixdelor.iccard;

import android.os.Handler;

public final class HandlerHolder {

    public Handler handler;
    public static HandlerHolder instance;

    public HandlerHolder() {
        instance = this;
    }
}
