/*
 * Decrypts a buffer with the token key whose certificate matches a given common name, behind the
 * PIN checks inherited from RetryPinTask. execute opens and prepares the token, selects by CN,
 * runs verifyPinState and verifyAndRetry, then decrypts.
 */
package brivono.provider.sdk;

import android.content.Context;

import brivono.provider.sdk.callback.DataSession;
import brivono.provider.sdk.io.AKeyException;

public class DecryptTask extends RetryPinTask<byte[]>
{
  private String cn;
  private byte[] data;
  DataSession<byte[]> callback7;
  private byte[] result;

  public DecryptTask(Context context, AKeyImpl impl, byte[] data, String cn, DataSession<byte[]> callback)
  {
    super(context, impl, callback);
    this.data = data;
    this.cn = cn;
    callback7 = callback;
  }

  public byte[] execute()
          throws InterruptedException, AKeyException
  {
    getToken().init(getComm(), 0, (SdkConfig.isVerbose() ? 512 : 256));
    getToken().prepare(0);
    getToken().matchCN(this.cn);
    // Sets the session data to null before the PIN checks, because waitForPin only blocks while
    // getData() is null.
    callback7.setData(null);
    verifyPinState();
    verifyAndRetry();
    onProgress(0);
    this.result = getToken().decrypt(this.data);
    return this.result;
  }

  @Override
  public Object doWork()
          throws InterruptedException, AKeyException
  {
    return this.execute();
  }
}
