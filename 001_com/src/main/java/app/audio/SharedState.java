/*
 * Holds the flags and results that RecordThread shares with other threads, which hand off work
 * through wait and notifyAll on lock.
 */
package app.audio;

public final class SharedState {
  public volatile boolean decodeReady;
  volatile int resultLength;

	// lock object for notify
	Object lock = new Object();
	
	boolean recordingRequested = false;
  /**
   * RecordThread sets this true once recording starts and false after the recorder is released.
   */
  boolean stopRequested = false;
  
  public volatile boolean txEnabled = false;
  public volatile boolean rxEnabled = false;
  /**
   * RecordThread clears this flag when it copies a result into resultCode and sets decodeReady.
   */
  public volatile boolean resultWaiting = false;
  public volatile boolean decodeFailed = false;
  public volatile boolean signalSeen = false;
  public volatile boolean resultReady = false;
  volatile int resultCode = 0; // decode result, set by the receiving thread
  public volatile boolean muted = false;
  public volatile boolean recordError = false;
  public volatile boolean running = true;
  public volatile boolean loopback = false;
  public volatile boolean debugEnabled = false;
  
  public volatile boolean sendRequested = false;
  public volatile boolean echoEnabled = false;
  public volatile boolean speakerOn = false;
}
