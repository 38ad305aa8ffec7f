/*
 * Builds a bit-serial audio signal on the right channel of a 44.1 kHz stereo 16-bit AudioTrack and
 * plays it on request. run() polls SharedState flags guarded by control.lock. It opens the track
 * when txEnabled is set and muted is not, and closes it when either changes. While the track is
 * open, it handles each rxEnabled request by calling transmit(), which frames the payload into
 * encodedBuffer through writeBit() and queues it. Interrupting the thread during its wait closes
 * the track and ends run().
 */
package app.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public final class TxThread implements Runnable {
    final int blockSize = 256;
    int bitCounter = 0;
    byte[] buffer;
    int bufferSize;
    SharedState control;

    /**
     * Sized by alignToBuffer(310); payload[8] is at most 255, so a frame is at most 266 bytes and
     * always fits.
     */
    byte[] encodedBuffer;
    byte[] keyData;
    byte[] payload;
    int dataLength = 0;
    /**
     * Byte offset just past the last bit encoded by the latest transmit().
     */
    int endPosition = 0;
    final double piValue = 3.1415926D;

    /**
     * Levels of the three frames per bit; the middle one, amplitudeB, is one below the 16-bit
     * maximum of 32767.
     */
    short amplitudeA = 25000;

    short amplitudeB = 32766;

    short amplitudeC = 25000;
    short amplitudeD = 25000;
    int mSendCC = 0;

    int minBufferSize;

    AudioTrack audioTrack;

    /**
     * An early return on any null or empty argument leaves control, the buffers and minBufferSize
     * unset. control is stored before fillCarrier because writeBit reads control.sendRequested.
     */
    public TxThread(SharedState control1, byte[] payload, byte[] keyData)
    {
        if ((control1 == null) || (payload == null) || (payload.length == 0) || (keyData == null) || (keyData.length == 0))
            return;
        this.control = control1;
        this.payload = payload;
        this.keyData = keyData;
        this.minBufferSize = AudioTrack.getMinBufferSize(44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        this.bufferSize = this.minBufferSize;
        this.buffer = new byte[this.bufferSize];
        this.encodedBuffer = new byte[alignToBuffer(310)];
        fillCarrier(this.buffer);
        return;
    }

    // Rounds the encoded size of dataLen bytes up to a multiple of the minimum buffer size
    private int alignToBuffer(int dataLen)
    {
        // Allows 16 bits per byte at 12 bytes per bit, plus 320 bytes for the preamble. For 310
        // bytes, 310*192+320 = 59840, which a 4096-byte minimum rounds up to 61440.
        int nLen = (dataLen * 16) * 12 + 320;
        int i = this.minBufferSize;
        while (i < nLen)
            i += this.minBufferSize;
        return i;
    }

    // Writes one bit as three stereo 16-bit frames (12 bytes): left channel silent, right channel +/- amplitude
    private int writeBit(byte[] samples, int offset, char bit)
    {
        // sendRequested swaps '0' and '1', inverting the polarity of every bit, carrier included.
        if (this.control.sendRequested)
        {
            if (bit == '0')
                bit = '1';
            else if (bit == '1')
                bit = '0';
        }
        // Each frame is 4 little-endian bytes: 0–1 left and 2–3 right; the left sample is always
        // zero.
        samples[(0 + offset)] = 0;
        samples[(1 + offset)] = 0;
        samples[(4 + 0 + offset)] = 0;
        samples[(4 + 1 + offset)] = 0;
        samples[(8 + 0 + offset)] = 0;
        samples[(8 + 1 + offset)] = 0;
        switch (bit) {
        default:
            samples[(2 + offset)] = 0;
            samples[(3 + offset)] = 0;
            samples[(2 + (4 + offset))] = 0;
            samples[(3 + (4 + offset))] = 0;
            samples[(2 + (8 + offset))] = 0;
            samples[(3 + (8 + offset))] = 0;
            break;
        case '0':
            // The low byte of the negated value, then the bits above it, form the 16-bit
            // two's-complement sample, such as -25000.
            samples[(2 + offset)] = (byte)(-this.amplitudeA & 0xFF);
            samples[(3 + offset)] = (byte)(-this.amplitudeA >>> 8);
            samples[(2 + (4 + offset))] = (byte)(-this.amplitudeB & 0xFF);
            samples[(3 + (4 + offset))] = (byte)(-this.amplitudeB >>> 8);
            samples[(2 + (8 + offset))] = (byte)(-this.amplitudeC & 0xFF);
            samples[(3 + (8 + offset))] = (byte)(-this.amplitudeC >>> 8);
            break;
        case '1':
            samples[(2 + offset)] = (byte)(this.amplitudeA & 0xFF);
            samples[(3 + offset)] = (byte)(this.amplitudeA >>> 8);
            samples[(2 + (4 + offset))] = (byte)(this.amplitudeB & 0xFF);
            samples[(3 + (4 + offset))] = (byte)(this.amplitudeB >>> 8);
            samples[(2 + (8 + offset))] = (byte)(this.amplitudeC & 0xFF);
            samples[(3 + (8 + offset))] = (byte)(this.amplitudeC >>> 8);
        }
        return 12;
    }

    private void transmit()
    {
        /* Preamble of two '0' and twelve '1' bits, then per byte:
           '1', '0', eight data bits (LSB first), even-parity bit, '1' */
        byte[] ary = this.encodedBuffer;
        // payload[8] acts as a length: the frame is that many bytes plus 11, so payload must hold
        // at least that many. For payload[8] = 5: 16 bytes, 14 + 16*12 = 206 bits, 2472 bytes.
        int tempLen = 1 + (this.payload[8] & 0xFF) + 10;
        this.dataLength = tempLen;
        int i = 0;
        String str = "txthread.send():" + AicDriver.toHex(this.payload, tempLen);
        AicDriver.logDebug(str);
        i += writeBit(ary, i, '0');
        i += writeBit(ary, i, '0');
        for (int k = 0; k < 12; k++) {
            i += writeBit(ary, i, '1');
        }
        for (int j = 0; j < tempLen; j++) {
            i += writeBit(ary, i, '1');
            i += writeBit(ary, i, '0');
            int parityCount = 0;
            for (int m = 0; m < 8; m++) {
                if (1 == (1 & this.payload[j] >>> m))
                {
                    parityCount += 1;
                    if (m % 2 == 0) {
                        i += writeBit(ary, i, '1');
                    } else {
                        i += writeBit(ary, i, '1');
                    }
                } else {
                    i += writeBit(ary, i, '0');
                }
            }
            // An odd count of ones writes '1', so the ones total is even: 0x07 has three ones and
            // gets '1', while 0x03 has two and gets '0'.
            if (parityCount % 2 == 1) {
                i += writeBit(ary, i, '1');
            } else
                i += writeBit(ary, i, '0');
            i += writeBit(ary, i, '1');
        }
        this.endPosition = i;
        // The track exists here because transmit() runs only after run() has created it and set
        // recordingRequested. flush drops queued, unplayed audio. write sends the same
        // buffer-aligned size that alignToBuffer gives for tempLen, so bytes past endPosition are
        // played too.
        audioTrack.flush();
        audioTrack.write(this.encodedBuffer, 0, alignToBuffer(10 + (this.payload[8] & 0xFF) + 1));
    }

    private void fillCarrier(byte[] samples)
    {
        int iterater = 0;
        // Alternates '1' and '0' every 12 bytes, a square wave with a 6-frame period (44100/6 =
        // 7350 Hz); a remainder under 12 bytes stays zero.
        while (12 + iterater <= samples.length) {
            if (iterater / 12 % 2 == 0)
                iterater += writeBit(samples, iterater, '1');
            else
                iterater += writeBit(samples, iterater, '0');
        }
    }

    @Override
    public final void run()
    {
        Log.i("TxThread", "run..");
        while (true)
        {
            synchronized (this.control.lock)
            {
                try
                {
                    // Returns on a notify or after 2 s, so flag changes are picked up within about
                    // 2 s even without a notify.
                    this.control.lock.wait(2000L);
                }
                catch (Exception e)
                {
                    if (this.control.recordingRequested && this.audioTrack != null)
                    {
                        this.audioTrack.stop();
                        this.audioTrack.release();
                        this.control.recordingRequested = false;
                        this.control.lock.notifyAll();
                    }
                    return;
                }
            }
            // recordingRequested marks an open, playing track; notifyAll wakes threads waiting on
            // the lock for that change.
            if (!this.control.recordingRequested && this.control.txEnabled && !this.control.muted)
            {
                this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, this.minBufferSize, AudioTrack.MODE_STREAM);
                float maxVolume = AudioTrack.getMaxVolume();
                this.audioTrack.setStereoVolume(maxVolume, maxVolume);
                this.audioTrack.play();
                synchronized (this.control.lock) {
                    this.control.recordingRequested = true;
                    this.control.lock.notifyAll();
                }
            }
            else if (this.control.recordingRequested && (!this.control.txEnabled || this.control.muted))
            {
                this.audioTrack.stop();
                this.audioTrack.release();
                synchronized (this.control.lock) {
                    this.control.recordingRequested = false;
                    this.control.lock.notifyAll();
                }
            }
            if (this.control.recordingRequested)
            {
                if (this.control.rxEnabled)
                {
                    // rxEnabled is a one-shot request, cleared under the lock after the frame is
                    // queued; continue returns to the wait.
                    transmit();
                    synchronized (this.control.lock) {
                        this.control.rxEnabled = false;
                        this.control.lock.notifyAll();
                        continue;
                    }
                }
                if (this.control.running)
                {
                    boolean bool = this.control.resultWaiting;
                }
            }
        }
    }
}
