/*
 * Callback told when capture starts and then given each chunk of bytes.
 */
package brivono.provider.audio;

import brivono.provider.sdk.io.AKeyException;

public interface Listener {

    void onStart();

    void onData(byte[] data, int length) throws AKeyException;
}
