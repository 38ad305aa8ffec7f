/*
 * Base for tasks that must verify a PIN before a token operation, with the PIN delivered through a
 * BaseSession. Subclasses call verifyPinState, then verifyAndRetry; when the low two bits of
 * status byte 3 are not 2, scheduleRetry may open a dialog on its own looper thread that stores
 * the PIN in the session, and waitForPin blocks on the session lock until data arrives or cancel
 * notifies. A receiver registered at construction pauses the shared stateHandler on the ringing
 * action and is removed when progress 0x300 is reported.
 */
package brivono.provider.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import brivono.provider.dialog.PinDialog;
import brivono.provider.log.AKeyLogger;
import brivono.provider.sdk.callback.BaseSession;
import brivono.provider.sdk.callback.ResultHandler;
import brivono.provider.sdk.io.AKeyException;

public abstract class RetryPinTask<T> extends AKeyTask<T>
{
  protected BaseSession<T> callback6;
  private int stateCode;
  private BroadcastReceiver ringingReceiver;

  public RetryPinTask(Context context, TokenDevice token, BaseSession<T> callback)
  {
    this(context, token, callback, 0);
  }

  public RetryPinTask(Context context, TokenDevice token, BaseSession<T> callback, int selectedSlot)
  {
    super(context,token,callback);
    callback6 = callback;
    // Each task keeps a receiver on the application context from here until its end code 0x300.
    // On the ringing action it pauses whatever stateHandler currently holds.
    IntentFilter filter=new IntentFilter("com.brivono.akey.CALL_STATE_RINGING");
    this.context.getApplicationContext().registerReceiver(ringingReceiver = new BroadcastReceiver(){
      @Override
      public void onReceive(Context context, Intent intent)
      {
        if (RetryPinTask.stateHandler != null)
        {
          RetryPinTask.stateHandler.pauseTask();
        }
      }
    }
            , filter);
  }
  
  private void scheduleRetry(final int status, final int cnt)
  {
    // Packs status and count, e.g. status 3 and cnt 2 give 48 + 21760 + 2 = 21810, reported
    // through onProgress after a key press.
    this.stateCode = ((status << 4) + 21760 + cnt);
    new Thread() {
            @Override
            public void run() {
                Looper.prepare();
              // When checkRange returns true no dialog is created, and the PIN must reach the
              // session some other way before waitForPin returns.
              if (!RetryPinTask.this.callback6.checkRange(cnt, status))
              {               
                    RetryPinTask.stateHandler = new PinDialog(RetryPinTask.this.context, AKeyFactory.create(RetryPinTask.this.context));
                    RetryPinTask.stateHandler.setCallback(new ResultListener() {
                        @Override
                        public void onResult(byte[] pin) {
                            RetryPinTask.this.callback6.setData(pin);
                        }
                    });
                
                RetryPinTask.stateHandler.startTask(RetryPinTask.this.context, status, cnt);
              }
              Looper.loop();
            }
          }
                .start();
  }

  @Override
  protected void onProgress(int code)
  {
    // 0x300 is the last code a task reports, so the ringing receiver goes with it.
    if (code == ResultHandler.CODE_0300)
    {
      this.context.getApplicationContext().unregisterReceiver(this.ringingReceiver);
    }
    super.onProgress(code);
  }

  @Override
  public void cancel()
  {
    super.cancel();
    // Wakes a waitForPin blocked on the session lock; with no data it then throws -535822334.
    synchronized (this.callback6.getLock())
    {
      this.callback6.getLock().notify();
    }
  }

  protected void verifyPinState()
    throws InterruptedException, AKeyException
  {
    byte[] stat = this.getToken().readParam(0, 7);
    // Byte 2 not positive is an error; byte 3 low bits other than 2 start PIN entry, e.g. 0x05 & 3
    // = 1 calls scheduleRetry while 0x06 & 3 = 2 does not.
    if (stat[2] <= 0)
    {
      throw new AKeyException(-522163837);
    }
    if ((stat[3] & 0x3) != 2)
    {
      scheduleRetry(stat[1], stat[2]);
    }
  }

  protected void verifyAndRetry()
    throws InterruptedException, AKeyException
  {
    byte[] stat = this.getToken().readParam(0, 7);
    if ((stat[3] & 0x3) != 2)
    {
      // Loops until verifyPin succeeds, the status shows success after a key press, or an error
      // escapes; each failed attempt schedules a new prompt, and finally resets the session so the
      // next pass waits for fresh data.
      while (true)
      {
        this.getToken().readParam(0, 10);
        waitForPin();
        try
        {
          this.getToken().verifyPin(0x20000, this.callback6.getData());
        }
        catch (AKeyException ex)
        {
          if (ex.getErrorCode() != -522153983)
          {
            if ((ex.getErrorCode() & ~0xF) != -522165312)
            {
              throw ex;
            }
        	  stat = this.getToken().readParam(0, 7);
              if (stat[2] <= 0)
              {
                throw new AKeyException(-522163837);
              }
              scheduleRetry(stat[1], stat[2]);
            continue;
          }
          // For -522153983 the packed stateCode is reported, a key press awaited (codes masking to
          // -522165312 are tolerated there), and status re-read; equal bytes 1 and 2 mean
          // verified.
          onProgress(this.stateCode);
          try
          {
            waitForKeyPress();
          }
          catch (AKeyException interEX)
          {
            if ((interEX.getErrorCode() & ~0xF) != -522165312)
            {
              throw interEX;
            }
          }
          stat = this.getToken().readParam(0, 7);
          if (stat[1] == stat[2])
          {
            return;
          }
          if (stat[2] == 0)
          {
            throw new AKeyException(-522163837);
          }
          scheduleRetry(stat[1], stat[2]);
          continue;
        }
        finally
        {
          this.callback6.reset();
        }
        return;
      }
    }
    else
    {
      // With byte 3 low bits equal to 2 no PIN is collected: parameter 8388609 (0x800001) is
      // written, a key press awaited if that reports -522153983, then verifyPin runs with an empty
      // PIN.
      try
      {
        this.getToken().writeParam(0, 8388609, "123".getBytes());
      }
      catch (AKeyException ex)
      {
        if (ex.getErrorCode() != -522153983)
        {
          throw ex;
        }
        waitForKeyPress();
      }
    	this.getToken().verifyPin(0, new byte[0]);
    }
  }

  protected void waitForPin()
    throws AKeyException
  {
    // A stopped session throws before any wait, and present data returns at once; the channel is
    // paused while waiting and resumed in finally, even on interrupt.
    synchronized (this.callback6.getLock())
    {
      if (this.callback6.isStopped())
      {
        throw new AKeyException(-535822334);
      }
      if (this.callback6.getData() == null)
      {
        try
        {
          this.getComm().pauseComm();
          AKeyLogger.warn(this, "waitForPin hold on");
          this.callback6.getLock().wait();
          AKeyLogger.warn(this, "waitForPin hold off");
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
        finally
        {
          this.getComm().resumeComm();
        }
        if (this.callback6.getData() == null)
        {
          throw new AKeyException(-535822334);
        }
      }
    }
  }
}
