/*
 * Runs a background thread that takes queued requests one by one, executes each through a single
 * HttpClient and keeps each non-null response for callers to poll with takeResponse. enqueue and
 * enqueueWithType start the thread when it is not running, and the request queue holds at most 20
 * entries. Each queue is guarded by its own monitor, while execute and stop share the worker's
 * monitor. Exceptions thrown out of execute land in an error queue read by takeError.
 */
package com.android.dazhihui.http;

import com.android.dazhihui.net.NetConfig;
import com.android.dazhihui.net.Request;
import com.android.dazhihui.net.Response;
import com.android.dazhihui.net.ResponseHandler;
import com.android.dazhihui.util.AppUtils;

import java.util.LinkedList;

public class HttpWorker
  implements Runnable
{
  /**
   * Volatile so that stop, called on another thread, is seen by the run loop.
   */
  private volatile boolean running = false;
  private HttpClient httpClient = null;
  private ResponseHandler handler = null;
  private long lastActive = 0L;
  private int queueLimit = 0;
  /**
   * Each of the three queues is read and changed only while holding its own monitor.
   */
  private LinkedList requestQueue = new LinkedList();
  private LinkedList responseQueue = new LinkedList();
  private LinkedList errorQueue = new LinkedList();

  public HttpWorker(ResponseHandler responseHandler)
  {
    // The worker thread starts as soon as the worker is built.
    startThread();
  }

  private void recordError(Exception error)
  {
    AppUtils.log("HttpHandlerException", error.toString());
    synchronized (this.errorQueue)
    {
      this.errorQueue.add(error);
      return;
    }
  }

  /**
   * Each call creates a new HttpClient and thread, so enqueuing after stop starts a fresh worker.
   */
  private void startThread()
  {
    this.running = true;
    this.httpClient = new HttpClient();
    new Thread(this).start();
  }

  /**
   * Returns the oldest recorded exception, or null when there is none.
   */
  public Exception takeError()
  {
    synchronized (this.errorQueue)
    {
      Exception e = null;
      if (this.errorQueue.size() > 0)
        e = (Exception)this.errorQueue.remove(0);
      return e;
    }
  }

  public void enqueue(Request request)
  {
    if (request != null)
    {
      if (!this.running)
        startThread();
      synchronized (this.requestQueue)
      {
        // drop the oldest request when the queue is full
        if (this.requestQueue.size() >= 20)
          this.requestQueue.remove(0);
        this.requestQueue.add(request);
      }
    }
  }

  public void enqueueWithType(Request request, int tag)
  {
    if (request != null)
    {
      if (!this.running)
        startThread();
      // The tag is set before queuing, and the content must be non-null for the byte count below.
      request.setTag(tag);
      synchronized (this.requestQueue)
      {
        if (this.requestQueue.size() >= 20)
          this.requestQueue.remove(0);
        this.requestQueue.add(request);
      }
      NetConfig.sentByteCount += request.getContent().length;
    }
  }

  /**
   * Returns the oldest response, or null when none is waiting.
   */
  public Response takeResponse()
  {
    synchronized (this.responseQueue)
    {
      Response response = null;
      if (this.responseQueue.size() > 0)
        response = (Response)this.responseQueue.remove(0);
      return response;
    }
  }

  public Response sendRequest(Request request)
  {
    // one attempt while the worker runs; a failure is recorded and yields null
    while (this.running)
    {
      try
      {
        Response response;
        synchronized (this)
        {
          // execute already turns its own failures into null, so only an exception from its
          // finally block reaches recordError.
          response = this.httpClient.execute(request);
        }
        AppUtils.debug("resp=" + response);
        return response;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        recordError(e);
        return null;
      }
    }
    return null;
  }

  /**
   * Clearing running ends run after its current pass. close takes the
   * same lock as execute, so it waits for a request in progress.
   */
  public void stop()
  {
    synchronized (this)
    {
      try
      {
        this.running = false;
        if (this.httpClient != null)
          this.httpClient.close();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return;
    }
  }

  @Override
  public void run()
  {
    // Polls the queue every 100 ms and handles at most one request per pass.
    while (this.running)
    {
      try
      {
        Request request = null;
        synchronized (this.requestQueue)
        {
          if (this.requestQueue.size() > 0)
            request = (Request)this.requestQueue.remove(0);
        }
        if (request != null)
        {
          Response response = sendRequest(request);
          // A failed request gives null and is not added to the response queue.
          if (response != null)
            synchronized (this.responseQueue)
            {
              this.responseQueue.add(response);
            }
        }
        Thread.sleep(100L);
      }
      catch (Exception e)
      {
      }
    }
  }
}
