/*
 * Implements a host-side framed serial protocol that sends APDUs to a bound device and collects
 * the responses, with all state held in static fields. Outgoing frames are built by GeneratePacket
 * and written through the ISerialKeyPdd bound with BindDevice. Incoming bytes are pulled whenever
 * QueryEventBufferSize runs, reassembled and CRC-checked by the SerialProcessProtocolData state
 * machine, and queued by WriteEventData in a 16-slot ring that GetEventData drains. SendApdu2
 * drives one exchange through status polling, sending, acknowledgement, busy waits, retransmission
 * and chunked download of long responses, and sendApdu wraps it for byte arrays. BindDevice must
 * run first, because every device call is skipped while none is bound.
 */
package com.mividex.driver.ble;

import android.os.SystemClock;

import com.mividex.driver.cpu.DebugLog;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class EsSerial {
	/**
	 * Smallest possible frame: two header bytes, four length bytes, one opcode and two CRC bytes,
	 * the same nDataLen + 9 that GeneratePacket checks for with no data.
	 */
	static final int FRAME_MINSIZE = (4 + 1 + 2 + 2);
	/**
	 * Timing values are milliseconds compared against GetTickCount: SendApdu2 retransmits after
	 * SERIAL_TIMEOUT without progress, gives up after three times that with no event, and holds
	 * off retransmits for SERIAL_BUSYTIME after a busy report.
	 */
	static final int SERIAL_TIMEOUT = 5000;
	static final int SERIAL_BUSYTIME = 1500;
	static final int SERIAL_MAXSENDTRY = 10;
	/**
	 * Generator polynomial used by CRC16l for both sending and checking.
	 */
	static final int CRC_Select = 0x8005;

	/**
	 * Opcodes the host places in byte 6 of the frames it sends; SendApdu2 picks OP_SEND_APDU or
	 * OP_SEND_APDU2 from g_bKeyLastAPDUOP.
	 */
	static final int OP_SEND_APDU = 0;
	static final int OP_REQUEST_STATUS = 1;
	static final int OP_REQUEST_RESPOND = 2;
	static final int OP_FINISH_RESPOND = 3;
	static final int OP_CANCEL = 4;
	static final int OP_SET_BAUDRAT = 5;
	static final int OP_GET_VERSION = 6;
	static final int OP_SEND_APDU2 = 8;

	static final int OP_ACK = 0x80;//'0x80-255'的指令为下位机的返回指令
	static final int OP_NAK = 0x81;
	static final int OP_BUSY = 0x82;
	static final int OP_STATUS = 0x83;
	static final int OP_SHORT_RESPOND = 0x84;
	static final int OP_RESPOND = 0x85;
	static final int OP_VERSION = 0x86;

	/**
	 * In SerialProcessProtocolData, PKT_STAGE_55 stores the length high byte, PKT_STAGE_LH the low
	 * byte, PKT_STAGE_LL and PKT_STAGE_LH_INVERSE the two inverses, PKT_STAGE_LL_INVERSE copies
	 * the payload, and PKT_STAGE_DATA and PKT_STAGE_CRCH take the two CRC bytes.
	 */
	final static int PKT_STAGE_NONE = 0;
	final static int PKT_STAGE_FF = 1;
	final static int PKT_STAGE_55 = 2;
	final static int PKT_STAGE_LH = 3;//LH, LenHigh
	final static int PKT_STAGE_LL = 4;//LL, LenLow
	final static int PKT_STAGE_LH_INVERSE = 5;
	final static int PKT_STAGE_LL_INVERSE = 6;
	final static int PKT_STAGE_DATA = 7;
	final static int PKT_STAGE_CRCH = 8;
	final static int PKT_STAGE_CRCL = 9;

	final static int KEY_STATUS_UNKNOWN = 0;
	final static int KEY_STATUS_RECVING = 1;
	final static int KEY_STATUS_EXCUTING = 2;
	final static int KEY_STATUS_RESPOND = 3;

	/**
	 * Ring geometry: 16 event slots of 8192 shorts each; slot n's data starts at n *
	 * MAX_EVENT_DATALEN with the opcode first.
	 */
	static final int MAX_EVENT_BUFFCOUNT = 16;
	static final int MAX_EVENT_DATALEN = 8192;
	/**
	 * Largest chunk requested per OP_REQUEST_RESPOND while a long response is downloaded.
	 */
	static final int MAX_iAP_DATA_PKT = 258;
	static final int DECODESERIAL_BUFFSIZE = 8192;
	/**
	 * Set by WriteEventData when a queued event's opcode is 0x90; only setmNameAck clears it.
	 */
	static boolean mNameAck = false;
	/**
	 * s_sempEvent gets one permit per queued event so a timed wait can wake early; s_sempEventLock
	 * is a binary lock around the ring indices and slots.
	 */
	static final Semaphore s_sempEvent = new Semaphore(0);
	static final Semaphore s_sempEventLock = new Semaphore(1);

	/**
	 * Both indices only grow; the pending count is write minus read, and a slot is the index
	 * modulo MAX_EVENT_BUFFCOUNT.
	 */
	static int s_s4EventBuffRdInx = 0;
	static int s_s4EventBuffWrInx = 0;

	static long[] s_lEventTimeBuffer = new long[MAX_EVENT_BUFFCOUNT];
	static int[] s_s4EventLenBuffer = new int[MAX_EVENT_BUFFCOUNT];
	static short[] s_s1EventDataBuffer = new short[MAX_EVENT_DATALEN * MAX_EVENT_BUFFCOUNT];

	/**
	 * Raw bytes pulled from the device on each QueryEventBufferSize call.
	 */
	static byte[] s_s1PddRecvData = new byte[4096];
	/**
	 * Parser state is kept between calls, so a frame split across several reads is still
	 * reassembled.
	 */
	static int s_nReceivePktStage = 0;
	static long s_s4CurBufferLen = 0;
	static long s_s4FrameDataLen = 0;
	/**
	 * Frame under assembly: elements 0 to 3 hold the length and its inverse, then come the opcode
	 * and data, then the two CRC bytes.
	 */
	static short[] s_s2SerialBuffer = new short[MAX_EVENT_DATALEN];
	static short[] s_s2SerialBufferTmp = new short[MAX_EVENT_DATALEN];
	static byte[] s_s1SerialSendBufferTmp = new byte[MAX_EVENT_DATALEN];
	/**
	 * g_bGotKeyLastAPDUOP records whether the send-opcode variant has been learned from a status
	 * reply; g_bKeyLastAPDUOP then selects OP_SEND_APDU2 when true and OP_SEND_APDU when false.
	 */
	static volatile boolean g_bGotKeyLastAPDUOP = false;
	static volatile boolean g_bKeyLastAPDUOP = false;
	/**
	 * Scratch buffers are reused on every call, so concurrent callers would share them.
	 */
	static short[] s_s2TmpBuffer = new short[64];
	static short[] s_s2SendBufferTmp = new short[4096];
	static short[] s_s2RecvBufferTmp = new short[4096];
	static short[] s_ps2OpCodeTmp = new short[1];
	static long[] s_plTimeTmp = new long[1];
	static int[] s_pnRecvLenTmp = new int[1];
	static short[] s_s2SendTmp = new short[DECODESERIAL_BUFFSIZE];
	static short[] s_s2RecvTmp = new short[DECODESERIAL_BUFFSIZE];

	/**
	 * Blocks until a permit is taken; an interrupt is only printed.
	 */
	private static void AcquireSemaphore(Semaphore semp) {
		try {
			semp.acquire();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An object that does not implement ISerialKeyPdd makes the cast throw ClassCastException.
	 * Until a device is bound, the device wrappers below return false or zero.
	 */
	public static void BindDevice(Object device) {
		mKeyPdd = (ISerialKeyPdd) device;
	}

	static ISerialKeyPdd mKeyPdd = null;

	static int abs(int a) {
		return (a < 0) ? -a : a;
	}

	/**
	 * Bit-by-bit MSB-first CRC with initial value 0 and no final XOR. Each step shifts and folds
	 * in the polynomial when the old top bit differs from the data bit, so running it over a frame
	 * followed by its own CRC (high byte, then low byte) gives 0, which the receiver tests for.
	 * Only the low 8 bits of each element are read.
	 */
	static int CRC16l(short[] src, int ntPos, int nLen) {
		int crc = 0;
		int i = nLen;
		int j = ntPos;
		while (i-- > 0) {
			for (short bit = 0x0080; bit != 0; bit >>= 1) {
				if ((crc & 0x8000) != 0) {
					crc = (crc << 1) ^ CRC_Select;
				} else {
					crc = crc << 1;
				}

				if ((src[j] & bit) != 0) {
					crc ^= CRC_Select;
				}
			}

			j++;

		}
		// Bits above 15 pile up inside the loop but only bit 15 is tested, so this mask leaves the
		// 16-bit result.
		crc = crc & 0xffff;

		return crc;
	}

	/**
	 * Discards the device's pending bytes, every unread event and leftover s_sempEvent permits, so
	 * a later timed wait does not return at once for a stale event. The parser stage is left as it
	 * is.
	 */
	static void ClearEventBuffer() {
		ClearRecvData();
		{
			AcquireSemaphore(s_sempEventLock);
			s_s4EventBuffRdInx = s_s4EventBuffWrInx;
			while (TryAcquireSemaphore(s_sempEvent))
				;
			s_sempEventLock.release();
		}
	}

	private static void ClearRecvData() {
		if (mKeyPdd != null) {
			mKeyPdd.ClearRecvData();
		}
	}

	/**
	 * Writes FF AA, length high, length low, their bitwise inverses, opcode, data and CRC at
	 * dtBuff[nPos]. The length ackLen counts opcode, data and CRC. Returns the frame size, or 0
	 * without writing when nMaxLen is too small. Example: OP_REQUEST_STATUS with no data gives
	 * ackLen 3 and bytes FF AA 00 03 FF FC 01 plus two CRC bytes, 9 in all.
	 */
	static int GeneratePacket(short opCode, short[] srcData, int nDataLen, short[] dtBuff, int nPos, int nMaxLen) {
		int ackLen = (nDataLen + 3);
		int nRet = 0;
		if (nMaxLen >= (nDataLen + 9)) {
			dtBuff[nPos + 0] = 0xFF;
			dtBuff[nPos + 1] = 0xAA;

			dtBuff[nPos + 2] = (short) (ackLen >> 8);
			dtBuff[nPos + 3] = (short) (ackLen & 0xFF);
			dtBuff[nPos + 4] = (short) ((~(ackLen >> 8)) & 0xFF);
			dtBuff[nPos + 5] = (short) ((~ackLen) & 0xFF);

			dtBuff[nPos + 6] = opCode;
			// srcData may be null only when nDataLen is 0, since the copy is then skipped.
			if (nDataLen > 0) {
				System.arraycopy(srcData, 0, dtBuff, nPos + 7, nDataLen);
			}
			// CRC over the length bytes, their inverses, the opcode and the data
			int nCrc = CRC16l(dtBuff, nPos + 2, ackLen + 2);
			// The CRC sits right after the data, at offset ackLen + 4, which is nDataLen + 7.
			dtBuff[nPos + ackLen + 4] = (short) (nCrc >> 8);
			dtBuff[nPos + ackLen + 5] = (short) (nCrc & 0xFF);
			nRet = ackLen + 6;
		}
		return nRet;
	}

	/**
	 * Pops the oldest event after first pulling fresh device data. The return value is the full
	 * event length including the opcode, or 0 when nothing is pending (pOpCode then holds 0xFF and
	 * pDataLen 0) or when an oversized event was dropped.
	 */
	static int GetEventData(short[] pOpCode, long[] pTimeTick, int[] pDataLen, short[] pSerialData) {
		short[] pData;
		int s4EventLen;
		int s4EventBuffRdTrueInx;

		pDataLen[0] = 0;
		pOpCode[0] = (short) 0xFF;
		QueryEventBufferSize();
		{
			AcquireSemaphore(s_sempEventLock);
			s4EventLen = 0;
			s4EventBuffRdTrueInx = (s_s4EventBuffRdInx & ~0) % MAX_EVENT_BUFFCOUNT;

			if (s_s4EventBuffWrInx <= s_s4EventBuffRdInx) {
				s_sempEventLock.release();
				return 0;
			}
			pData = s_s1EventDataBuffer;
			pTimeTick[0] = s_lEventTimeBuffer[s4EventBuffRdTrueInx];
			pDataLen[0] = s_s4EventLenBuffer[s4EventBuffRdTrueInx];
			s4EventLen = pDataLen[0];
			if (s4EventLen - 1 > pSerialData.length) {
				// 超出接收缓冲区的帧直接丢弃
				pDataLen[0] = 0;
				s_s4EventBuffRdInx++;
				s_sempEventLock.release();
				return 0;
			}
			// Example: a 5-element event yields one opcode and 4 data elements.
			pDataLen[0] = pDataLen[0] - 1;

			if (s4EventLen > 0) {
				pOpCode[0] = pData[s4EventBuffRdTrueInx * MAX_EVENT_DATALEN];

			}
			if (s4EventLen > 1) {
				System.arraycopy(s_s1EventDataBuffer, s4EventBuffRdTrueInx * MAX_EVENT_DATALEN + 1, pSerialData, 0, s4EventLen - 1);
			}

			s_s4EventBuffRdInx++;
			s_sempEventLock.release();
			return s4EventLen;
		}
	}

	private static int GetRecvData(byte[] pDataBuff) {
		int nLen = 0;
		if (mKeyPdd != null) {
			nLen = mKeyPdd.GetRecvData(pDataBuff);
		}
		return nLen;
	}

	/**
	 * Monotonic milliseconds since boot, including deep sleep; every ring timestamp and every
	 * timeout here uses it.
	 */
	public static long GetTickCount() {
		return SystemClock.elapsedRealtime();
	}

	/**
	 * Reports false while no device is bound.
	 */
	private static boolean IsDisconnectOrError() {
		boolean bRet = false;
		if (mKeyPdd != null) {
			bRet = mKeyPdd.IsDisconnectOrError();
		}
		return bRet;
	}

	/**
	 * True from PKT_STAGE_DATA upward, which in this parser means the payload is fully copied and
	 * the CRC bytes are still pending.
	 */
	static boolean iAPSerialIsRecvingFrame() {
		return (s_nReceivePktStage >= PKT_STAGE_DATA);
	}

	static void PrintfHex2(short[] ups, int nLen) {
	}

	/**
	 * Pulls up to 4096 buffered device bytes, parses them so complete frames land in the ring, and
	 * returns the unread event count. GetEventData and ismNameAck call it only for the pull.
	 */
	static int QueryEventBufferSize() {
		int s4ALen, nDataLen = 0;
		nDataLen = GetRecvData(s_s1PddRecvData);

		SerialProcessProtocolData(s_s1PddRecvData, 0, nDataLen);
		s4ALen = 0;
		{
			AcquireSemaphore(s_sempEventLock);
			s4ALen = s_s4EventBuffWrInx - s_s4EventBuffRdInx;
			s_sempEventLock.release();
			return s4ALen;
		}
	}

	private static void ReleaseSemaphore(Semaphore semp) {
		semp.release();
	}

	/**
	 * Runs one APDU exchange and returns 0 once the full response is in pRecvData with its length
	 * in pnRecvLen[0]. It returns 0xE0601701 on disconnect, send failure, timeout or too many
	 * retransmissions, and 0xE0601702 on a malformed or contradictory reply. Each loop pass first
	 * decides whether to transmit, then consumes the queued events.
	 */
	static int SendApdu2(short[] pSendData, int dtLen, short[] pRecvData, int[] pnRecvLen) {

		short[] ps2OpCode = s_ps2OpCodeTmp;
		long[] plTime = s_plTimeTmp;
		int[] pnLen = s_pnRecvLenTmp;

		long lSendedTick = 0;
		boolean bHasSended = false;
		int nResendNum = 0;

		long lNow;

		boolean bWaiting = false; // 等待标志

		// Until the opcode variant is known, the exchange starts by probing with status requests.
		int s4R = STAGE_TESTCOMM;
		int nHadRecvedNum = 0;
		int nExpectLen = 0;
		long lStartTime = GetTickCount();
		long lLastTime = 0;
		int nLen;

		ClearEventBuffer();

		// Once learned, the variant alternates every exchange, so the flag is flipped and the APDU
		// is sent at once. Setting lSendedTick 50 s in the past makes the first transmit check
		// fire on the first pass.
		if (g_bGotKeyLastAPDUOP) {
			g_bKeyLastAPDUOP = !g_bKeyLastAPDUOP;
			s4R = STAGE_SEND;
			lSendedTick = lStartTime - SERIAL_TIMEOUT * 10;
		} else {
			ClearEventBuffer();
			lSendedTick = lStartTime - SERIAL_TIMEOUT * 10;
		}

		while (true) {
			if (IsDisconnectOrError()) {
				return 0xE0601701;
			}

			lNow = GetTickCount();
			// lStartTime is reset to each received event's timestamp, so this 15 s limit counts
			// silence rather than total duration.
			if (lNow - lStartTime >= (SERIAL_TIMEOUT * 3)) {
				return 0xE0601701;
			}
			// While probing, a status request goes out each second until any event arrives.
			if (STAGE_TESTCOMM == s4R && lNow - lSendedTick >= 1000) {
				// 测试通讯状态
				nLen = GeneratePacket((short) OP_REQUEST_STATUS, null, 0, s_s2SendBufferTmp, 0, s_s2SendBufferTmp.length);
				if (SerialSendData(s_s2SendBufferTmp, nLen) != 0) {
					return 0xE0601701;
				}
				lSendedTick = GetTickCount();
			} else if (bWaiting) {
				// 等待中
				if (lNow - lLastTime > SERIAL_BUSYTIME) {
					// After a busy report, retransmits stay suppressed until 1500 ms past the
					// event that caused it.
					bWaiting = false;
				}
			} else if ((lNow - lSendedTick >= SERIAL_TIMEOUT)) {
				// 重发
				if (nResendNum++ > SERIAL_MAXSENDTRY) {
					return 0xE0601701;
				}
				// nResendNum is post-incremented, so counts 0 through 10 pass: 11 retransmissions
				// are allowed and the 12th attempt fails.
				switch (s4R) {
				// Requests the next chunk as a big-endian two-byte offset and a two-byte length.
				// Example: nExpectLen 600 asks for offset 0 length 258, then 258/258, then 516/84.
				case STAGE_RECVLEN:
					nLen = nExpectLen - nHadRecvedNum;
					if (nLen > MAX_iAP_DATA_PKT) {
						nLen = MAX_iAP_DATA_PKT;
					}
					s_s2TmpBuffer[0] = (short) (nHadRecvedNum >> 8);
					s_s2TmpBuffer[1] = (short) (nHadRecvedNum & 0xFF);
					s_s2TmpBuffer[2] = (short) (nLen >> 8);
					s_s2TmpBuffer[3] = (short) (nLen & 0xFF);

					nLen = GeneratePacket((short) OP_REQUEST_RESPOND, s_s2TmpBuffer, 4, s_s2SendBufferTmp, 0, s_s2SendBufferTmp.length);

					if (SerialSendData(s_s2SendBufferTmp, nLen) != 0) {
						return 0xE0601701;
					}
					lSendedTick = GetTickCount();
					break;
				case STAGE_SEND:
					// After the APDU has gone out, a timeout only polls status; the OP_STATUS
					// handling decides whether to resend.
					if (bHasSended) {
						nLen = GeneratePacket((short) OP_REQUEST_STATUS, null, 0, s_s2SendBufferTmp, 0, s_s2SendBufferTmp.length);
					} else {
						nLen = GeneratePacket((short) ((g_bKeyLastAPDUOP) ? OP_SEND_APDU2 : OP_SEND_APDU), pSendData, dtLen, s_s2SendBufferTmp, 0, s_s2SendBufferTmp.length);
					}
					if (SerialSendData(s_s2SendBufferTmp, nLen) != 0) {
						return 0xE0601701;
					}
					bHasSended = true;
					lSendedTick = GetTickCount();
					break;
				case STAGE_NONE:
					nLen = GeneratePacket((short) OP_REQUEST_STATUS, null, 0, s_s2SendBufferTmp, 0, s_s2SendBufferTmp.length);
					if (SerialSendData(s_s2SendBufferTmp, nLen) != 0) {
						return 0xE0601701;
					}
					lSendedTick = GetTickCount();
					break;
				// For RECV and any other stage nothing is sent; the loop waits up to 50 times 10
				// ms for an event.
				default:
					String.format("nop@%d\r\n", GetTickCount());
					DebugLog.trace();
					for (int i = 0; i < 50; i++) {
						TryAcquireSemaphore(s_sempEvent, 10);
						if (QueryEventBufferSize() > 0) {
							break;
						}
					}
					break;
				}
			}

			// Sleeps up to 10 ms on the event semaphore only when nothing is queued, so the loop
			// does not spin.
			if (QueryEventBufferSize() > 0) {
				;
			} else {
				TryAcquireSemaphore(s_sempEvent, 10);
			}
			while (QueryEventBufferSize() > 0) {
				GetEventData(ps2OpCode, plTime, pnLen, s_s2RecvBufferTmp);
				short opCode = ps2OpCode[0];
				// 超时从最近一次事件起算
				lStartTime = plTime[0];
				nLen = pnLen[0];

				bWaiting = false;// 一次有效的返回要结束等待

				String.format("Recv event %X, %dB, %d @%d\r\n", opCode, nLen, lStartTime, GetTickCount());
				DebugLog.trace();
				// Any event proves the link and ends the probe.
				if (s4R == STAGE_TESTCOMM) {
					s4R = STAGE_NONE;
				}

				switch (opCode) {
				case OP_ACK:
					if (s4R == STAGE_SEND) {
						s4R = STAGE_RECV;
					}
					break;
				// Pulling lSendedTick back by SERIAL_TIMEOUT makes the transmit branch run on the
				// next pass, a device the method uses throughout.
				case OP_NAK:
					// 重新发送
					lSendedTick = GetTickCount() - SERIAL_TIMEOUT;
					break;
				case OP_BUSY:
					// 延迟重试
					bWaiting = true;
					// With nothing sent yet the device is told to cancel, and status polling
					// resumes after the wait.
					if (STAGE_NONE == s4R) {
						// 发送取消指令
						nLen = GeneratePacket((short) OP_CANCEL, null, 0, s_s2SendBufferTmp, 0, s_s2SendBufferTmp.length);
						if (SerialSendData(s_s2SendBufferTmp, nLen) != 0) {
							return 0xE0601702;
						}
						s4R = STAGE_NONE;
						lSendedTick = GetTickCount();
						lLastTime = lStartTime;

						break;
					} else {
						lLastTime = lStartTime;
						break;
					}
				case OP_STATUS:
					// A status reply must carry four bytes: byte 0 is the state (0 fails, 2
					// receiving, 1 and 3 allow sending), bytes 1 and 2 give the response length in
					// state 3, and byte 3 is compared with the send opcodes 0 and 8.
					if (nLen != 4)
						return 0xE0601702;

					if (s_s2RecvBufferTmp[0] == 0)
						return 0xE0601702;

					// On the first status after startup or a failure, byte 3 of 0 or 255 selects
					// OP_SEND_APDU2 for this exchange and 8 selects OP_SEND_APDU; any other value
					// fails.
					if (!g_bGotKeyLastAPDUOP) {
						if (s_s2RecvBufferTmp[3] == 0 || s_s2RecvBufferTmp[3] == 255) {
							g_bGotKeyLastAPDUOP = true;
							g_bKeyLastAPDUOP = true;
						} else if (s_s2RecvBufferTmp[3] == 8) {
							g_bGotKeyLastAPDUOP = true;
							g_bKeyLastAPDUOP = false;
						} else {
							return 0xE0601702;
						}
					} else {
						// Once learned, a byte 3 that disagrees with the chosen variant queues a
						// fresh send. Setting lSendedTick to SERIAL_TIMEOUT - 100 ms ago makes the
						// transmit branch fire about 100 ms later.
						if (g_bKeyLastAPDUOP != (s_s2RecvBufferTmp[3] == 8)) {
							s4R = STAGE_SEND;
							bHasSended = false;
							lSendedTick = GetTickCount() - SERIAL_TIMEOUT + 100; // 约0.1秒后再发送
							break;
						}
					}

					// With no APDU sent yet, a receiving device is cancelled, while idle or state
					// 3 both lead to sending.
					if (STAGE_NONE == s4R) {
						if (s_s2RecvBufferTmp[0] == 2) {// 接收中
							bWaiting = true;// 等待
							// 发送取消指令
							nLen = GeneratePacket((short) OP_CANCEL, null, 0, s_s2SendBufferTmp, 0, s_s2SendBufferTmp.length);
							if (SerialSendData(s_s2SendBufferTmp, nLen) != 0) {
								return 0xE0601702;
							}

							s4R = STAGE_NONE;
							lSendedTick = GetTickCount();
							lLastTime = lStartTime;

							break;
						}
						if (s_s2RecvBufferTmp[0] == 1) {// 空闲. 发送apdu
							s4R = STAGE_SEND;
							lSendedTick = GetTickCount() - SERIAL_TIMEOUT;
							break;
						}
						if (s_s2RecvBufferTmp[0] == 3) {
							s4R = STAGE_SEND;
							lSendedTick = GetTickCount() - SERIAL_TIMEOUT;
							break;// 发送指令
						}

					} else if (STAGE_SEND == s4R) {
						if (s_s2RecvBufferTmp[0] == 2) {// 接收中
							bWaiting = true;// 等待

							lLastTime = lStartTime;
							break;
						}

						if (s_s2RecvBufferTmp[0] == 1) {// 空闲
							// Idle after sending, with byte 3 not equal to the opcode just used,
							// so the APDU is sent again at once.
							if (s_s2RecvBufferTmp[3] != (g_bKeyLastAPDUOP ? 8 : 0)) {
								s4R = STAGE_SEND;
								bHasSended = false;
								lSendedTick = GetTickCount() - SERIAL_TIMEOUT;
							}
							break;
						}

						// The big-endian length in bytes 1 and 2 is then downloaded chunk by
						// chunk. Example: bytes 02 58 give nExpectLen 600.
						if (s_s2RecvBufferTmp[0] == 3) {
							s4R = STAGE_RECVLEN;
							nExpectLen = s_s2RecvBufferTmp[1] * 256 + s_s2RecvBufferTmp[2];
							if (nExpectLen > s_s2RecvBufferTmp.length) {
								return 0xE0601702;
							}
							nHadRecvedNum = 0;
							lSendedTick = GetTickCount() - SERIAL_TIMEOUT;

							break;// 发送指令
						}
					} else if (STAGE_RECV == s4R) {
						if (s_s2RecvBufferTmp[0] == 2) {// 接收中
							bWaiting = true;// 等待

							lLastTime = lStartTime;
							break;
						}
						if (s_s2RecvBufferTmp[0] == 3) {
							s4R = STAGE_RECVLEN;
							nExpectLen = s_s2RecvBufferTmp[1] * 256 + s_s2RecvBufferTmp[2];
							if (nExpectLen > s_s2RecvBufferTmp.length) {
								return 0xE0601702;
							}
							nHadRecvedNum = 0;
							lSendedTick = GetTickCount() - SERIAL_TIMEOUT;

							break;// 发送指令
						}
					}
					break;
				// The whole response came in one frame; it is taken only after an ACK or during a
				// chunked download, and it ends the exchange.
				case OP_SHORT_RESPOND:// 一个数据包
					if (nLen < 2)
						return 0xE0601702;
					if (nLen > pRecvData.length)
						return 0xE0601702;
					if (STAGE_RECV == s4R || STAGE_RECVLEN == s4R) {
						System.arraycopy(s_s2RecvBufferTmp, 0, pRecvData, 0, nLen);
						pnRecvLen[0] = nLen;
						s4R = STAGE_RECVFINISH;
					}
					break;
				case OP_RESPOND:// 相对长的数据包
					if (nLen <= 0) {
						return 0xE0601702;
					}
					if (STAGE_RECVLEN == s4R) {
						// Each chunk is appended at the running offset; overrunning the announced
						// length or the caller's buffer fails.
						if (nHadRecvedNum + nLen > nExpectLen || nHadRecvedNum + nLen > pRecvData.length) {
							return 0xE0601702;
						}
						System.arraycopy(s_s2RecvBufferTmp, 0, pRecvData, nHadRecvedNum, nLen);
						nHadRecvedNum += nLen;
						if (nHadRecvedNum == nExpectLen) {
							pnRecvLen[0] = nExpectLen;
							s4R = STAGE_RECVFINISH;

							break;
						} else {
							// resend
							nResendNum = 0;
							// A chunk arrived, so the retry count restarts and the next chunk
							// request goes out on the next pass.
							lSendedTick = GetTickCount() - SERIAL_TIMEOUT;
						}
					}
					break;
				case OP_VERSION:
					// A version reply during probing moves to NONE and triggers an immediate
					// status request.
					if ((s4R == STAGE_TESTCOMM) || (s4R == STAGE_NONE)) {
						s4R = STAGE_NONE;
						lSendedTick = GetTickCount() - SERIAL_TIMEOUT;
					}
					break;
				default:
					break;
				}
				// Draining stops once the response is complete; later events stay queued until the
				// next call clears them.
				if (s4R >= STAGE_RECVFINISH)
					break;
			}
			if (s4R >= STAGE_RECVFINISH) {
				break;
			}
		}

		if (s4R >= STAGE_RECVFINISH)
			return 0;
		else
			return 0xE0601701;
	}

	private static boolean SendData(byte[] sendBuffer, int nBufferLen) {
		boolean bRet = false;
		if (mKeyPdd != null) {
			bRet = mKeyPdd.SendData(sendBuffer, nBufferLen);
		}
		return bRet;
	}

	/**
	 * Masks each signed byte to 0..255 so the parser's comparisons with 0xff and 0xaa can match; a
	 * raw byte -1 would never equal 0xff. nLen must not exceed 8192, the scratch array's size.
	 */
	public static void SerialProcessProtocolData(byte[] pData, int nStart, int nLen) {
		short[] pSerialDataTmp = s_s2SerialBufferTmp;
		for (int i = 0; i < nLen; i++) {
			pSerialDataTmp[i] = (short) (((int) pData[nStart + i]) & 0xFF);
		}

		SerialProcessProtocolData(pSerialDataTmp, nLen);
	}

	/**
	 * Byte-driven frame parser. It hunts for FF then AA, stores the length and its inverse, and
	 * rejects the frame unless both inverses match. It then copies length - 2 payload elements in
	 * bulk and takes the two CRC bytes. A frame whose CRC over everything after the header is 0 is
	 * queued as one event of opcode plus data; any failure resumes hunting at the next byte.
	 */
	static void SerialProcessProtocolData(short[] pData, int nLen) {
		int nRecvPos = 0;
		short uc;
		int nTmp;

		while (true) {
			if (nRecvPos >= nLen) {
				break;
			}

			uc = pData[nRecvPos];

			switch (s_nReceivePktStage) {
			case PKT_STAGE_NONE:
				// Skips noise up to and including the first 0xff.
				while (nRecvPos < nLen) {
					if (pData[nRecvPos] == 0xff) {
						nRecvPos++;
						s_nReceivePktStage = PKT_STAGE_FF;
						break;
					}
					nRecvPos++;
				}
				break;
			case PKT_STAGE_FF:
				if (uc == 0xaa) {
					s_nReceivePktStage = PKT_STAGE_55;
				} else if (uc == 0xff) {
					s_nReceivePktStage = PKT_STAGE_FF;
				} else {
					s_nReceivePktStage = PKT_STAGE_NONE;
				}
				nRecvPos++;
				break;
			case PKT_STAGE_55:
				s_s2SerialBuffer[0] = uc;
				s_nReceivePktStage = PKT_STAGE_LH;
				nRecvPos++;
				break;
			case PKT_STAGE_LH:
				s_s2SerialBuffer[1] = uc;
				s_nReceivePktStage = PKT_STAGE_LL;
				nRecvPos++;
				break;
			case PKT_STAGE_LL:
				s_s2SerialBuffer[2] = uc;
				s_nReceivePktStage = PKT_STAGE_LH_INVERSE;
				nRecvPos++;
				break;
			case PKT_STAGE_LH_INVERSE:
				s_s2SerialBuffer[3] = uc;
				if ((s_s2SerialBuffer[0] != ((~s_s2SerialBuffer[2]) & 0xff)) || (s_s2SerialBuffer[1] != ((~s_s2SerialBuffer[3]) & 0xff))) {
					s_nReceivePktStage = PKT_STAGE_NONE;
					nRecvPos++;
					break;
				}
				nRecvPos++;
				// Example: length bytes 00 03 give 3; minus the two CRC bytes, that leaves a
				// 1-element payload, the opcode alone.
				s_s4FrameDataLen = (long) s_s2SerialBuffer[0] * 256 + (long) s_s2SerialBuffer[1];

				// A shorter length could not hold an opcode plus the CRC.
				if (s_s4FrameDataLen < 3) {
					s_nReceivePktStage = PKT_STAGE_NONE;
					break;
				}

				// the length includes the two CRC bytes
				s_s4FrameDataLen -= 2;
				// The payload must fit the 8192-element buffer together with the four length bytes
				// and two CRC bytes.
				if (s_s4FrameDataLen > (MAX_EVENT_DATALEN - 9)) {
					s_nReceivePktStage = PKT_STAGE_NONE;
					break;
				}
				s_s4CurBufferLen = 4;
				s_nReceivePktStage = PKT_STAGE_LL_INVERSE;
				break;
			case PKT_STAGE_LL_INVERSE:
				// Copies as much payload as this call holds; the rest continues on a later call
				// from s_s4CurBufferLen.
				nTmp = min(nLen - nRecvPos, (int) (s_s4FrameDataLen + 4 - s_s4CurBufferLen));
				System.arraycopy(pData, nRecvPos, s_s2SerialBuffer, (int) s_s4CurBufferLen, nTmp);
				nRecvPos += nTmp;
				s_s4CurBufferLen += nTmp;
				if (s_s4CurBufferLen == (s_s4FrameDataLen + 4)) {
					s_nReceivePktStage = PKT_STAGE_DATA;
				}
				break;
			case PKT_STAGE_DATA:
				s_s2SerialBuffer[(int) (s_s4FrameDataLen + 4)] = uc;
				s_nReceivePktStage = PKT_STAGE_CRCH;
				nRecvPos++;
				break;
			case PKT_STAGE_CRCH:
				s_s2SerialBuffer[(int) (s_s4FrameDataLen + 4 + 1)] = uc;

				// The CRC over length bytes, payload and received CRC is 0 for an intact frame;
				// any other frame is dropped without notice.
				nTmp = CRC16l(s_s2SerialBuffer, 0, (int) (s_s4FrameDataLen + 4 + 2));
				if (nTmp == 0) {
					WriteEventData(s_s2SerialBuffer, 4, (int) s_s4FrameDataLen);
				}
				s_nReceivePktStage = PKT_STAGE_NONE;
				nRecvPos++;
				break;
			default:
				s_nReceivePktStage = PKT_STAGE_NONE;
				nRecvPos++;
				break;
			}
		}

	}

	/**
	 * Narrows each 0..255 short back to a byte; returns -1 when the device rejects the write or
	 * none is bound.
	 */
	private static int SerialSendData(short[] pData, int nLen) {
		int i;
		for (i = 0; i < nLen; i++) {
			s_s1SerialSendBufferTmp[i] = (byte) pData[i];
		}
		if (!SendData(s_s1SerialSendBufferTmp, nLen)) {
			return -1;
		}

		return 0;
	}

	private static boolean TryAcquireSemaphore(Semaphore semp) {
		return semp.tryAcquire();
	}

	/**
	 * Waits up to timeOut ms; returns false on timeout or interrupt.
	 */
	private static boolean TryAcquireSemaphore(Semaphore semp, int timeOut) {
		boolean blRet = false;
		try {
			blRet = semp.tryAcquire(timeOut, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return blRet;
	}

	/**
	 * Queues one event with its arrival time. When the ring would reach 16 unread events the read
	 * index moves forward, dropping the oldest, so at most 15 stay pending. Example: with read 0
	 * and write 15, writing slot 15 gives write 16 and read 1. The event permit is released after
	 * the lock, so a waiter in SendApdu2 wakes.
	 */
	static int WriteEventData(short[] pData, int nStart, int nLen) {
		int s4EventBuffWrInx = s_s4EventBuffWrInx;
		int s4EventBuffWrTrueInx = (s4EventBuffWrInx & ~0) % MAX_EVENT_BUFFCOUNT;
		AcquireSemaphore(s_sempEventLock);

		if (nLen > 0) {
			if (pData[nStart] == 0x90) {
				mNameAck = true;
			}
		}
		long lTime = GetTickCount();
		s_lEventTimeBuffer[s4EventBuffWrTrueInx] = lTime;
		s_s4EventLenBuffer[s4EventBuffWrTrueInx] = nLen;
		System.arraycopy(pData, nStart, s_s1EventDataBuffer, s4EventBuffWrTrueInx * MAX_EVENT_DATALEN, nLen);
		s_s4EventBuffWrInx++;
		if (s_s4EventBuffWrInx - s_s4EventBuffRdInx >= MAX_EVENT_BUFFCOUNT) {
			s_s4EventBuffRdInx++;
		}

		s_sempEventLock.release();
		s_sempEvent.release();
		return nLen;
	}

	/**
	 * Pulls pending device data first, so a frame that has just arrived can set the flag.
	 */
	public static boolean ismNameAck() {
		QueryEventBufferSize();
		return mNameAck;
	}

	public static void setmNameAck(boolean mNameAck) {
		EsSerial.mNameAck = mNameAck;
	}

	static int min(int num1, int num2) {
		return num1 > num2 ? num2 : num1;
	}

	static int max(int num1, int num2) {
		return num1 < num2 ? num2 : num1;
	}

	final static int STAGE_TESTCOMM = 0;// 先测试协议。得到key之前不断去接收和发送
	final static int STAGE_NONE = 1; // 初始化
	final static int STAGE_SEND = 2;
	final static int STAGE_RECV = 3;// 接收头
	final static int STAGE_RECVLEN = 4;// 接收长数据
	final static int STAGE_RECVFINISH = 5;// 接收完成
	final static int STAGE_CONFIRMACK = 6;
	final static int STAGE_DONE = 7;

	static final int RESET_COS_CMD = 0xA4;

	/**
	 * Converts bytes to unsigned shorts, runs SendApdu2 and copies the response back; synchronized
	 * keeps two sendApdu calls off the shared static buffers at once. Returns 0, a SendApdu2 code,
	 * or 0xE0601503 when ucRetAPDUData is shorter than the response. If there is enough room but
	 * either array is null, nothing is copied and 0 is returned.
	 */
	public static synchronized int sendApdu(byte[] apdu, int nAPDULen, byte[] ucRetAPDUData, int[] pnRetAPDUDataLen) {
		int[] pnRecvLen = new int[1];
		pnRecvLen[0] = s_s2RecvTmp.length;

		int nRet;
		// 下发的长度为零时，用于复位卡
		if (nAPDULen != 0) {
			for (int i = 0; i < nAPDULen; i++) {
				s_s2SendTmp[i] = (short) (((int) (apdu[i])) & 0xFF);
			}
			nRet = SendApdu2(s_s2SendTmp, nAPDULen, s_s2RecvTmp, pnRecvLen);
		} else {
			s_s2SendTmp[0] = RESET_COS_CMD;
			nRet = SendApdu2(s_s2SendTmp, 1, s_s2RecvTmp, pnRecvLen);
		}
		// 通讯错，下次重新获取指令类型
		if (nRet != 0) {
			g_bGotKeyLastAPDUOP = false;
		}
		// 下发成功
		else {
			if (ucRetAPDUData != null && pnRetAPDUDataLen != null && ucRetAPDUData.length >= pnRecvLen[0]) {
				pnRetAPDUDataLen[0] = pnRecvLen[0];
				for (int i = 0; i < pnRecvLen[0]; i++) {
					ucRetAPDUData[i] = (byte) (((s_s2RecvTmp[i]) & 0xFF));
				}
			} else if (ucRetAPDUData != null && ucRetAPDUData.length < pnRecvLen[0]) {
				nRet = 0xE0601503;
			}
		}
		return nRet;
	}
}
