/*
 * Receives state changes from every IComm and stores them in the owner's connectStates. It
 * notifies the owner at once, except during a selection when the event concerns a different link;
 * in that case it only flags the owner, which notifies after release.
 */
package brivono.provider.control;

import brivono.provider.sdk.io.OnDeviceConnectionListener;

class CommControlBaseListener implements OnDeviceConnectionListener {
    final CommControlBase owner;
    CommControlBaseListener(CommControlBase cb) {
        this.owner = cb;
    }
    @Override
    public void onConnectionChange(int state, int commType) {
        owner.connectStates.put(commType, state);
        if (owner.selecting && owner.getCurrCommType() != commType) {
            owner.pendingRelease = true;
        } else {
            owner.notifyStateChange();
        }
    }

}
