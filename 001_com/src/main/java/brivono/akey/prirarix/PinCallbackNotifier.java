/*
 * A Runnable posted to the main looper by PinVerifyOperation.notifyCallback that passes its show
 * flag to onPinPrompt.
 */
package brivono.akey.prirarix;

class PinCallbackNotifier implements Runnable {

    private final boolean show;
    final PinVerifyOperation outer;

    PinCallbackNotifier(PinVerifyOperation outer, boolean show) {
        this.outer = outer;
        this.show = show;
    }

    @Override
    public void run() {
        outer.callback4.onPinPrompt(show);
    }

}
