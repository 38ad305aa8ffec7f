/*
 * Immutable outcome of PinChangePromptOperation. isReady returns the success flag, and getLevel
 * returns the tries left, which is -1 whenever the change succeeds.
 */
package brivono.akey.prirarix;

import brivono.provider.sdk.callback.SessionState;

class PinPromptResult implements SessionState {

    final PinChangePromptOperation outer;
    private final boolean success;
    private final int triesRemain;

    PinPromptResult(PinChangePromptOperation outer, boolean success, int triesRemain) {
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
