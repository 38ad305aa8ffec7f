/*
 * Checks that status block 7 allows another PIN attempt, then waits for a request/response pair in
 * a SessionBuffer and hands it to the token's changePin. execute reads the status, refreshes the
 * buffer through onRetry and calls executeWithRetry, which turns some token errors into a
 * SessionState instead of throwing. cancel notifies the buffer lock to end the wait.
 */
package brivono.provider.sdk;

import android.content.Context;
import android.os.Handler;

import brivono.provider.log.AKeyLogger;
import brivono.provider.sdk.callback.SessionBuffer;
import brivono.provider.sdk.callback.SessionState;
import brivono.provider.sdk.io.AKeyException;

public class PinEntryTask extends AKeyTask
{
  /**
   * The log tag is AKeyTask's simple name, not this class's.
   */
  private static final String TAG3 = AKeyTask.class.getSimpleName();
  SessionBuffer pinSource;

  public PinEntryTask(Context context, AKeyImpl impl, SessionBuffer pinSource)
  {
    super(context, impl, pinSource);
    this.pinSource = pinSource;
  }

  private SessionState executeWithRetry()
    throws InterruptedException, AKeyException
  {
    try
    {
      waitForPin();
      getToken().changePin(0, this.pinSource.getRequest(), this.pinSource.getResponse());
      return makeResult(true, -1);
    }
    catch (AKeyException e)
    {
      // After a key press, equal status bytes 1 and 2 count as success; e.g. bytes 3 and 1 give
      // isReady false with level 1, and byte 2 of zero is thrown as -522163837.
      if (e.getErrorCode() == -522153983)
      {
        onProgress(256);
        waitForKeyPress();
        byte[] stat = getToken().readParam(0, 7);
        if (stat[1] == stat[2])
        {
          return makeResult(true, -1);
        }
        if (stat[2] == 0)
        {
          throw new AKeyException(-522163837);
        }
        return makeResult(false, stat[2]);
      }
      // The mask ignores the low four bits, so sixteen adjacent codes share this branch.
      if ((0xFFFFFFF0 & e.getErrorCode()) == -522165312)
      {
        byte[] stat = getToken().readParam(0, 7);
        if (stat[2] > 0)
        {
          return makeResult(false, stat[2]);
        }
        throw new AKeyException(-522163837);
      }
      throw e;
    }
  }

  private void waitForPin()
    throws AKeyException
  {
    synchronized (this.pinSource.getSyncLock())
    {
      try
      {
        AKeyLogger.warn(TAG3, "waitForPin hold on");
        // Waits without checking the buffer first; the pair is checked only after a notify on the
        // lock arrives.
        this.pinSource.getSyncLock().wait();
        AKeyLogger.warn(TAG3, "waitForPin hold off");
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
      if ((this.pinSource.getResponse() == null) || (this.pinSource.getRequest() == null))
      {
        throw new AKeyException(-535822334);
      }
    }
  }

  public SessionState execute()
    throws InterruptedException, AKeyException
  {
    getToken().init(getComm(), 0, (SdkConfig.isVerbose() ? 512 : 256));
    byte[] stat = getToken().readParam(0, 7);
    // Byte 2 must be positive to go on; e.g. stat[1]=5, stat[2]=3 clears the buffer, posts
    // setRange(3, 5) and then waits for the PIN pair.
    if (stat[2] > 0)
    {
      onRetry(stat[1], stat[2]);
      return executeWithRetry();
    }
    throw new AKeyException(-522163837);
  }

  SessionState makeResult(final boolean res, final int cnt)
  {
    return new SessionState()
    {
      public int getLevel()
      {
        return cnt;
      }

      public boolean isReady()
      {
        return res;
      }
    };
  }

  protected void onRetry(final int cnt, final int status)
  {
    this.pinSource.setData(null, null);
    new Handler(this.context.getMainLooper()).post(new Runnable()
    {
      public void run()
      {
        PinEntryTask.this.pinSource.setRange(status, cnt);
      }
    });
  }

  @Override
  public void cancel()
  {
    super.cancel();
    synchronized (this.pinSource.getSyncLock())
    {
      try
      {
        this.pinSource.getSyncLock().notify();
      }
      catch (Exception ignored)
      {
      }
    }
  }

  @Override
  public Object doWork()
    throws InterruptedException, AKeyException
  {
    return this.execute();
  }
}
