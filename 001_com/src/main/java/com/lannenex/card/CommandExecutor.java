/*
 * Exchanges hex-coded APDUs with a card through the AicDriver audio reader and returns the final
 * status word as an int. sendHex clears ResponseBuffer.lastText and adds a trailing 00 Le byte
 * before calling transceiveWithRetry. That method follows 61xx with GET RESPONSE and 6Cxx with a
 * resend, leaving the response text in lastText. transmit skips all of this and returns readStatus
 * directly.
 */
package com.lannenex.card;

import android.util.Log;
import app.audio.AicDriver;

public final class CommandExecutor {
	protected AicDriver reader;

	public CommandExecutor(AicDriver reader) {
		this.reader = reader;
	}

	private int transceiveWithRetry(byte[] cmd) {
		int transceiveResult;
		// exchangeFrame writes the reply into this buffer and returns its length, and only that
		// many bytes are copied out.
		byte[] sendBuffer = new byte[512];
		byte[] response = null;
		int sendBufferLengthByte = cmd.length;
		if (AicDriver.isHeadsetPlugged()) {
			transceiveResult = this.reader.exchangeFrame(sendBuffer, cmd, sendBufferLengthByte);
			if (transceiveResult > 0) {
				response = new byte[transceiveResult];
				for (int i = 0; i < transceiveResult; i += 1) {
					response[i] = sendBuffer[i];
				}
			} else {
				Log.i("ac", "send err " + transceiveResult);
			}
		} else {
			Log.i("ac", "ac can't find");
		}
		sendBufferLengthByte = response != null ? response.length : 0;
		// A missing reader, a send error or a reply of fewer than two bytes each yield 28416
		// (0x6F00).
		if (sendBufferLengthByte < 2) {
			transceiveResult = 28416;
		} else {
			// status word from the last two bytes of the response
			transceiveResult = ((response[sendBufferLengthByte - 2] & 255) * 256)
					+ (response[sendBufferLengthByte - 1] & 255);
			byte[] getResponseApdu;
			// E.g. SW 0x6110 is 24848, and 24848/256 is 97, so 00 C0 00 00 10 is sent to fetch 16
			// bytes.
			if (transceiveResult / 256 == 97) {
				// 0x61xx: more data available, fetch it with GET RESPONSE
				getResponseApdu = new byte[]{0, (byte) -64, 0, 0, (byte) (transceiveResult % 256)};
				transceiveResult = transceiveWithRetry(getResponseApdu);
			} else if (transceiveResult / 256 == 108) {
				// 0x6Cxx: wrong length, resend with the expected length
				cmd[cmd.length - 1] = (byte) (transceiveResult % 256);
				transceiveResult = transceiveWithRetry(cmd);
			} else if (transceiveResult == 25360) {
				cmd[3] = (byte) 1;
				transceiveResult = transceiveWithRetry(cmd);
				StringBuilder append = new StringBuilder(String.valueOf(ResponseBuffer.lastText)).append(HexUtil.toHex(
						response, sendBufferLengthByte - 2));
				ResponseBuffer.lastText = append.toString();
			} else if (transceiveResult == 0) {
				transceiveResult |= 65535;
			} else {
				ResponseBuffer.lastText = HexUtil.asciiText(HexUtil.subBytes(response, 0, sendBufferLengthByte - 2));
			}
		}
		return transceiveResult;
	}

	public final int sendHex(String hex) {
		// lastText is reset here because the 0x6310 branch appends to whatever it already holds.
		ResponseBuffer.lastText = "";
		byte[] apdu = HexUtil.fromHex(new StringBuilder(String.valueOf(hex.replaceAll(" ", ""))).append("00")
				.toString());
		return transceiveWithRetry(apdu);
	}

	public final int transmit(byte[] apdu) {
		return this.reader.readStatus(apdu);
	}
}
