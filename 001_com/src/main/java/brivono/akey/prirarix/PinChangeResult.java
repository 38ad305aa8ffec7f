/*
 * Immutable outcome of PinChangeOperation. isReady returns the success flag, and getLevel returns
 * the tries left, which the operation sets to -1 on success.
 */
package brivono.akey.prirarix;

import brivono.provider.sdk.callback.SessionState;

class PinChangeResult implements SessionState {

    private final boolean success;
    private final int triesRemain;
    final PinChangeOperation outer;

    PinChangeResult(PinChangeOperation outer, boolean success, int triesRemain) {
        this.outer = outer;
        this.success = success;
        this.triesRemain = triesRemain;
    }

    @Override
    public boolean isReady() {
        return success;
    }

    @Override
    public int getLevel() {
        return triesRemain;
    }

}
