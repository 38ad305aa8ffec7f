package brivono.provider.audio;

import brivono.provider.sdk.io.AKeyException;

/**
 * SDK通信接口。
 * 
 */
public class CommFacade {

	/**
	 * Set by each HeadsetComm constructor. Until one exists, the getters return -1 or null.
	 */
	private static HeadsetComm instance;

	public static final int MODE_NONE = 0;
	public static final int MODE_PRIMARY = 1;
	public static final int MODE_SECONDARY = 6;
	/**
	 * 获得采样率。
	 * 
	 * @return 采样率，未初始化时为-1。
	 */
	public static int getReaderId() {
		return instance == null ? -1 : instance.getReaderId();
	}

	/**
	 * 获得配置参数。
	 * 
	 * @param type 参数类型。
	 * @return 参数值，未初始化时为-1。
	 * @throws AKeyException
	 */
	public static int getConfig(int type) throws AKeyException {
		return instance == null ? -1 : instance.getConfig(type);
	}

	/**
	 * 供内部调用。
	 * 
	 * @param comm
	 */
	static void setInstance(HeadsetComm comm) {
		instance = comm;
	}

	/**
	 * 获得会话ID。
	 * 
	 * @return 会话ID，未初始化时为-1。
	 */
	public static int getSessionId() {
		return instance == null ? -1 : instance.getSessionId();
	}

	/**
	 * 获得音量值。
	 * 
	 * @return 当前音量值，未初始化时为-1。
	 */
	public static int getVolume() {
		return instance == null ? -1 : instance.getVolume();
	}

	/**
	 * 获得录音文件名。
	 * 
	 * @return 录音文件名。
	 */
	public static String getSessionName() {
		// Goes straight to the recorder, so it works even when no instance exists.
		return AudioRecorder2.getInstance().getTextFilePath();
	}

	/**
	 * 读取设备配置参数。
	 * 
	 * @return 配置参数，失败时为null。
	 */
	public static byte[] readWConfig() {
		byte[] result = null;
		if (instance == null)
			return result;
		// Errors are swallowed, so null means either no instance or a failed read.
		try {
			result = instance.getWConfig();
		} catch (AKeyException e) {
		}
		return result;
	}
}
