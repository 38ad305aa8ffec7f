/*
 * Records each link's reported state in the owner's stateMap, then calls the owner's
 * notifyStateChange hook.
 */
package brivono.provider.control;

import brivono.provider.sdk.io.OnDeviceConnectionListener;

class RemoteCommControlListener implements OnDeviceConnectionListener {
    final RemoteCommControl owner;
    RemoteCommControlListener(RemoteCommControl cb) {
        this.owner = cb;
    }
    @Override
    public void onConnectionChange(int state, int commType) {
        owner.stateMap.put(commType, state);
        owner.notifyStateChange();
    }
}
