/*
 * A mutable set of audio settings that AudioConfigLoader fills from a storage file, preferences or
 * device bytes. AudioFocusController reads its sample rate and channel count when a session
 * starts. Every field has a plain getter and setter. Only setChannelCount filters its input, and
 * reset does nothing, so the defaults apply only to a new instance.
 */
package brivono.provider.effect;

public class AudioConfig {
    String label;
    String tag;
    /**
     * Both flags start at 0, and label and tag start as null.
     */
    int encodeFlag;
    int decodeFlag;
    /**
     * Defaults of a new instance: gain 10, buffer size 32, all other numbers 0.
     * AudioConfigLoader.getConfig overwrites quality with 10000 on every config it builds.
     */
    int quality = 0;
    int sampleRate = 0;
    int channelCount = 0;
    int gain = 10;
    int bufferSize = 32;
    int echoLevel = 0;
    int agcLevel = 0;
    int noiseLevel = 0;
    int gainMode = 0;
    int balance = 0;
    int treble = 0;
    int bass = 0;
    int pan = 0;
    int mute = 0;

    /**
     * Empty body: no field goes back to its default, so create a new AudioConfig to start over.
     */
    public void reset() {
    }

    public void setEncodeFlag(int encodeFlag) {
        this.encodeFlag = encodeFlag;
    }

    public void setLabel(String str) {
        this.label = str;
    }

    public int getEncodeFlag() {
        return this.encodeFlag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setDecodeFlag(int decodeFlag) {
        this.decodeFlag = decodeFlag;
    }

    public int getDecodeFlag() {
        return this.decodeFlag;
    }

    public void setQuality(int level) {
        this.quality = level;
    }

    public String getLabel() {
        return this.label;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public String getTag() {
        return this.tag;
    }

    public void setChannelCount(int count) {
        // A count of 0 is ignored and the current value kept, so a 0 decoded from stored bytes
        // leaves 0 on a new instance. Negative counts are stored.
        if (count != 0) {
            this.channelCount = count;
        }
    }

    public int getQuality() {
        return this.quality;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public int getSampleRate() {
        return this.sampleRate;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public int getChannelCount() {
        return this.channelCount;
    }

    public void setEchoLevel(int echoLevel) {
        this.echoLevel = echoLevel;
    }

    public int getGain() {
        return this.gain;
    }

    public void setAgcLevel(int level) {
        this.agcLevel = level;
    }

    public int getBufferSize() {
        return this.bufferSize;
    }

    public void setNoiseLevel(int noiseLevel) {
        this.noiseLevel = noiseLevel;
    }

    public int getEchoLevel() {
        return this.echoLevel;
    }

    public void setGainMode(int mode) {
        this.gainMode = mode;
    }

    public int getAgcLevel() {
        return this.agcLevel;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getNoiseLevel() {
        return this.noiseLevel;
    }

    public void setTreble(int treble) {
        this.treble = treble;
    }

    public int getGainMode() {
        return this.gainMode;
    }

    public void setBass(int bass) {
        this.bass = bass;
    }

    public int getBalance() {
        return this.balance;
    }

    public void setPan(int pan) {
        this.pan = pan;
    }

    public int getTreble() {
        return this.treble;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public int getBass() {
        return this.bass;
    }

    public int getPan() {
        return this.pan;
    }

    public int getMute() {
        return this.mute;
    }
}
