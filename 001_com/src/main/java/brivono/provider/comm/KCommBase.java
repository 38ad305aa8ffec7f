/*
 * Abstract base that routes getReaderInterface and init to native code through the inherited
 * kCommState handle. init rethrows a native AKeyError as AKeyException, while getReaderInterface
 * prints it and returns 0.
 */
package brivono.provider.comm;

import brivono.provider.sdk.io.AKeyException;
import brivono.provider.sdk.ionative.AKeyError;
import brivono.provider.sdk.ionative.AKeyKComm;

public abstract class KCommBase extends AKeyKComm {

    protected static final String tag = KCommBase.class.getSimpleName();

    @Override
    public int getReaderInterface() {
        try {
            return native_getReaderInterface(kCommState);
        } catch (AKeyError e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public void init() throws AKeyException {
        try {
            // The old handle is passed in and the handle returned replaces it.
            kCommState = native_init(kCommState);
        } catch (AKeyError e) {
            throw new AKeyException(e.getErrorCode());
        }
    }

    @Override
    public byte[] test() {
        return null;
    }

    @Override
    public byte[] getParams(int item) {
        // The item argument is ignored and a new zeroed four-byte array is returned.
        return new byte[4];
    }

}
