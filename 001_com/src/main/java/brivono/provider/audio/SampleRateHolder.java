/*
 * Mutable holder of one sample rate, which AudioRecorder2 uses in capture file names.
 */
package brivono.provider.audio;

class SampleRateHolder {
    int sampleRate;

    SampleRateHolder(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleRate() {
        return this.sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }
}
