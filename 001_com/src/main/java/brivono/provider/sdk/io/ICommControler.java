/*
 * Extends the transport contract with one extra call, selectCard, which declares no exceptions.
 */
package brivono.provider.sdk.io;

public abstract interface ICommControler
  extends IComm
{
  public abstract void selectCard();
}
