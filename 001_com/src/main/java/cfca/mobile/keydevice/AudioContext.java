/*
 * Holds the outcome of an exchange with an audio key device through plain getters and setters:
 * response bytes and length, a status word, an error number, and connection and lock flags.
 */
package cfca.mobile.keydevice;

public class AudioContext
{
  /**
   * errno and isDeviceLock are private with no setters, so they stay 0.
   */
  private int errno = 0;
  private int isAudioDeviceConnected = 0;
  private int isDeviceLock = 0;
  private byte[] reponse = null;
  private int reponseLength;
  private int sw = 0;

  public int getErrno()
  {
    return this.errno;
  }

  public int getIsAudioDeviceConnected()
  {
    return this.isAudioDeviceConnected;
  }

  public int getIsDeviceLock()
  {
    return this.isDeviceLock;
  }

  public byte[] getPbReponse()
  {
    return this.reponse;
  }

  public int getReponseLength()
  {
    return this.reponseLength;
  }

  public int getSw()
  {
    return this.sw;
  }

  public void setIsAudioDeviceConnected(int isAudioDeviceConnected)
  {
    this.isAudioDeviceConnected = isAudioDeviceConnected;
  }

  public void setPbReponse(byte[] reponse)
  {
    this.reponse = reponse;
  }

  public void setReponseLength(int reponseLength)
  {
    this.reponseLength = reponseLength;
  }

  public void setSw(int sw)
  {
    this.sw = sw;
  }
}
