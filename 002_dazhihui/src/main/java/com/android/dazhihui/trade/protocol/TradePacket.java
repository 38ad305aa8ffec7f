package com.android.dazhihui.trade.protocol;

import java.security.SecureRandom;
import java.util.Arrays;

/**
 * One packet of the trade channel. On the wire: type (u16), session id (u32), body. A packet of the
 * key exchange (channel 20000) has its own type (13) and travels as it is; a trade packet (channel
 * 21000, type 0) carries the text of a TradeRequest, which is encrypted with ByteUtil.decrypt under
 * the session key once the key exchange has set one (session id not 0). Answers come back in the
 * same form under the same session.
 */
public class TradePacket {
	private static byte[] sessionKey;
	private static int sessionId;
	private static int requestId;
	private static final SecureRandom random = new SecureRandom();

	private final int type;
	private final byte[] data;

	/** A trade packet with the text of a request. */
	public TradePacket(byte[] data) {
		this(0, data);
	}

	public TradePacket(int type, byte[] data) {
		this.type = type;
		this.data = data == null ? new byte[0] : data;
	}

	public byte[] getData() {
		return data;
	}

	public byte[] getBody() {
		return data;
	}

	/**
	 * The packet as it is sent: a trade packet is encrypted under the session key of this moment.
	 */
	public byte[] encode() {
		int id = 0;
		byte[] body = data;
		if (type == 0 && sessionKey != null) {
			id = sessionId;
			body = ByteUtil.decrypt(data, sessionKey);
		}
		byte[] packet = new byte[6 + body.length];
		packet[0] = (byte) (type >>> 8);
		packet[1] = (byte) type;
		packet[2] = (byte) (id >>> 24);
		packet[3] = (byte) (id >>> 16);
		packet[4] = (byte) (id >>> 8);
		packet[5] = (byte) id;
		System.arraycopy(body, 0, packet, 6, body.length);
		return packet;
	}

	/**
	 * The packet in a channel body of an answer, decrypted when it came under the current session;
	 * null when the body is missing or too short.
	 */
	public static TradePacket decode(byte[] packet) {
		if (packet == null || packet.length < 6)
			return null;
		int type = ((packet[0] & 0xff) << 8) | (packet[1] & 0xff);
		int id = ((packet[2] & 0xff) << 24) | ((packet[3] & 0xff) << 16) | ((packet[4] & 0xff) << 8)
				| (packet[5] & 0xff);
		byte[] body = new byte[packet.length - 6];
		System.arraycopy(packet, 6, body, 0, body.length);
		if (id != 0) {
			if (sessionKey == null || id != sessionId)
				return null;
			body = ByteUtil.decrypt(body, sessionKey);
		}
		return new TradePacket(type, body);
	}

	// ---- the session key, set by the key exchange ----

	public static void setSessionKey(byte[] key, int id) {
		sessionKey = key;
		sessionId = id;
	}

	public static void setCipherKey(byte[] key, int id) {
		setSessionKey(key, id);
	}

	public static void applyKey(byte[] key, int id) {
		setSessionKey(key, id);
	}

	/** Forgets the session key; packets travel as they are again. */
	public static void clearKey() {
		sessionKey = null;
		sessionId = 0;
	}

	// ---- helpers of the key exchange ----

	public static byte[] randomBytes(int length) {
		byte[] bytes = new byte[length];
		random.nextBytes(bytes);
		return bytes;
	}

	/**
	 * The UTF-8 bytes of text in a field of length bytes, cut or filled up with zeros; null gives
	 * zeros.
	 */
	public static byte[] padString(String text, int length) {
		byte[] field = new byte[length];
		if (text != null) {
			byte[] bytes = ResponseReader.toBytes(text);
			System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, length));
		}
		return field;
	}

	public static synchronized int nextRequestId() {
		return ++requestId;
	}

	public static boolean bytesEqual(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	public static boolean equalBytes(byte[] a, byte[] b) {
		return bytesEqual(a, b);
	}

	public static boolean matches(byte[] a, byte[] b) {
		return bytesEqual(a, b);
	}
}
