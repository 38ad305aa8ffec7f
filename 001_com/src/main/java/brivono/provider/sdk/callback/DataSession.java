/*
 * Session whose result is the payload last given to setPayload.
 */
package brivono.provider.sdk.callback;

public abstract class DataSession<T> extends BaseSession<T> {
    public static final int CODE_0200 = 0x200;

    public byte[] getResult() {
        return payload;
    }
}
