/*
 * A Runnable posted to the main looper by PinChangeOperation.notifyStatus that passes its stored
 * tries and return value, in that order, to callback2.setRange.
 */
package brivono.akey.prirarix;

class PinChangeNotifier implements Runnable {

    private final int triesRemain;
    private final int retval;
    final PinChangeOperation outer;

    PinChangeNotifier(PinChangeOperation outer, int triesremain, int retval) {
        this.outer = outer;
        this.triesRemain = triesremain;
        this.retval = retval;
    }

    @Override
    public void run() {
        outer.callback2.setRange(triesRemain, retval);
    }
}
