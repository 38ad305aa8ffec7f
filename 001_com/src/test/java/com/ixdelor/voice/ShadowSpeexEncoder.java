package com.ixdelor.voice;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part, and NO codec: the native Speex library behind com.ralvidex.robotspeech.codec.speex.SpeexEncoder
 * (libspeex.so, which XIAOIApplication loads from an asset) is not on this host. This shadow stands in for its
 * native calls with a plain pass-through framing: a frame "encodes" to its own PCM bytes, unchanged; the frame
 * size and sampling rate are those of the Speex mode (0/1/2: 160/320/640 samples at 8/16/32 kHz). It is just
 * enough for the voice code to run. Enabled for every 001 test in robolectric.properties, which also lets the
 * codec package's System.loadLibrary pass as the phone's loader would (Robolectric makes it a no-op there).
 */
@Implements(className = "com.ralvidex.robotspeech.codec.speex.SpeexEncoder", isInAndroidSdk = false)
public class ShadowSpeexEncoder {

    private int mode;

    @Implementation
    protected long __init(int mode) {
        this.mode = mode;
        return 1;
    }

    @Implementation
    protected int __getctl(long ptr, int request) {
        // 3: frame size, 25: sampling rate
        return request == 3 ? 160 << mode : request == 25 ? 8000 << mode : 0;
    }

    @Implementation
    protected byte[] __encode(long ptr, byte[] data, int offset) {
        return Arrays.copyOfRange(data, offset, Math.min(data.length, offset + 2 * (160 << mode)));
    }
}
