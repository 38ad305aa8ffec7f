/*
 * Runs the channel's test routine without opening the token and returns null on success; failures
 * surface as AKeyException. The constructor passes its int argument straight to AKeyTask.
 */
package brivono.provider.sdk;

import android.content.Context;

import brivono.provider.sdk.callback.ResultHandler;
import brivono.provider.sdk.io.AKeyException;

public class TestTask extends AKeyTask
{
   public TestTask(Context context,AKeyImpl impl,ResultHandler<Void> handler,int n)
   {
      super(context, impl, handler, n);
   }
 
   protected Void execute()
      throws AKeyException
   {
      getComm().test();
      return null;
   }
 
   @Override
   protected Object doWork()
      throws AKeyException
   {
      return execute();
   }
}
