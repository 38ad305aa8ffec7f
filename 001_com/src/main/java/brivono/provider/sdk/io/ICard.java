/*
 * Declares what a card implementation offers over the IComm transport it receives in init: power
 * control, application selection, the GPO and GAC steps, tag, balance and application-data reads,
 * a TLV buffer, transaction logs, q-prefixed variants, a magnetic read and Final. Every operation
 * except getNativeRef can throw AKeyException. All of them except init, powerOn, powerOff, Final
 * and getNativeRef can also throw InterruptedException.
 */
package brivono.provider.sdk.io;

import brivono.provider.sdk.ionative.CardTCLog;

public abstract interface ICard {
  public abstract void init(IComm comm, int cardType, int wPresetAppletType)
    throws AKeyException;

  public abstract void powerOn(int wCardMutual)
    throws AKeyException;

  public abstract void powerOff()
    throws AKeyException;

  public abstract void selectApp()
    throws InterruptedException, AKeyException;

  public abstract void GPO(int wcardType)
    throws InterruptedException, AKeyException;

  public abstract void GAC1()
    throws InterruptedException, AKeyException;

  public abstract void GAC2()
    throws InterruptedException, AKeyException;

  public abstract byte[] getData(int wTag)
    throws InterruptedException, AKeyException;

  public abstract byte[] getBalance()
    throws InterruptedException, AKeyException;

  public abstract byte[] getMaxBalance()
    throws InterruptedException, AKeyException;

  public abstract byte[] getAppData()
    throws InterruptedException, AKeyException;

  /**
   * The length travels separately from the array, so callers must pass a count that fits abData.
   * The TLV, tag-list and qGAC2 calls pair their buffers with a length in the same way.
   */
  public abstract void updateAppData(byte[] abData, int dwDataLen)
    throws InterruptedException, AKeyException;

  public abstract void tlv_Reset()
    throws InterruptedException, AKeyException;

  public abstract void tlv_AddTLVs(byte[] abTLV, int wTLVLen)
    throws InterruptedException, AKeyException;

  public abstract void tlv_SetValue(int wTag, byte[] abValue, int dwValueLen)
    throws InterruptedException, AKeyException;

  public abstract byte[] tlv_GetValue(int wTag)
    throws InterruptedException, AKeyException;

  public abstract byte[] tlv_GetTLVs(byte[] abTagList, int dwTagListLen)
    throws InterruptedException, AKeyException;

  /**
   * Returns log records as CardTCLog objects, each holding raw byte fields and a two-byte counter.
   */
  public abstract CardTCLog[] getTCLogs()
    throws InterruptedException, AKeyException;

  public abstract void qSelectApp()
    throws InterruptedException, AKeyException;

  public abstract void qGAC1()
    throws InterruptedException, AKeyException;

  /**
   * Unlike GAC2, this variant takes an input buffer together with its length.
   */
  public abstract void qGAC2(byte[] np, int dwNPLen)
    throws InterruptedException, AKeyException;

  public abstract CardTCLog[] qGetTCLogs()
    throws InterruptedException, AKeyException;

  public abstract byte[] magRead()
    throws InterruptedException, AKeyException;

  public abstract void Final()
    throws AKeyException;

  public abstract int getNativeRef();
}
