package com.android.dazhihui.net;

import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradePacketItem;

import java.io.ByteArrayOutputStream;

/**
 * One exchange with a server: either quote packets, sent together in one POST to the quote server
 * (NetConfig.serverAddress), or a URL that is fetched as it is. The packets are encoded when the
 * request is built, so the caller may release them right after. Trade packets and service items
 * go to the trade server (NetConfig.tradeServerAddress) as one packet of their channel (20000 key
 * exchange, 21000 trade, 1902/1904 services); the number sendRequest gives such a request is its
 * request id.
 */
public class NetworkRequest {
	private byte[] content;
	private String url;
	private int requestId;
	private int screenId;
	private int tag;
	private int channel;

	public NetworkRequest(RequestPacket packet) {
		this(new RequestPacket[] { packet }, 0);
	}

	public NetworkRequest(RequestPacket packet, int screenId) {
		this(new RequestPacket[] { packet }, screenId);
	}

	public NetworkRequest(RequestPacket[] packets, int screenId) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < packets.length; i++) {
			if (packets[i] != null) {
				byte[] bytes = packets[i].encode();
				out.write(bytes, 0, bytes.length);
			}
		}
		this.content = out.toByteArray();
		this.screenId = screenId;
	}

	public NetworkRequest(TradePacket[] packets, int channel, int screenId) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < packets.length; i++) {
			if (packets[i] != null) {
				byte[] bytes = packets[i].encode();
				out.write(bytes, 0, bytes.length);
			}
		}
		RequestPacket packet = new RequestPacket(channel);
		packet.writeBytes(out.toByteArray());
		this.content = packet.encode();
		this.channel = channel;
		this.screenId = screenId;
	}

	public NetworkRequest(TradePacketItem[] items, int channel, int screenId) {
		RequestPacket packet = new RequestPacket(channel);
		packet.writeBytes(TradePacketItem.encodeAll(items));
		this.content = packet.encode();
		this.channel = channel;
		this.screenId = screenId;
	}

	/**
	 * A URL request; requestId comes back on the response (getRequestId/getId).
	 */
	public NetworkRequest(String url, int requestId, int screenId) {
		this.url = url;
		this.requestId = requestId;
		this.screenId = screenId;
	}

	/**
	 * The HTTP request that carries this one: a POST of the packets to the quote server (type 0)
	 * or a GET of the URL (type 3), with this request attached for the answer.
	 */
	Request toHttpRequest() {
		Request httpRequest = new Request();
		if (url != null) {
			httpRequest.setRequestType(3);
			httpRequest.setUrl(url);
		} else if (channel != 0) {
			httpRequest.setRequestType(2);
			httpRequest.setContent(content);
		} else {
			httpRequest.setRequestType(0);
			httpRequest.setContent(content);
		}
		httpRequest.setAttachment(this);
		return httpRequest;
	}

	public String getUrl() {
		return url;
	}

	public int getScreenId() {
		return screenId;
	}

	public int getRequestId() {
		return channel != 0 ? tag : requestId;
	}

	/** The channel of a trade request, 0 for the others. */
	public int getChannel() {
		return channel;
	}

	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}

	public void setRequestType(int requestType) {
		setRequestId(requestType);
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
}
