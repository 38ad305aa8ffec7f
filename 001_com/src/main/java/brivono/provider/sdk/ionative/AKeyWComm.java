/*
 * Base for IComm implementations driven by a native engine, with calls for instance creation, init
 * with timing values and a mac string, config, transmit, reads, raw-record input and battery
 * level. Output flows back through native_wout, which forwards bytes to the DataSink from wout().
 * wCommState is an instance field, so each object keeps its own value.
 */
package brivono.provider.sdk.ionative;

import brivono.provider.audio.DataSink;
import brivono.provider.sdk.io.IComm;

public abstract class AKeyWComm implements IComm {
	protected  int wCommState = 0;
	protected native int native_instance();
	
	protected native void native_init(int deviceState, int wMTU, int wTotalTO, 
			int wBytesTO, int wRespSendDelay, String mac);
	
	protected native void native_release(int deviceState);

	protected native void native_config(int deviceState, int wAXR2,
			int wAXC1, int wAXC2, int wA4CPU, int wA4RNG, int wA4KeyGen, int wA4RSA, int wA4ECC);

	protected native boolean native_checkDevice(int deviceState);

	protected native byte[] native_test(int deviceState);

	protected native byte[] native_transmit(int deviceState, byte[] abData);

	protected native byte[] native_getParams(int deviceState, int type);

	protected native int native_getConfig(int deviceState, int lowValue);

	protected native byte[] native_getPlayData(int deviceState);
	
	protected native void native_appendRecordRaw(int deviceState, byte[] abData, int wLen);
	
	protected native void native_finalize(int deviceState);
	
	protected native void native_cancel(int deviceState);
	
	protected native int native_getReaderInterface(int deviceState);
	
	protected native byte[] native_getWConfig(int deviceState);
	
    protected native int native_getBatteryLevel(int deviceState);
    
    protected  abstract DataSink wout();
    
    // called from native code to write output data
    public  int native_wout(byte[] bb, int len) {
        // wout() is called twice, so it must return the same non-null sink both times. -1 reports
        // that no sink exists.
        if (wout() != null) {
            return wout().write(bb, len);
        } else {
            return -1;
        }
    }
    
}
