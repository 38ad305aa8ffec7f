package app.audio;

import static app.audio.AicDriver.debugLog;
import static app.audio.AicDriver.logDebug;

public final class SignalDecoder {
	/**
	 * 6 * 2 * 12 * 1000 = 144000 samples. It is declared first because the arrays below are sized
	 * from it in declaration order.
	 */
	public final int bufferSize = unitLen * 2 * 12 * 1000;
	
	// static constants
  public static int unitLen = 6;
  public static int sampleThreshold = 40;
	/**
	 * Integer division gives 30 / 12 = 2.
	 */
	public static int minGap = 30 / (unitLen * 2);
	public static int levelThreshold = 5;  // amplitude threshold of the pulse detector
  public static int stepSize = 1;
  /**
   * This is 1440 samples; maxFrameLen is 43200.
   */
  public static int minFrameLen = unitLen * 2 * 12 * 10;  // minimal signal length in samples
  public static int maxFrameLen = unitLen * 2 * 12 * 300;
	
  // states for decode proc
	final int slot0 = 0;
	final int slot1 = 1;
	final int slot2 = 2;
	final int slot3 = 3;
	final int slot4 = 4;
	final int slot5 = 5;
	final int slot6 = 6;
	final int slot7 = 7;
	final int slot8 = 8;
	final int slot9 = 9;
	final int slot10 = 10;
	final int slot11 = 11;
	final int slot12 = 12;
	
  // variables for decode proc
	public byte[] frameBuf = new byte[bufferSize]; // raw signal
	private byte[] peakFlags = new byte[bufferSize];
	private byte[] samples = new byte[bufferSize];
	
	private byte[] runLengths = new byte[8000];
	private int[] runStarts = new int[8000];
	
	private byte[] payload = new byte[300 * 2];
  public int count = 0;
  public int x; // write position in payload
  
	private static void clearBytes(byte[] buf, int len) {
		for(int i = 0; i < len; i++) {
			buf[i] = 0;
		}
	}
	
	private static void copyBytes(byte[] dst, byte[] src, int len) {
		System.arraycopy(src, 0, dst, 0, len);
	}

	public static void noOp() {
	}
	
	/** smooths the rising slopes to the local maxima inside positive regions */
	private void fixPositivePeaks() {
		int i, j, k;
				
		i = 0;
		while(i < count - 1) {
			// The i++ in the test moves i onto the sample after the sign change, so the inner
			// loops compare samples[i] with samples[i - 1].
			if(samples[i++] <= 0 && samples[i] > 0) {  // start of a positive region
				k = 0;   // last rising point, 0: none
				while(i < count && samples[i] > 0) {
					if(samples[i] > samples[i - 1]) {
						k = i;
						i++;
					} else if(k > 0 && samples[i] < samples[i - 1])
						break;
					else
						i++;				
				}
	
				if(i == count)
					return;

				if(k > 0) { 	
					j = 0;   // max point
					while(true) {
						while(true) {
							if(samples[i] > samples[i - 1]) {
								j = i;
							} else if(j > 0 && samples[i] < samples[i - 1]) {
								break;
							}
							i++;
							if(i >= count || samples[i] <= 0) 
								break;
						}
						
						if(i == count)
							break;

						int next;
						if(j > 0) {
							// k - start, j - max
							for(int m = k + 1; m < j; m++) {							
								// Every sample between k and j gets the same value, samples[k]
								// plus one average step. Example: samples[k] = 10, samples[j] = 40
								// and j - k = 3 give 20 for both samples.
								samples[m] =(byte) ((int)samples[k] + (samples[j] - samples[k]) / (j - k));
							}
							next = 0;
						}	else {
							next = j;
							j = k;
						}

						if(samples[i] < 0 || i >= count)
							break;
						k = j;
						j = next;
					}
				}
			}
		}
	}

	/** smooths the falling slopes to the local minima inside negative regions */
	private void fixNegativePeaks() {
		int i, j, k;
				
		i = 0;
		while(i < count - 1) {
			if(samples[i++] >= 0 && samples[i] < 0) {  // start of a negative region
				k = 0;   // last falling point, 0: none
				while(i < count && samples[i] < 0) {
					if(samples[i] < samples[i - 1]) {
						k = i;
						i++;
					} else if(samples[i] > samples[i - 1]) { 
						break;
					} else
						i++;				
				}
	
				if(i == count)
					return;

				if(k > 0) { 	
					j = 0;   // min point
					while(true) {
						while(true) {
							if(samples[i] < samples[i - 1]) {
								j = i;
							} else if(j > 0 && samples[i] > samples[i - 1]) {
								break;
							}
							i++;
							if(i >= count || samples[i] > 0)
								break;
						}
						
						if(i == count)
							break;

						int next;
						if(j > 0) {
							// k - start, j - min
							for(int m = k + 1; m < j; m++) {							
								samples[m] =(byte) ((int)samples[k] + (samples[j] - samples[k]) / (j - k));
							}
							next = 0;
						}	else {
							next = j;
							j = k;
						}

						if(samples[i] > 0 || i >= count)
							break;
						k = j;
						j = next;
					}
				}
			}
		} 
	}
	
	/**
	 * Decodes the signal collected in frameBuf.
	 * @param recv decoded data 
	 * @return <=0: error code, >0 length of received
	 */
	public final int decodeFrame(byte[] recv) {
		 int n, k, m, pos, len = count;
		 int state = 0;
		 
		 // appendByte keeps count within frameBuf.length, which equals samples.length, but count
		 // is public and can be set directly.
		 if(!(len <= samples.length)) {
			 return -23; // signal size fatal error
		 }
		
		 // Clearing the whole array makes every index at or past len read as 0.
		 clearBytes(samples, samples.length);
		 copyBytes(samples, frameBuf, len);
		 clearBytes(peakFlags, peakFlags.length);

		// step 0: smooth single samples of opposite sign
		k = 2;
		while(k < len - 2) {
			// Step 0 turns a lone negative sample after two non-negative ones into the midpoint of
			// its neighbours, so 10, -5, 20 becomes 10, 15, 20. Only indices 2 to len - 3 are
			// checked.
			if(samples[k - 2] >= 0 && samples[k - 1] >= 0 && samples[k] < 0 && samples[k + 1] >= 0) {
				samples[k] = (byte) ((int)samples[k - 1]  + (samples[k + 1] - samples[k - 1]) / 2);
			}
			k++;
		}
		k = 2;
		while(k < len - 2) {
			if(samples[k - 2] <= 0 && samples[k - 1] <= 0 && samples[k] > 0 && samples[k + 1] <= 0) {
				samples[k] = (byte) ((int)samples[k - 1]  + (samples[k + 1] - samples[k - 1]) / 2);
			}
			k++;
		}
				
		// step 1: fix wide positive and negative peaks
		fixPositivePeaks();
		fixNegativePeaks();
		fixPositivePeaks();
		fixNegativePeaks();

		// step 2: mark peaks
		byte posMax = 0;
		k = 0; // position of max positive point in current area
		for(n = 0; n < len; n++) {    // get max point in each positive area
			if(samples[n] > 0) {
				if(samples[n] > posMax){
					posMax = samples[n]; // max point
					k = n;  // position
				}
			} else if(posMax != 0) {
				// The flag is set only when the area ends, so an area still open at len gets no
				// flag.
				peakFlags[k] |= 0x1;             // set max point flag
				posMax = 0;
			}
		}
		
		// get min point in each negative area
		byte negMin = 0;
		k = 0; // position of min negative point in current area
		for(n = 0; n < len; n++) {    
			if(samples[n] < 0) {
				if(samples[n] < negMin){
					negMin = samples[n]; // min point
					k = n;  // position
				}
			} else if(negMin != 0) {                   // an min area end
				peakFlags[k] |= 0x2;       // set min point flag
				negMin = 0;
			}
		}
		
		// mark the steepest rise between a negative peak and the next positive peak
		for(n = 0; n < len; n++) {
			if((peakFlags[n] & 2) == 2) {  // negative peak point 
				for(k = n; k < len; k++) {
					if((peakFlags[k] & 1) == 1) { // positive peak point 
						// get the largest rising step between n and k
						m = 0;
						pos = 0;
						for(int i = n; i < k; i++) {
							if((int)samples[i + 1] - (int)samples[i] > m) {
								m = (int)samples[i + 1] - (int)samples[i]; // max
								pos = i + 1;           // position
							}
						}
						peakFlags[pos] |= 0x4;  // mark max rising point between negative and positive peaks
						break;
					}
				}
			}
		}
		
		// mark the steepest fall between a positive peak and the next negative peak
		for(n = 0; n < len; n++) {
			if((peakFlags[n] & 0x1) == 0x1) {  // get positive peak
				for(k = n; k < len; k++) {
					if((peakFlags[k] & 0x2) == 0x2) {  // get negative peak
						// get the largest falling step between n and k
						m = 0;
						pos = 0;
						for(int i = n; i < k; i++) {
							if((int)samples[i] - (int)samples[i + 1] > m) {
								m = (int)samples[i] - (int)samples[i + 1]; // get fall maximum 
								pos = i + 1;          // position
							}
						}
						peakFlags[pos] |= 0x8;  // mark max falling point between positive and negative peaks
						break;
					}
				}
			}
		}

		clearBytes(runLengths, runLengths.length);
		int level = -60; // -60: low level, 60: high level
		int i = -1;      // index of the current run
		
		// Runs start at the first steepest-fall mark. Run 0 is low and runs alternate after it, so
		// even indices hold low runs and odd ones high runs.
		for(n = 0; n < len; n++) {
			if((peakFlags[n] & 0x4) == 0x4)  // max rising point
				level = 60;
			else if((peakFlags[n] & 0x8) == 0x8) { // max falling point
				level = -60;
				if(i == -1) {
					i = 0;
					runStarts[0] = n;
				}
			} 
			if(i >= 0) {
				if(i % 2 == 1) {       // in high level run
					if(level == 60) {
						if(runLengths[i] < Byte.MAX_VALUE)
							runLengths[i]++;
						continue;
					}
					if(i + 1 >= runLengths.length)
						break;
					runLengths[++i] = 1;   // start low level run
				} else if(level == -60) { // in low level run
					if(runLengths[i] < Byte.MAX_VALUE)
						runLengths[i]++;
				} else {
					if(i + 1 >= runLengths.length)
						break;
					runLengths[++i] = 1;   // start high level run
				}
				
				runStarts[i] = n; // sample position of the run
			}
		}
		
		i++; // total count of runs
		
		// step 3: decode bytes from the run lengths
		k = 1000; // size of data buffer
		byte[] data =  new byte[k];
		byte[] ad = new byte[21];
		int dataCount = 0;  // count of decoded bytes
		n = 0; // read position in runLengths
		boolean flag;
		boolean bit0IsNarrow = false;
		boolean dataStarted = false;
		boolean okFlag = false;
		// Bytes are read from run lengths: a narrow run is unitLen ± 2 samples (4 to 8) and a wide
		// run is 2 * unitLen ± 2 (10 to 14). ad is a window of up to 21 runs from n, zero past the
		// end, and the last 11 runs are never used as a start.
		while(n < i - 11) {
			if(!okFlag || !bit0IsNarrow) n++;
			okFlag = false;
			// Before the 0x55 byte, a byte may only start after a run of at least 3 * unitLen - 2
			// = 16 samples. After it, a run plus the next one may reach that length together.
			if(runLengths[n] < unitLen * 3 - 2 
			&&	(!dataStarted || runLengths[n] + runLengths[n + 1] < unitLen * 3 - 2))
			{
				continue;
			}
			
			clearBytes(ad, ad.length);
			k = Math.min(ad.length, i - n); 
			System.arraycopy(runLengths, n, ad, 0, k);
			
			if(dataStarted) { // adjust a combined first pair of runs
				// A gap run merged with the first bit run is split by subtracting the gap length.
				// Example: 18 + 6 = 24 lies strictly between 22 and 32, so ad[1] becomes 24 - 18 =
				// 6.
				if(!bit0IsNarrow && unitLen * 4 - 2 < ad[0] + ad[1] && ad[0] + ad[1] < unitLen * 5 + 2) {
					ad[1] = (byte) ((int)ad[0] + ad[1] - unitLen * 3); 
				} else if(bit0IsNarrow && unitLen * 5 - 2 < ad[0] + ad[1] && ad[0] + ad[1] < unitLen * 6 + 2) {
					ad[1] = (byte) ((int)ad[0] + ad[1] - unitLen * 4);
				} 
			}

			// A leading wide run is cut to narrow and read again from index 1, so its second half
			// becomes the first run of bit 0.
			if(ad[1] == unitLen || ad[1] == unitLen - 1 || ad[1] == unitLen + 1 
			 || ad[1] == unitLen - 2 || ad[1] == unitLen + 2) {
				k = 2;
			} else if(ad[1] == unitLen * 2 || ad[1] == unitLen * 2 - 1 || ad[1] == unitLen * 2 + 1 
			 || ad[1] == unitLen * 2 - 2 || ad[1] == unitLen * 2 + 2) {
				ad[1] = (byte) unitLen;
				k = 1;
			} else {
				if(dataStarted)
					break;
				continue;
			}
						
			int bit = 0;  // bit index
			m = 0;   // data byte
			int cnt = 0 ; // count of narrow runs at even positions
				
			while(true) {
				if(bit >= 8) {
					flag = true;
					break;
				}
				
				// Each bit starts with a narrow run and is a 1 when that run sits at an even index
				// of ad. A narrow follower ends the bit; a wide follower is cut to narrow and
				// begins the next bit.
				if(ad[k] == unitLen || ad[k] == unitLen - 1 || ad[k] == unitLen + 1
						 || ad[k] == unitLen + 2 || ad[k] == unitLen - 2) {// one bit
					if(k % 2 == 0) {
						m |= 1 << bit;
						cnt++;
					}
					k++;
					if(ad[k] == unitLen || ad[k] == unitLen - 1 || ad[k] == unitLen + 1
							|| ad[k] == unitLen + 2 || ad[k] == unitLen - 2) { // two bit
						k++;
						bit++;
					} else if(ad[k] == unitLen * 2 || ad[k] == unitLen * 2 - 1
							|| ad[k] == unitLen * 2 + 1 || ad[k] == unitLen * 2 - 2
							|| ad[k] == unitLen * 2 + 2) { // two bit
						ad[k] = (byte) unitLen;
						bit++;
					} else {
						flag = false; 
						break;
					}
				} else {
					flag = false;
					break;
				}
			}
				
			if(!flag) { // no valid byte here
				if(dataStarted)
					break;
				continue;
			}

			// the byte has to end with a narrow run
			if(ad[k] != unitLen && ad[k] != unitLen - 1 && ad[k] != unitLen + 1) {
				if(dataStarted)
					break;
				continue;
			}
			if(k  % 2 == 0)
				cnt++;
			// cnt counts the 1 bits plus an even-indexed closing run, and it must be even.
			if((cnt % 2) == 1) { // parity check
				if(dataStarted)
					break;
				continue;
			}
			k++;
			bit0IsNarrow = false;
			// After the byte comes either a narrow run at an odd index or a run of at least 10 at
			// an even index. The second case sets bit0IsNarrow, so the next pass keeps n instead
			// of advancing it and uses the other merged-pair range.
			if(k % 2 != 1 || (ad[k] != unitLen && ad[k] != unitLen - 1 && ad[k] != unitLen + 1)) {
				if(k % 2 != 0 || ad[k] < unitLen * 2 - 2) {
					if(dataStarted)
						break;
					continue;
				}
				bit0IsNarrow = true;
			}

			if(dataCount >= data.length)
				break;
			n += k;
			data[dataCount++] = (byte) m;

			// From the first 0x55 on, any byte that fails to decode ends the loop instead of
			// searching further.
			if(!dataStarted && m == 0x55)
				dataStarted = true;
								
			okFlag = true;
		} // end while
		
		len = 0;
		x = 0;

		if(dataCount > 0) {
			// step 4: parse the frame from the decoded bytes
			int dataLen = 0;  // payload length from header
			byte sum;
			k = 0;  // count of payload bytes read
			n = 0;  // pointer to data
			
			while(n < dataCount && len >= 0 && x < payload.length) {
				m = data[n++];         // read a byte
				// Frame layout: 0x55 bytes, then byte 2 and eight more header bytes, with
				// payload[7] as the data length and payload[0..8] XOR-ing to 0. Then come dataLen
				// data bytes and one check byte, with payload[9..9+dataLen] XOR-ing to 0.
				switch(state) {
					case slot0: // idle
						if(m == 0x55) {
							state = slot1;
						}
						break;
					case slot1: // header
						x = 0;
						if(m == 2)  {
							clearBytes(payload, payload.length);
							payload[x++] = (byte) m;
							state = slot2;
						}	
						else if(m != 0x55) {
							state = slot0;
						}
						break;
					case slot2: payload[x++] = (byte) m; state = slot3; break;
					case slot3: payload[x++] = (byte) m; state = slot4; break;
					case slot4: payload[x++] = (byte) m; state = slot5; break;
					case slot5: payload[x++] = (byte) m; state = slot6; break;
					case slot6: payload[x++] = (byte) m; state = slot7; break;
					case slot7: payload[x++] = (byte) m; state = slot8; break;
					case slot8: 
						payload[x++] = (byte) m; state = slot9; 
						dataLen = (m & 0xff); // data len
						break;
					case slot9: 
						payload[x++] = (byte) m;
						sum = 0;
						for(int j = 0; j < 9; j++) {
							sum ^= payload[j];
						}
						if(sum == 0) { // header checksum ok
							k = 0;
							if(dataLen > 0)
								state = slot10;
							else
								state = slot11;
						}
						break;
					case slot10: 
						payload[x++] = (byte) m;
						k++;
						if(k == dataLen) {
							state = slot11; 
						}
						break;
					case slot11: 
						payload[x++] = (byte) m;
						sum = 0;
						for(int j = 0; j < dataLen + 1; j++) {
							sum ^= payload[j + 9];
						}
						if(sum == 0) { // data checksum ok
							// Example: dataLen 3 gives 9 header + 3 data + 1 check = 13 bytes. The
							// most is 255 + 10 = 265, and recv must hold that many.
							len = dataLen + 10;
							state = slot12; 
						}
						break;
					default:
						break;
				}
			}

			// An unfinished frame returns -(state + 100), for example -109 when stuck at the
			// header checksum. No decoded bytes at all returns 0.
			if(state != slot12)
				len = -(state + 100);
		}

		// return len if success decoded
		if(len > 0)
			copyBytes(recv, payload, len);
		return len;
	}

	public final void reset() {
		count = 0;
		x = 0;
	
		logDebug("decode().reset");
	} 

	/** append a new baud to reception buffer, return true if has space */
	public final boolean appendByte(byte baud) {
		// Once 144000 samples are held, further samples are refused.
		if(count < frameBuf.length) {
			frameBuf[count] = baud;
			count++;
			return true;
		} else {
			logDebug("decode().overflow. len=" + count); 		
			return false;
		}
	}
	
	public final void logTail() {		
		if(debugLog) {
			String tail = "";
			// Logs up to 50 samples, newest first, stopping before index 0.
			for(int n = count - 1, i = 0; i < 50 && n > 0; tail = tail + frameBuf[n--] + ",", i++);
			logDebug("decode().putail: " + tail);
		}

	}

}
