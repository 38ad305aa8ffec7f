/*
 * Fetches parameters from the channel with getParams(32); when every returned byte is zero it
 * opens the token and reads parameter 2 from it instead.
 */
package brivono.provider.sdk;

import android.content.Context;

import brivono.provider.sdk.callback.ResultHandler;
import brivono.provider.sdk.io.AKeyException;

public class ReadParamTask extends AKeyTask<byte[]>
{
  public ReadParamTask(Context context, TokenDevice token, ResultHandler<byte[]> callback)
  {
    super(context, token, callback);
  }

  protected byte[] execute()
    throws InterruptedException, AKeyException
  {
    // Byte 3 of the device-check reply becomes the first readParam argument in the fallback read.
    byte[] dev = getComm().checkDevice();
    byte[] info = getComm().getParams(32);
    byte n = 0;
    int length = info.length;
    // ORing all bytes yields zero only if each is zero; an empty array also yields zero and takes
    // the fallback.
    for(int i = 0; i < length; i++)
    {
    	n = (byte)(n | info[i]);
    }
    // all-zero parameters from the channel: read them from the token instead
    if (n == 0)
    {
      getToken().init(getComm(), 0, 1);
      info = getToken().readParam(dev[3], 2);
    }
    return info;
  }

  @Override
  protected Object doWork()
    throws InterruptedException, AKeyException
  {
    return execute();
  }
}
