/*
 * Declares one-time-password operations layered on the IToken passed to Init: activation with a
 * code, exit, status, PIN verify, set and unlock, and a response code for a challenge. Every call
 * except getNativeRef can throw AKeyException.
 */
package brivono.provider.sdk.io;

public abstract interface IOTP {
  public abstract void Init(IToken token)
    throws AKeyException;

  public abstract void Active(byte[] abCode)
    throws AKeyException;

  public abstract void Exit()
    throws AKeyException;

  public abstract int GetStatus()
    throws AKeyException;

  public abstract void VerifyPin(byte[] abPin)
    throws AKeyException;

  public abstract void SetPin(byte[] abAccepedPin)
    throws AKeyException;

  public abstract void Unlock()
    throws AKeyException;

  public abstract byte[] GetResponseCode(byte[] abChallenge)
    throws AKeyException;

  public abstract void Final()
    throws AKeyException;

  public abstract int getNativeRef();
}
