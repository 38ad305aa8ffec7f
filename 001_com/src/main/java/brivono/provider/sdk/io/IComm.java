/*
 * Describes a device transport with init, raw byte-array transmit, device checks, test and
 * parameter reads, cancel, pause/resume and release. It also registers OnDeviceConnectionListener
 * objects, which receive the old and new states as ints. Only init, transmit, checkDevice, test
 * and getParams declare AKeyException.
 */
package brivono.provider.sdk.io;

public abstract interface IComm {
  public abstract void init()
    throws AKeyException;

  public abstract void cancel();

  public abstract byte[] transmit(byte[] abData)
    throws AKeyException;

  public abstract byte[] checkDevice()
    throws AKeyException;

  public abstract byte[] test()
    throws AKeyException;

  public abstract byte[] getParams(int nParamsType)
    throws AKeyException;

  public abstract int getReaderInterface();

  public abstract void release();

  public abstract void registOnStateChangeListener(OnDeviceConnectionListener listener);

  public abstract void unregistOnStateChangeListener(OnDeviceConnectionListener listener);

  public abstract int getConnectState();

  public abstract int getCurrCommType();

  public abstract void pauseComm();

  public abstract void resumeComm();
}
