package brivono.provider.sdk.io;

public abstract interface OnDeviceConnectionListener
{
  /**
   * Values passed as nOldState and nNewState.
   */
  public final static int STATE_DISCONNECTED = 0;
  public final static int STATE_CONNECTED = 1;
  
  /**
   * 当连接状态发生变化的时候的监听事件
   * @param nOldState 之前的状态
   * @param nNewState 当前的状态
   */
  public abstract void onConnectionChange(int nOldState,int nNewState);
}
