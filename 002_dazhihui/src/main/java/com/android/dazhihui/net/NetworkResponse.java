package com.android.dazhihui.net;

import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradePacketItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The answer to one NetworkRequest. For quote packets the body is split into its reply packets
 * (type u16, length u32, body), which getData(type) hands out; for a URL request getData() is the
 * page as it came. The answer to a trade request is the reply packet of its channel, read by
 * getTradePackets (or getPacketItems for a service request).
 */
public class NetworkResponse {
	private final NetworkRequest request;
	private final byte[] data;
	private final Map<Integer, byte[]> packets = new HashMap<Integer, byte[]>();

	public NetworkResponse(NetworkRequest request, byte[] data) {
		this.request = request;
		this.data = data;
		if (request.getUrl() == null && data != null) {
			int pos = 0;
			while (pos + 6 <= data.length) {
				int type = ((data[pos] & 0xff) << 8) | (data[pos + 1] & 0xff);
				int length = ((data[pos + 2] & 0xff) << 24) | ((data[pos + 3] & 0xff) << 16)
						| ((data[pos + 4] & 0xff) << 8) | (data[pos + 5] & 0xff);
				pos += 6;
				if (length < 0 || length > data.length - pos)
					break;
				byte[] body = new byte[length];
				System.arraycopy(data, pos, body, 0, length);
				// the first reply of a type wins
				if (!packets.containsKey(type))
					packets.put(type, body);
				pos += length;
			}
		}
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * The body of the reply packet of this type, or null when the answer holds none.
	 */
	public byte[] getData(int type) {
		return packets.get(type);
	}

	public byte[] getPacketData(int type) {
		return getData(type);
	}

	public int getRequestId() {
		return request.getRequestId();
	}

	public int getRequestType() {
		return getRequestId();
	}

	public int getId() {
		return getRequestId();
	}

	public int getType() {
		return getRequestId();
	}

	public int getTag() {
		return request.getTag();
	}

	/**
	 * The trade packet of the answer to a trade request, or null when the answer holds none (or
	 * one that is not of the current session).
	 */
	public TradePacket[] getTradePackets() {
		TradePacket packet = TradePacket.decode(getData(request.getChannel()));
		return packet == null ? null : new TradePacket[] { packet };
	}

	public TradePacket[] getPackets() {
		return getTradePackets();
	}

	/** The items of the answer to a service request, or null. */
	public TradePacketItem[] getPacketItems() {
		return TradePacketItem.parse(getData(request.getChannel()));
	}

	/** The number the trade request was sent with. */
	public int getRequestCode() {
		return getRequestId();
	}

	public int getResultCode() {
		return getRequestId();
	}

	public int getErrorCode() {
		return getRequestId();
	}
}
