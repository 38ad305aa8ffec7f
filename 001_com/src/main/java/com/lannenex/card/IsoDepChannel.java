/*
 * Wraps an Android IsoDep tag for APDU exchange and keeps the tag ID read at construction. connect
 * must succeed before transceive, sendHex or buildReadCommand reach the card, and close ends the
 * session. sendHex and sendWithRetry mirror CommandExecutor's status-word handling but write
 * ApduResponse.lastText instead.
 */
package com.lannenex.card;

import android.nfc.tech.IsoDep;
import android.util.Log;

public final class IsoDepChannel {
	private final IsoDep tag;
	private RawResponse uid;

	public IsoDepChannel(IsoDep tag) {
		this.tag = tag;
		this.uid = new RawResponse(tag.getTag().getId());
	}

	private int sendWithRetry(byte[] cmd) {
		int transceiveResult;
		// transceive never throws: a failure returns the bytes 6F 00, which fall to the last
		// branch and yield 28416.
		byte[] response = transceive(cmd);
		int sendBufferLengthByte = response.length;
		if (sendBufferLengthByte < 2) {
			transceiveResult = 28416;
		} else {
			// status word from the last two bytes of the response
			transceiveResult = ((response[sendBufferLengthByte - 2] & 255) * 256)
					+ (response[sendBufferLengthByte - 1] & 255);
			byte[] getResponseApdu;
			if (transceiveResult / 256 == 97) {
				// 0x61xx: more data available, fetch it with GET RESPONSE
				getResponseApdu = new byte[]{0, (byte) -64, 0, 0, (byte) (transceiveResult % 256)};
				transceiveResult = sendWithRetry(getResponseApdu);
			} else if (transceiveResult / 256 == 108) {
				// 0x6Cxx: wrong length, resend with the expected length
				cmd[cmd.length - 1] = (byte) (transceiveResult % 256);
				// cmd is changed in place, so the caller's array keeps the corrected Le byte.
				transceiveResult = sendWithRetry(cmd);
			} else if (transceiveResult == 25360) {
				cmd[3] = (byte) 1;
				transceiveResult = sendWithRetry(cmd);
				StringBuilder append = new StringBuilder(String.valueOf(ApduResponse.lastText)).append(HexUtil.toHex(
						response, sendBufferLengthByte - 2));
				ApduResponse.lastText = append.toString();
			} else if (transceiveResult == 0) {
				transceiveResult |= 65535;
			} else {
				ApduResponse.lastText = HexUtil.asciiText(HexUtil.subBytes(response, 0, sendBufferLengthByte - 2));
			}
		}
		return transceiveResult;
	}

	public final int sendHex(String hex) {
		ApduResponse.lastText = "";
		byte[] apdu = HexUtil.fromHex(new StringBuilder(String.valueOf(hex.replaceAll(" ", ""))).append("00")
				.toString());
		return sendWithRetry(apdu);
	}

	/**
	 * Builds READ RECORD 00 B2, with P1 as the record number and P2 as fileId shifted left by
	 * three and ORed with 4. E.g. fileId 1 and record 2 give 00 B2 02 0C 00.
	 */
	public final StatusResponse buildReadCommand(int fileId, int recordNumber) {
		return new StatusResponse(transceive(new byte[]{0, (byte) -78, (byte) recordNumber, (byte) ((fileId << 3)
				| 4), 0}));
	}

	/**
	 * Connection exceptions are logged and reported as false rather than thrown.
	 */
	public final boolean connect() {
		try {
			this.tag.connect();
			return true;
		} catch (Exception e) {
			Log.e("nfc", this.tag.toString(), e);
			return false;
		}
	}

	public final byte[] transceive(byte[] cmdAPDU) {
		try {
			return this.tag.transceive(cmdAPDU);
		} catch (Exception e) {
			Log.e("nfc", Integer.toString(cmdAPDU.length), e);
			return StatusResponse.FAILURE_STATUS;
		}
	}

	/**
	 * Close errors are logged and swallowed.
	 */
	public final void close() {
		try {
			this.tag.close();
		} catch (Exception e) {
			Log.e("nfc", this.tag.toString(), e);
		}
	}
}
