/*
 * Waits on a shared lock until recording is requested, then reads 16-bit mono PCM from the
 * microphone at 44100 Hz until told to stop. One byte per sample of each buffer drives a six-state
 * pulse detector. While the detector is in state 4 or 5 the bytes are collected by SignalDecoder,
 * and when the signal ends a long enough capture is decoded and checked against the expected
 * header. Decode results, read errors and recording start and stop are published through
 * SharedState fields under state.lock, with notifyAll waking any waiting thread.
 */
package app.audio;

import static app.audio.AicDriver.logDebug;
import static app.audio.AicDriver.toHex;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;

/**
 * Listens for input from the mic, detects signals and decodes them.
 */
public final class RecordThread implements Runnable {
	AudioRecord recorder;
    boolean wasActive = false;
    boolean signalActive = false;
    final int frameSize = 33 * 4;
    
    SharedState state;
    byte[] expectedHeader;
    byte[] receivedHeader;
    PulseDetector detector; // pulse detector
    SignalDecoder decoder;
    byte[] tmpFrame;
    int silentCount;
	int recordBufSize;	
    byte[] readBuffer;
	
	/**
	 * Any null or empty argument makes the constructor return before a field is set, so state,
	 * detector, decoder and readBuffer all stay null.
	 */
	public RecordThread(SharedState state, byte[] expectedHeader, byte[] receivedHeader) {
		if(state == null || expectedHeader == null || expectedHeader.length == 0 || receivedHeader == null || receivedHeader.length == 0)
			return;
			
	  this.state = state;
	  this.expectedHeader = expectedHeader;
	  this.receivedHeader = receivedHeader;
	  
	  detector = new PulseDetector(this);
	  decoder = new SignalDecoder();
	  tmpFrame = new byte[300];
	  silentCount = 0;
	  
	  // create buffer
	  recordBufSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
	  // For example, a 3584-byte minimum gives a 7168-byte buffer, which holds 3584 samples per
	  // read.
	  recordBufSize *= 2; // twice the minimum size
	  readBuffer = new byte[recordBufSize];
	  logDebug("rxthread() minRecBufSize:" + recordBufSize);
	}

	private void readAndDecode() {
		int result = 0;
		
		try {
			// read returns a byte count; on an exception or a negative error code, result stays at
			// or below 0 and the sample loop below does nothing.
			result = recorder.read(readBuffer, 0, readBuffer.length);
		} catch (Exception e) {
			synchronized (state.lock) {
				// reading failed; report the error
				state.recordError = true;
				state.lock.notifyAll();
			}
		}
		
		// detect signal and decode it if valid
		for (int i = 1; i < result; i+=2) { // high byte of each 16-bit sample
			wasActive = signalActive;

			// pulse detector; states 4 and 5 mean a signal is being received
			byte sample = readBuffer[i];
			// The detector must see high, low and high before it reaches state 4. With unitLen 6
			// it falls back to state 0 after 18 samples in states 1 to 3, 44 in state 4 and 42 in
			// state 5.
			if(detector.state == 0) {
				if(sample > SignalDecoder.levelThreshold) {
					detector.state = 1;
					detector.duration = 0;
				}
			} else if(detector.state == 1) {
				detector.duration++;
				if(sample < SignalDecoder.levelThreshold) {
					detector.state = 2;
					detector.duration = 0;
				} else if(detector.duration > SignalDecoder.unitLen * 3) {
					detector.state = 0;
				}
			} else if(detector.state == 2) {
				detector.duration++;
				if(sample > SignalDecoder.levelThreshold) {
					detector.state = 3;
					detector.duration = 0;
				} else if(detector.duration > SignalDecoder.unitLen * 3) {
					detector.state = 0;
				}
			} else if(detector.state == 3) {
				detector.duration++;
				if(sample < SignalDecoder.levelThreshold) {
					detector.state = 4;
					detector.duration = 0;
				} else if(detector.duration > SignalDecoder.unitLen * 3) {
					detector.state = 0;
				}
			} else if(detector.state == 4) {
				detector.duration++;
				if(sample > SignalDecoder.levelThreshold) {
					detector.state = 5;
					detector.duration = 0;
				} else if(detector.duration > SignalDecoder.unitLen * 7 + 2) {
					detector.state = 0;
				}
			} else if(detector.state == 5) {
				detector.duration++;
				if(sample < SignalDecoder.levelThreshold) {
					detector.state = 4;
					detector.duration = 0;
				} else if(detector.duration > SignalDecoder.unitLen * 7) {
					detector.state = 0;
				}
			}
			signalActive = (detector.state == 4 || detector.state == 5);

			// Entering the signal only resets the decoder, so the sample that triggers entry is
			// not stored.
			if(!wasActive && signalActive) {
				decoder.reset();
			}	else if(wasActive && signalActive) {									
				 if(!decoder.appendByte(readBuffer[i])) {
					 decoder.logTail();  // put tail to log
					 // On the next sample wasActive is false while the detector is still in state
					 // 4 or 5, so the capture is reset and restarted instead of being decoded.
					 signalActive = false;  // discard the signal
				 }	
			 } else if(wasActive && !signalActive){
				// With unitLen 6 the minimum is 6*2*12*10 = 1440 samples.
				if(decoder.count >= SignalDecoder.minFrameLen) {
					synchronized (state.lock) {
						state.decodeFailed = false;
						state.lock.notifyAll();
					}
					byte[] orig = expectedHeader;
					int decodeReturn = decoder.decodeFrame(receivedHeader);
					if(decodeReturn <= 0) {
						decoder.noOp();
						logDebug("rxthread.recv(): invalid signal,throw. len=" + decoder.count);
						decoder.logTail();
					} else if(decodeReturn > 0) {
						logDebug("rxthread.recv(): signal deocde ok. len=" + decoder.count);
						logDebug("rxthread.recv(): " + toHex(receivedHeader, decodeReturn));
						// byte 1 must match the request, byte 2 must be the request's byte 2 with swapped nibbles
						if(receivedHeader[1] != expectedHeader[1] || ((receivedHeader[2] != (byte) ((expectedHeader[2] & 0xf0) >> 4 | (expectedHeader[2] & 0xf) << 4)))) {
							synchronized (state.lock) {
								state.resultLength = -13;
								state.resultReady = true;
								// resultLength and resultReady are always set, but resultCode and
								// decodeReady are set only when another thread has flagged that it
								// is waiting.
								if(state.resultWaiting) {
									state.resultWaiting = false;
									state.resultCode = -13;
									state.decodeReady = true;
								}
								state.lock.notifyAll();
							}
	          } else {
	        	  	synchronized (state.lock) {
	        		  state.resultLength = decodeReturn;
	        		  state.resultReady = true;
	        		  if(state.resultWaiting) {
	        			  state.resultWaiting = false;
	        			  state.resultCode = decodeReturn;
	        			  state.decodeReady = true;
	        		  }
		        	  state.lock.notifyAll();
		          }
	        	} 
	      } else {
	        // The error value from decodeFrame, which is zero or negative, is published the same
	        // way as a success.
	        synchronized (state.lock) {
	          state.resultLength = decodeReturn;
	          state.resultReady = true;
	          if(state.resultWaiting) {
	        	  state.resultWaiting = false;
	        	  state.resultCode = decodeReturn;
	        	  state.decodeReady = true;
	          }
	          state.lock.notifyAll();
	        }
	      }
				}	else {
					decoder.noOp();
					logDebug("rxthread.recv(): too short signal,throw. len=" + decoder.count);
				}
			}
		}
	}
	
	@Override
	public final void run() {
	  while(true){
        idle: {
          // stopRequested is false while no recording is running, so the thread blocks here until
          // another thread notifies the lock.
          if(!state.stopRequested) {
            // recording is idle; wait for a request
            try {
              synchronized (state.lock) {
                state.lock.wait();
              }
            } catch (Exception e) { break idle; }
            // The flags are checked again after waking, because notifyAll also fires for unrelated
            // state changes.
            if(!state.stopRequested && state.txEnabled && !state.muted) { // check that we haven't stopped again ...
              // start recording
              recorder = new AudioRecord(AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, recordBufSize);
              
              recorder.startRecording();
              synchronized (state.lock) {
                // Setting this flag makes the next outer pass skip the wait and go straight to the
                // reading loop, and it also tells waiters that recording has started.
                state.stopRequested = true;
                state.lock.notifyAll();
              }
            }
            continue;
          }
        }
        // recording until a stop is requested
        while(!state.stopRequested || state.txEnabled && !state.muted) {
          readAndDecode();
        }
        // The recorder is released before stopRequested is cleared, so a thread that wakes on the
        // flag finds the microphone free.
        recorder.stop();
        recorder.release();
        synchronized (state.lock) {
          state.stopRequested = false;
          state.lock.notifyAll();
        }
      } // end while(true)
    }
}
