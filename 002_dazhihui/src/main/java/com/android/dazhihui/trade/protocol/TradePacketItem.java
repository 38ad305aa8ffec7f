package com.android.dazhihui.trade.protocol;

/**
 * One item of a service request or answer (1902 sync codes, 1903 service info): its id and its
 * bytes. On the wire: id (u16), length (u32), bytes.
 */
public class TradePacketItem {
	private final int id;
	private final byte[] data;

	public TradePacketItem(int id, byte[] data) {
		this.id = id;
		this.data = data == null ? new byte[0] : data;
	}

	public int getId() {
		return id;
	}

	public byte[] getData() {
		return data;
	}

	byte[] encode() {
		byte[] item = new byte[6 + data.length];
		item[0] = (byte) (id >>> 8);
		item[1] = (byte) id;
		item[2] = (byte) (data.length >>> 24);
		item[3] = (byte) (data.length >>> 16);
		item[4] = (byte) (data.length >>> 8);
		item[5] = (byte) data.length;
		System.arraycopy(data, 0, item, 6, data.length);
		return item;
	}

	/**
	 * The items of one channel body, or null when it is missing or holds none.
	 */
	public static TradePacketItem[] parse(byte[] body) {
		if (body == null)
			return null;
		java.util.Vector items = new java.util.Vector();
		int pos = 0;
		while (pos + 6 <= body.length) {
			int id = ((body[pos] & 0xff) << 8) | (body[pos + 1] & 0xff);
			int length = ((body[pos + 2] & 0xff) << 24) | ((body[pos + 3] & 0xff) << 16)
					| ((body[pos + 4] & 0xff) << 8) | (body[pos + 5] & 0xff);
			pos += 6;
			if (length < 0 || length > body.length - pos)
				break;
			byte[] data = new byte[length];
			System.arraycopy(body, pos, data, 0, length);
			items.addElement(new TradePacketItem(id, data));
			pos += length;
		}
		if (items.size() == 0)
			return null;
		TradePacketItem[] result = new TradePacketItem[items.size()];
		items.copyInto(result);
		return result;
	}

	/**
	 * The items one after the other, as a channel body.
	 */
	public static byte[] encodeAll(TradePacketItem[] items) {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				byte[] bytes = items[i].encode();
				out.write(bytes, 0, bytes.length);
			}
		}
		return out.toByteArray();
	}
}
