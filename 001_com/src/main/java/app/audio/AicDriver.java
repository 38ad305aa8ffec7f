/*
 * Sends framed commands to an audio-jack device and waits for replies, using a writer thread and a
 * reader thread that share one SharedState and two 384-byte buffers. sendCommand writes a packet
 * into commandBuffer, raises the pending flags under sharedState.lock, then waits until the reader
 * side sets decodeReady or five seconds pass. The public command methods each build a 5-byte
 * header and call sendCommand. They turn a reply whose first status byte is -1 into a negative
 * code. sendCommand refuses with -27 while recordingRequested is false; open only raises
 * txEnabled, and close2 clears it.
 */
package app.audio;

import android.os.SystemClock;

import java.io.FileReader;

public final class AicDriver {

	public static String hostAddress;
	/**
	 * Gates logDebug; the static initializer sets it true, so every debug line is printed.
	 */
	public static boolean debugLog;

	static {
		hostAddress = "192.168.1.130";
		debugLog = true;
	}

	/**
	 * Holds the lock and the flags passed between this object and both threads; sendCommand reads
	 * decodeReady, resultCode and muted from it while waiting.
	 */
	public SharedState sharedState;

	private Thread writerThread;
	private Thread readerThread;

	public final int cmdCode100 = 100;
	public final int cmdCode101 = 101;
	public final int cmdCode102 = 102;
	public final int cmdCode103 = 103;
	public final int cmdCode104 = 104;

	/**
	 * Both threads get the same array, so whatever sendCommand frames here is what they see; byte
	 * 0 becomes 2 once a packet is framed.
	 */
	private byte[] commandBuffer = new byte[384];
	/**
	 * Reply layout as sendCommand reads it: status word at bytes 3-4, answer at 5-6, data length
	 * at 7, data from offset 9.
	 */
	public byte[] responseBuffer = new byte[384];

	public AicDriver() {

		this.sharedState = new SharedState();

		this.commandBuffer[0] = 0;
		this.responseBuffer[0] = 0;

		writerThread = new Thread(new TxThread(sharedState, commandBuffer, responseBuffer));
		writerThread.start();
		readerThread = new Thread(new RecordThread(sharedState, commandBuffer, responseBuffer));
		readerThread.start();

		AicDriver.logDebug("AIC Driver Version 0328D");
	}

	/**
	 * Returns the number of reply data bytes copied into response (0 is a valid reply) or a
	 * negative code: -27 not open, -19 previous command still pending, -5 muted during the wait,
	 * -11 timeout, or the reader's negative resultCode. commandHeader needs 5 bytes; commandData
	 * may be null when dataLength is 0.
	 */
	private int sendCommand(byte[] response, byte[] statusWord, byte[] answer, byte commandCode,
			byte[] commandHeader, byte[] commandData, int dataLength) {
		int result = 0;
		if (!this.sharedState.recordingRequested) {
			// 设备未打开，禁止发送命令
			result = -27;
		} else if (this.sharedState.rxEnabled || this.sharedState.resultWaiting || this.sharedState.decodeReady) {
			// 上一条命令的结果尚未处理完毕，本次新命令请求被拒绝
			result = -19;
		} else {
			// /< 发送命令
			this.commandBuffer[0] = 2;
			// Sequence byte: the first command gets 1, and after 127 the byte goes negative and
			// keeps counting; when it wraps to 0 it is forced to 1, so 0 never appears in a sent
			// packet.
			this.commandBuffer[1]++;
			if (this.commandBuffer[1] == 0) {
				this.commandBuffer[1] = 1;
			}
			this.commandBuffer[2] = commandCode;
			this.commandBuffer[3] = commandHeader[0];
			this.commandBuffer[4] = commandHeader[1];
			this.commandBuffer[5] = commandHeader[2];
			this.commandBuffer[6] = commandHeader[3];
			this.commandBuffer[7] = commandHeader[4];
			// Only the low 8 bits are kept, e.g. a dataLength of 300 is written as 44.
			this.commandBuffer[8] = (byte) (dataLength & 255);
			// Header checksum is the XOR of bytes 0-8, stored at 9; the data checksum is the XOR
			// of the data bytes, stored right after them at offset 10 + dataLength.
			int headerChecksum = 0;
			for (int x = 0; x < 9; x++) {
				headerChecksum ^= this.commandBuffer[x];
			}
			this.commandBuffer[9] = (byte) headerChecksum;
			int dataChecksum = 0;
			for (int x = 0; x < dataLength; x++) {
				this.commandBuffer[x + 10] = commandData[x];
				dataChecksum ^= this.commandBuffer[x + 10];
			}
			this.commandBuffer[dataLength + 10] = (byte) dataChecksum;
			// decodeReady is cleared before the other flags go up, so a leftover result is not
			// taken as this command's reply.
			synchronized (this.sharedState.lock) {
				this.sharedState.decodeReady = false;
				this.sharedState.rxEnabled = true;
				this.sharedState.resultWaiting = true;
				this.sharedState.lock.notifyAll();
			}

			// /< 等待命令执行结果
			readerThread.setPriority(Thread.MAX_PRIORITY);
			long timeStampMs = System.currentTimeMillis();
			// Each wait lasts at most one second before decodeReady and the 5000 ms deadline are
			// checked again; an interrupt ends the loop early.
			while ((!this.sharedState.decodeReady) && (System.currentTimeMillis() - timeStampMs <= 5000)) {
				synchronized (this.sharedState.lock) {
					try {
						this.sharedState.lock.wait(1000);
					} catch (Exception e1) {
						break;
					}
				}
				if (this.sharedState.muted) {
					readerThread.setPriority(Thread.NORM_PRIORITY);
					this.sharedState.decodeReady = false;
					this.sharedState.resultWaiting = false;
					return -5;
				}
			}
			readerThread.setPriority(Thread.NORM_PRIORITY);

			// /< 最多等待5秒钟
			if (this.sharedState.decodeReady) {
				// /< 接收到命令执行结果，检查接收是否正确
				if (this.sharedState.resultCode >= 0) {
					// /< 读取状态字和命令执行结果数据
					int resultSize = responseBuffer[7] & 255;
					statusWord[0] = responseBuffer[3];
					statusWord[1] = responseBuffer[4];
					answer[0] = responseBuffer[5];
					answer[1] = responseBuffer[6];
					for (int x = 0; x < resultSize; x++)
						response[x] = this.responseBuffer[x + 9];
					result = resultSize;
				} else {
					// /< 接收出错
					result = this.sharedState.resultCode;
				}
			} else {
				// /< 超时未得到命令执行结果，返回失败代码
				result = -11;
			}
			// Cleared on success, receive error and timeout alike.
			this.sharedState.decodeReady = false;
			this.sharedState.resultWaiting = false;
			// Only failures are logged, each with a text label chosen from the code.
			if (result < 0)
				AicDriver.logDebug("access():"
						+ String.format(
								"%d, %s", new Object[] { Integer.valueOf(result),
										result >= 0 ? "OK"
												: (result == -27 ? "设备未打开" : result == -23 ? "缓冲区溢出" : result == -21 ? "上电失败" : result == -19 ? "系统忙"
														: result == -17 ? "包校验" : result == -15 ? "循环校验错" : result == -13 ? "通信失步" : result == -11 ? "通信超时nji"
																: result == -9 ? "字符帧错误" : result == -7 ? "奇偶校验错" : result == -5 ? "无音频卡"
																		: result == -4 ? "无有效数据" : result == -3 ? "参数错误" : "未定义错误") }));
		}
		return result;
	}

	/**
	 * Two uppercase hex digits per byte for the first len bytes, e.g. {0x0A, -1} gives "0AFF".
	 */
	public static String toHex(byte[] data, int len) {
		String str = "";
		for (int x = 0; x < len; x++) {
			str += String.format("%02X", new Object[] { Byte.valueOf(data[x]) });
		}
		return str;
	}

	public static void logDebug(String message) {
		if (!debugLog)
			return;
		System.out.println("dbg.ac." + message);
	}

	/**
	 * Reports plugged when the sysfs value's low two bits equal 1, e.g. 1 or 5 is plugged, 0 or 2
	 * is not; any read or parse failure leaves the default true.
	 */
	public static boolean isHeadsetPlugged() {
		char[] buf = new char[1024];
		boolean plugged = true;
		try {
			FileReader fr = new FileReader("/sys/class/switch/h2w/state");
			int len = fr.read(buf, 0, 1024);
			int statusCode = Integer.valueOf(new String(buf, 0, len).trim()).intValue();
			fr.close();
			plugged = (statusCode & 0x3) == 1;
		} catch (Exception ignored) {
		}
		return plugged;
	}

	/**
	 * Command code 1 with no data. The reply data goes into a local buffer and is dropped, so a
	 * positive result is only its length. An empty reply with status -1, 6 returns -6, and -1, 0
	 * returns -4.
	 */
	public final int queryVersion() {
		byte[] commandHeader = new byte[5];
		commandHeader[0] = -128;
		commandHeader[1] = 4;
		byte[] buf = new byte[300];
		byte[] statusWord = new byte[2];
		byte[] answer = new byte[2];
		int result = sendCommand(buf, statusWord, answer, (byte) 1, commandHeader, null, 0);
		if ((result == 0) && (statusWord[0] == -1)) {
			result = statusWord[1] != 0 ? -(statusWord[1] & 255) : -4;
		}
		return result;
	}

	/**
	 * Same exchange as queryVersion with header byte 1 left at 0. A positive result copies at most
	 * data.length bytes into data but still returns the full reply length.
	 */
	public final int readFrame(byte[] data) {
		byte[] commandHeader = new byte[5];
		commandHeader[0] = -128;
		byte[] buf = new byte[300];
		byte[] statusWord = new byte[2];
		byte[] answer = new byte[2];
		int result = sendCommand(buf, statusWord, answer, (byte) 1, commandHeader, null, 0);
		if (result == 0) {
			if (statusWord[0] == -1) {
				result = statusWord[1] != 0 ? -(statusWord[1] & 255) : -4;
			}
		} else if (result > 0) {
			System.arraycopy(buf, 0, data, 0, Math.min(data.length, result));
		}
		return result;
	}

	/**
	 * Data after the 5 header bytes must be exactly Lc (header byte 4, unsigned) or Lc+1 bytes.
	 * For example, Lc 3 accepts data_size 8 or 9, and any other size returns -3.
	 */
	public final int exchangeFrame(byte[] recv, byte[] data, int data_size) {
		int commandDataLength = 0;
		int ret = -3;
		byte[] commandHeader = new byte[5];
		byte[] commandData = new byte[255];
		byte[] statusWord = new byte[2];
		byte[] answer = new byte[2];
		if (data_size > 260) // /< command message is too long
			return -3;
		if (data_size < 5) // /< min length is 5 bytes. (minimum command
							// header is 5 bytes.)
			return -3;
		if (data_size == 5) { // /< Lc == 0
			commandDataLength = 0;
		} else if (data_size == 5 + (data[4] & 255)) { // /< data length == Lc
			commandDataLength = data[4] & 255;
		} else if (data_size == 5 + (data[4] & 255) + 1) { // /< data length
															// == Lc+1
			commandDataLength = (data[4] & 255) + 1;
		} else {
			return ret;
		}
		System.arraycopy(data, 0, commandHeader, 0, 5);
		System.arraycopy(data, 5, commandData, 0, commandDataLength);

		SystemClock.sleep(200L);
		// Header for the code-0 follow-up command that is sent only when the main command fails.
		byte[] query_resp = new byte[5];
		query_resp[0] = -128;
		query_resp[1] = -64;
		byte[] reset = new byte[5];
		reset[0] = -128;
		reset[1] = -64;
		reset[2] = 1;
		byte[] cancel_reset = new byte[5];
		cancel_reset[0] = -128;
		cancel_reset[1] = -64;
		cancel_reset[2] = 2;

		// After a failure, the code-0 follow-up is sent once after a 500 ms pause and, if that
		// also fails, once more; the last result stands.
		int receiveStatus = sendCommand(recv, statusWord, answer, (byte) 2, commandHeader, commandData,
				commandDataLength);
		if (receiveStatus < 0) {
			SystemClock.sleep(500L);
			if (receiveStatus < 0) {
				receiveStatus = sendCommand(recv, statusWord, answer, (byte) 0, query_resp, null, 0);
				if (receiveStatus < 0) {
					SystemClock.sleep(500L);
					receiveStatus = sendCommand(recv, statusWord, answer, (byte) 0, query_resp, null, 0);
				}
			}
		}
		// For example, a 4-byte reply with status 90 00 returns 6, so recv needs room for the
		// reply plus two. Any other status becomes the negated second status byte, or -4 if that
		// byte is 0.
		if (receiveStatus >= 0)
			if ((statusWord[0] == -112) & (statusWord[1] == 0)) { // /< 状态字为 90 00 时追加两字节
				recv[(receiveStatus++)] = answer[0];
				recv[(receiveStatus++)] = answer[1];
			} else {
				receiveStatus = statusWord[1] != 0 ? -(statusWord[1] & 255) : -4;
			}
		return receiveStatus;
	}

	/**
	 * Returns -5 if the headset check fails or muted is set, otherwise 0. txEnabled is raised and
	 * waiters woken only when neither recordingRequested nor stopRequested is already set.
	 */
	public final int open() {
		int result = -5;
		if ((!isHeadsetPlugged()) || (this.sharedState.muted))
			return result;
		if ((this.sharedState.recordingRequested) || (this.sharedState.stopRequested)) {
			result = 0;
		} else {
			synchronized (this.sharedState.lock) {
				this.sharedState.txEnabled = true;
				this.sharedState.lock.notifyAll();
				result = 0;
			}
		}
		return result;
	}

	/**
	 * Same as queryVersion with header byte 1 set to 2, except the reply data lands directly in
	 * rx_data.
	 */
	public final int readStatus(byte[] rx_data) {
		byte[] commandHeader = new byte[5];
		commandHeader[0] = -128;
		commandHeader[1] = 2;

		byte[] statusWord = new byte[2];
		byte[] answer = new byte[2];
		int resultCode = sendCommand(rx_data, statusWord, answer, (byte) 1, commandHeader, null, 0);

		if ((resultCode == 0) && (statusWord[0] == -1)) {
			resultCode = statusWord[1] != 0 ? -(statusWord[1] & 255) : -4;
		}
		return resultCode;
	}

	/**
	 * Acts only while txEnabled is set, so a second close2 neither notifies nor logs.
	 */
	public final void close2() {
		if (this.sharedState.txEnabled) {
			synchronized (this.sharedState.lock) {
				this.sharedState.txEnabled = false;
				this.sharedState.lock.notifyAll();
			}
			AicDriver.logDebug("close()");
		}
	}
}
