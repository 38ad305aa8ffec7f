/*
 * Immutable outcome of PinVerifyOperation, whose execute creates it only with success true and
 * level -1. isReady and getLevel return those two values.
 */
package brivono.akey.prirarix;

import brivono.provider.sdk.callback.SessionState;

class PinVerifyResult implements SessionState {

    private final boolean success;
    private final int triesRemain;
    final PinVerifyOperation outer;

    PinVerifyResult(PinVerifyOperation outer, boolean success, int triesRemain) {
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
