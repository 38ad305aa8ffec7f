/*
 * Declares a session over an IComm. It covers init with system flags, three handshake-named calls
 * that exchange byte arrays, export-key retrieval, Transmit with or without a phase argument,
 * cache clearing, card detection and Final.
 */
package brivono.provider.sdk.io;

public abstract interface IMiniPay {
  public abstract void init(IComm comm, int wSysFlags)
    throws AKeyException;

  public abstract boolean CheckDevice()
    throws AKeyException;

  public abstract byte[] ClientHello()
    throws AKeyException;

  public abstract byte[] ServerAndClientFinished(byte[] aes)
    throws AKeyException;

  public abstract byte[] GetExportKey()
    throws AKeyException;

  public abstract byte[] ServerHelloAndKeyExchange(byte[] exchangeIn)
    throws AKeyException;

  public abstract byte[] Transmit(byte[] data)
    throws AKeyException;

  public abstract byte[] Transmit(byte[] data, int wPhase)
    throws AKeyException;

  public abstract void ClearCache()
    throws AKeyException;

  /**
   * Returns a plain boolean and, unlike CheckDevice, declares no AKeyException.
   */
  public abstract boolean DetectCard();

  public abstract void Final()
    throws AKeyException;

  public abstract int getNativeRef();
}
