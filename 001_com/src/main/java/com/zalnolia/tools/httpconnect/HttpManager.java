/*
 * Sends the app's HTTP requests over HttpURLConnection and returns each response body as a String
 * or, for octet-stream responses, as raw bytes. A request gets the app and platform query
 * parameters, default headers, the shared cookie, optional Basic credentials and an HMAC-SHA1
 * signature of its body, and then any headers queued through setRequestProperty or passed in a
 * map. If the first reply is WML and WML was not asked for, the request is sent one more time.
 * Gzip-encoded bodies are unpacked, and an error document in the body is raised as an exception.
 * Cookie, app and platform names, serial counter and upgrade flag are static and shared by every
 * instance, and APPNAME and OPLATFORM must be set before any request goes out. A separate gzip and
 * DEFLATE decoder keeps its bit position in static fields, so one inflation must finish before the
 * next one starts.
 */
package com.zalnolia.tools.httpconnect;

import android.app.Activity;
import android.os.Environment;

import com.zalnolia.tools.R;
import com.zalnolia.tools.clienthello.ClientHello;
import com.zalnolia.tools.crypto.Base64;
import com.zalnolia.tools.crypto.HMac;
import com.zalnolia.tools.ui.BaseView;
import com.zalnolia.tools.utils.NewOffLineDateCache;
import com.zalnolia.tools.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public class HttpManager {

	public static final String MIME_ARC = "application/octet-stream";
	public static final String MIME_JSON = "application/json";

	public static final String POST = "POST";
	public static final String GET = "GET";
	public static final char MATCH = '"';

	public static boolean isTimeout;
	/**
	 * Shared by all instances and sent on every request as both X-Emp-Cookie and Cookie. Null
	 * means neither header is set. setCookie writes it.
	 */
	public static String COOKIE;
	public static String OPLATFORM;
	/**
	 * APPNAME and OPLATFORM are appended to every URL by addHead. String.concat throws
	 * NullPointerException on a null argument, so both must be set before the first send.
	 */
	public static String APPNAME;
	/**
	 * Holds the connection most recently opened by connect or getOpenedConnection. cancel() and
	 * the finally blocks disconnect it, and each retry replaces it.
	 */
	public HttpURLConnection hc_;
	/**
	 * Method used by the header-map sendPostRequest and by sendPostRequestWML. It starts as POST
	 * and is switched by setGetType and setPostType.
	 */
	private String httpconnectType_ = POST;
	private Activity activity_;
	/**
	 * headName_ and headValue_ are parallel: the header at position i in one matches the value at
	 * position i in the other. setRequestProperty pushes to both, so they keep the same size.
	 */
	private Stack headName_; // 存http Request 头 对应 name
	private Stack headValue_; // 存http Request 头 对应 value
	// 为 true 时不跳过 WML 类型的响应
	boolean isGetWML_ = false;
	/**
	 * Set right after the response code is read, before the 200 check, so it also keeps failing
	 * codes.
	 */
	public int responseCode_;

	/**
	 * Set to true whenever getOpenedConnection obtains a connection object. Nothing in this class
	 * sets it back to false.
	 */
	public boolean isReachable_;

	/**
	 * When it equals 1, both connection builders clear the X-Online-Host request property.
	 */
	public static int CONNECTYPE;

	/**
	 * Set by the seven-argument sendHttpRequest when a 200 reply carries the upgrade marker.
	 * Nothing here clears it.
	 */
	public static boolean isAppUpgrading;

	// 错误标志
	String errorContent;
	String errorStr;
	String errorType;

	final String cancel_ = "取消";

	public HttpManager(Activity activity) {
		activity_ = activity;
		headName_ = new Stack();
		headValue_ = new Stack();
	}

	/**
	 * Disconnects whatever connection hc_ holds at the moment, which ends a request still in
	 * progress on that connection.
	 */
	public void cancel() {
		if (hc_ != null) {
			hc_.disconnect();
		}
	}

	/**
	 * Static counter shared by all instances. addSerialNData increments it before use, so the
	 * first numbered body carries 1. It is never reset here.
	 */
	public static long serialN_ = 0;

	/**
	 * 增减平台标记
	 * */
	private String addHead(String url) {
		String str = url;
		if (url.indexOf("?") == -1) {
			str = url.concat("?");
		}

		String headUrl = str.endsWith("?") ? str.concat("app=")
				.concat(APPNAME) : str.concat("&app=").concat(APPNAME);
		headUrl = headUrl.concat("&o=".concat(OPLATFORM));
		return headUrl;
	}

	/**
	 * 每次上送的要解签的数据都要加上序列号
	 * */
	private String addSerialNData(String srcStr) {
		// A null body is returned as null and leaves the counter unchanged. Otherwise the counter
		// is incremented and its eight bytes are Base64-encoded and put in front of the body.
		String numbered = null;
		if (srcStr != null) {
			serialN_++;
			byte[] buf = new byte[8];
			for (int i = 0; i < buf.length; i++) {
				// The most significant byte comes first, so a counter of 1 gives seven zero bytes
				// followed by 1.
				buf[i] = (byte) (serialN_ >> (56 - i * 8));
			}
			numbered = Base64.encode(buf) + srcStr;
		}

		return numbered;
	}

	/**
	 * Opening the stream creates or empties SessionId.txt at the root of external storage when
	 * that directory exists. Any exception is swallowed.
	 */
	private void saveSessionId2Sd(String sessionId) {
		try {
			File sdDir = Environment.getExternalStorageDirectory();
			if (sdDir.exists()) {
				new FileOutputStream(sdDir + "/SessionId.txt");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Copies the stream into baos. A length of -1 means the size is unknown, so it reads until end
	 * of stream. Otherwise it reads at most length bytes in chunks of up to 1024.
	 */
	private void readByByte(InputStream input, long length,
			ByteArrayOutputStream baos) throws IOException {
		byte[] buf = new byte[1024];
		if (length != -1) {
			while (length > 0) {
				// Never asks for more than what remains. Example: 2500 bytes can be read as 1024,
				// 1024 and 452, though a read may return fewer and the loop then simply goes round
				// again.
				int read = input.read(buf, 0,
						(int) (length < 1024 ? length : 1024));
				// If the stream ends before the declared length, the bytes read so far are kept
				// and no error is raised.
				if (read == -1) {
					return;
				}
				length -= read;
				baos.write(buf, 0, read);
			}
			return;
		}
		int read;
		while ((read = input.read(buf, 0, 1024)) != -1) {
			baos.write(buf, 0, read);
		}
	}

	/**
	 * Same as the 1024-byte reader but in 512-byte chunks, with progress and cancellation through
	 * task. A null task is allowed.
	 */
	private void readByByte(InputStream input, long length,
			ByteArrayOutputStream baos, WaitDialog.Task task)
			throws IOException {
		byte[] buf = new byte[512];
		if (length != -1) {
			while (length > 0) {
				int read = input.read(buf, 0,
						(int) (length < 512 ? length : 512));
				if (read == -1) {
					return;
				}
				length -= read;
				// Progress is reported only when the length is known. The unknown-length loop
				// below checks for cancellation but reports no progress.
				if (task != null) {
					task.updateFinish(read);
				}
				baos.write(buf, 0, read);
				// The check comes after the chunk is written, so baos holds everything read up to
				// the cancel when CancelIOException is thrown.
				if (task != null && task.isStop()) {
					throw new CancelIOException(Utils.getConfigStringFormAsset(
							Utils.getActivity(), "httpError"));
				}
			}
			return;
		}
		int read;
		while ((read = input.read(buf, 0, 512)) != -1) {
			baos.write(buf, 0, read);
			if (task != null && task.isStop()) {
				throw new CancelIOException(Utils.getConfigStringFormAsset(
						Utils.getActivity(), "httpError"));
			}
		}
	}

	/**
	 * Builds a GET or POST connection with default headers, cookie, optional Basic credentials and
	 * a signature, but does not connect it and sets no timeouts. read() sets the timeouts itself.
	 */
	HttpURLConnection connect(String addr, String content, String methd)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException {
		String authing = null;
		URL url = new URL(addr);
		// URL 中带有用户信息时, 使用 Basic 认证
		int at = addr.indexOf('@');
		if (at != -1) {
			int start = addr.indexOf("://");
			if (start == -1) {
				start = 0;
			} else {
				start += 3;
			}
			String http_authing = addr.substring(start, at);

			authing = "Basic " + Base64.encode(http_authing.getBytes());
		}
		hc_ = (HttpURLConnection) url.openConnection();

		if (authing != null) {
			hc_.setRequestProperty("Authorization", authing);

		}

		if (HttpManager.CONNECTYPE == 1) {
			hc_.setRequestProperty("X-Online-Host", null);
		}
		hc_.setRequestMethod(methd);

		hc_.setRequestProperty("Accept", "text/vnd.wap.wml");
		hc_.setRequestProperty("Android-Version",
				Utils.makeUserAgent(Utils.getVersionName(activity_)));
		hc_.setRequestProperty("Pragma", "no-cache");
		hc_.setRequestProperty("Connection", "Keep-Alive");
		hc_.setRequestProperty("Proxy-Connection", "Keep-Alive");
		hc_.setRequestProperty("Accept-Encoding", "gzip,deflate");
		// A form content type is set only for POST. GET requests carry no Content-Type.
		if (methd.equals(HttpManager.POST)) {
			hc_.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
		}

		if (COOKIE != null) {

			hc_.setRequestProperty("X-Emp-Cookie", COOKIE);
			hc_.setRequestProperty("Cookie", COOKIE);
		}

		/**
		 * 除clientHello的请求外，其它请求都增加签名信息,用协商的密钥进行签名
		 * */
		if (content != null && ClientHello.clientHmacKey_ != null) {
			// The signature is the HMAC-SHA1 of the content string under the negotiated key. It is
			// added only when both the content and the key are non-null, so handshake requests
			// made before key agreement go unsigned.
			String headkey = HMac.encryptHMAC(content,
					ClientHello.clientHmacKey_, "HmacSHA1");
			hc_.setRequestProperty("X-EMP-Signature", headkey);
		}

		return hc_;
	}

	/**
	 * Public entry to connect. The returned connection is also kept in hc_.
	 */
	public HttpURLConnection getHttpConnection(String addr, String content,
			String methd) throws IOException, InvalidKeyException,
			NoSuchAlgorithmException {

		return connect(addr, content, methd);
	}

	public String cookie() {
		return COOKIE;
	}

	/**
	 * Tolerates null. Disconnects only the connection it is given, which need not be hc_.
	 */
	public void closeConnection(HttpURLConnection hc) {
		if (hc != null) {
			hc.disconnect();
		}
	}

	/**
	 * Builds the connection used by sendHttpRequest. A null accept defaults to WML, and a null
	 * contentType on POST defaults to form encoding. The content must be a String or byte[] so
	 * that it can be signed, and connect and read timeouts of 30 s and 60 s are set.
	 */
	HttpURLConnection getOpenedConnection(String addr, String methd,
			String contentType, String accept, Object content)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException {

		String authing = null;
		URL url = new URL(addr);
		// URL 中带有用户信息时, 使用 Basic 认证
		int at = addr.indexOf('@');

		if (at != -1) {
			int start = addr.indexOf("://");
			if (start == -1) {
				start = 0;
			} else {
				start += 3;
			}
			String http_authing = addr.substring(start, at);
			authing = "Basic " + Base64.encode(http_authing.getBytes());
		}
		hc_ = (HttpURLConnection) url.openConnection();
		// 是否可达
		if(hc_!=null){
			isReachable_ = true;
		}

		if (authing != null) {
			hc_.setRequestProperty("Authorization", authing);
		}

		if (HttpManager.CONNECTYPE == 1) {
			hc_.setRequestProperty("X-Online-Host", null);
		}
		hc_.setRequestMethod(methd);
		if (accept == null) {
			accept = "text/vnd.wap.wml";
		}
		hc_.setRequestProperty("Accept", accept);
		Utils.printOutToConsole("request Accept ---> " + accept);

		hc_.setRequestProperty("User-Agent",
				Utils.makeUserAgent(Utils.getVersionName(activity_)));
		hc_.setRequestProperty("Pragma", "no-cache");
		hc_.setRequestProperty("Connection", "Keep-Alive");
		hc_.setRequestProperty("Proxy-Connection", "Keep-Alive");
		// 连接属性头部加入host信息
		try {
			String urlBak = Utils.SERVER_URI.substring(Utils.SERVER_URI.indexOf("://") + 3);
			Utils.printOutToConsole("headers Host----------------> " + urlBak);
			hc_.setRequestProperty("Host", urlBak);
		} catch (Exception e) {
			Utils.printException(e);
		}
		if (methd.equals(HttpManager.POST)) {

			if (contentType == null)
				contentType = "application/x-www-form-urlencoded";
			hc_.setRequestProperty("Content-Type", contentType);
			Utils.printOutToConsole("request Content-Type ---> " + contentType);

		}

		// The same static cookie goes under both header names, so either one reaches the server.
		if (COOKIE != null) {
			hc_.setRequestProperty("X-Emp-Cookie", COOKIE);
			hc_.setRequestProperty("Cookie", COOKIE);
		}

		/**
		 * 除clientHello的请求外，其它请求都增加签名信息,用协商的密钥进行签名
		 * */
		if (content != null && ClientHello.clientHmacKey_ != null) {
			// A String body is signed as its UTF-8 bytes, a byte[] body as it is sent.
			String key = content instanceof byte[] ? HMac.byteArrayToHexString(HMac.encryptHMAC(
					(byte[]) content, ClientHello.clientHmacKey_, "HmacSHA1")) : HMac.encryptHMAC(
					(String) content, ClientHello.clientHmacKey_, "HmacSHA1");
			hc_.setRequestProperty("X-Emp-Signature", key);
		}

		hc_.setConnectTimeout(30 * 1000);
		hc_.setReadTimeout(60 * 1000);

		Utils.printOutToConsole("request cookie********************************************* "
				+ (COOKIE != null ? "[set]" : "null"));
		return hc_;
	}

	/**
	 * Bit-reader state shared by getBits, getCode and inflateGzip: gIndex is the next input byte,
	 * bitByte the byte being consumed, and bitIndex how many of its bits are already used (0 means
	 * fetch a new byte).
	 */
	static int gIndex = 0;
	static int bitByte = 0;
	static int bitIndex = 0;

	/**
	 * Returns the next nbits bits, least significant bit first, which makes a 16-bit read from a
	 * byte boundary a little-endian short. Example: with bitIndex 5 and nbits 4, the 3 unused high
	 * bits of bitByte become bits 0-2, the next byte is shifted up by 3, and bitIndex ends at 1.
	 */
	private int getBits(byte[] data, int nbits) {

		// The mask keeps only the low nbits bits. Bits pulled in from the last loaded byte beyond
		// nbits stay in bitByte for the next call.
		int mask = -1 >>> (32 - nbits);
		int bits = 0;
		int index = 0;
		// Whatever is left of a partly used byte is taken first. When bitIndex is 0, the stale
		// bitByte is ignored.
		if (bitIndex != 0) {
			index = 8 - bitIndex;
			bits = bitByte >> bitIndex;
		}
		while (index < nbits) {

			bitByte = data[gIndex++] & 0xff;

			bits |= bitByte << index;
			index += 8;
		}

		bitIndex = (bitIndex + nbits) & 7;

		return mask & bits;
	}

	/**
	 * Walks a tree built by huffmanTree one input bit at a time. Each node holds its 0-child index
	 * in the high 16 bits and its 1-child index in the low 16 bits, while a leaf has the sign bit
	 * set, which ends the loop. Returns the leaf's symbol.
	 */
	private static int getCode(byte[] data, int[] tree) {
		int index = tree[0];
		while (index >= 0) {
			// A new byte is loaded only at a byte boundary, which keeps this in step with getBits
			// through the shared static state.
			if (bitIndex == 0) {
				bitByte = data[gIndex++] & 0xff;
			}
			if ((bitByte & (1 << bitIndex)) == 0) {

				index = tree[index >> 16];
			} else {
				index = tree[index & 0xffff];
			}
			bitIndex = (bitIndex + 1) & 7;
		}

		return index & 0xffff;
	}

	/**
	 * Decodes length symbols of the code-length alphabet with tree until at least length entries
	 * are filled. Symbols 0-15 are literal lengths, 16 repeats the previous length 3-6 times, 17
	 * gives 3-10 zeros and 18 gives 11-138 zeros.
	 */
	private byte[] decompressCode(byte[] data, int[] tree, int length) {
		int index = 0;
		byte lengthCode = 0;
		byte lbuf[] = new byte[length];

		while (true) {
			int code = getCode(data, tree);
			switch (code) {
			case 17:
				lengthCode = 0;
				code = getBits(data, 3) + 3;
				break;

			// Seven extra bits plus 11 give at most 127 + 11 = 138 zeros.
			case 18:
				code = getBits(data, 7) + 11;
				lengthCode = 0;
				break;

			// lengthCode is left unchanged, so the last literal length is repeated. Before any
			// literal it is still 0.
			case 16:
				code = getBits(data, 2) + 3;
				break;
			default:
				lengthCode = (byte) code;
				code = 0;

				lbuf[index] = lengthCode;
				index++;
				break;
			}

			// A run that overshoots the array throws ArrayIndexOutOfBoundsException, which gunzip
			// turns into an IOException.
			for (int i = 0; i < code; i++) {
				lbuf[index] = lengthCode;
				index++;
			}

			if (index >= length) {
				break;
			}
		}
		return lbuf;
	}

	/**
	 * Indexed by literal/length symbol minus 257: EXTRA_L_BITS gives how many extra bits to read
	 * and EXTRA_L_VALUES the base they are added to. Example: symbol 265 is index 8, base 11 plus
	 * one bit, so 11 or 12.
	 */
	private static final int EXTRA_L_BITS[] = { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2,
			2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0 };

	private static final int EXTRA_L_VALUES[] = { 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15,
			17, 19, 23, 27, 31, 35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195,
			227, 258 };

	/**
	 * Indexed by distance symbol: base in EXTRA_D_VALUES plus EXTRA_D_BITS extra bits. Example:
	 * symbol 4 gives 5 or 6.
	 */
	private static final int EXTRA_D_BITS[] = { 0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5,
			5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13 };

	private static final int EXTRA_D_VALUES[] = { 1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33,
			49, 65, 97, 129, 193, 257, 385, 513, 769, 1025, 1537, 2049, 3073,
			4097, 6145, 8193, 12289, 16385, 24577 };

	/**
	 * Order in which the dynamic block header lists the 3-bit lengths of the 19 code-length
	 * symbols. Positions not listed stay 0.
	 */
	private static final int DYNAMIC_L_ORDER[] = { 16, 17, 18, 0, 8, 7, 9, 6, 10, 5,
			11, 4, 12, 3, 13, 2, 14, 1, 15 };

	/**
	 * Upper bound on code length, which sizes the count and base-code arrays.
	 */
	private static final int MAX_BITS = 16;

	// deflate 格式可达到的最大压缩比
	private static final int MAX_DEFLATE_RATIO = 1032;

	/**
	 * Builds a canonical prefix-code tree from one code length per symbol, where 0 means the
	 * symbol is unused. Codes of equal length are handed out in symbol order, starting from a base
	 * code for each length.
	 */
	private static int[] huffmanTree(byte[] extraBits) {
		int[] bitLengthCount = new int[MAX_BITS + 1];
		int search_code = 0;

		/* Find the number of codes for each code length */
		for (int i = 0; i < extraBits.length; i++) {
			bitLengthCount[extraBits[i]]++;
		}

		// Unused symbols were counted under length 0. Clearing that count keeps them from moving
		// the base codes.
		bitLengthCount[0] = 0;

		int[] min_code = new int[MAX_BITS + 1];
		for (int bits = 1; bits <= MAX_BITS; bits++) {
			// Base code for each length. Example: lengths {2,1,3,3} give counts 1,1,2 and bases 0,
			// 2 and 6, so the second symbol is 0, the first 10 and the last two 110 and 111.
			search_code = (search_code + bitLengthCount[bits - 1]) << 1;
		/* The base code for each code length */
			min_code[bits] = search_code;
		}
		/* Generate codes in tree */
		int treeSize = ((extraBits.length - 1) << 1) + MAX_BITS;
		// A full binary tree over n leaves needs 2n-1 nodes. The array leaves extra room, and new
		// internal nodes are numbered from 1 in order of creation.
		int tree[] = new int[treeSize];
		int branch = 1;

		for (int i = 0; i < extraBits.length; i++) {
			if (extraBits[i] != 0) {
				// Takes this symbol's code and advances the base, so the next symbol of the same
				// length gets the next code.
				int code = min_code[extraBits[i]]++;
				int match = 0;
				// Walks the code from its most significant bit, creating a child node where the 0
				// or 1 slot is still empty.
				for (int ntry = extraBits[i] - 1; ntry >= 0; ntry--) {
					if ((code & (1 << ntry)) != 0) {
						if ((tree[match] & 0xffff) == 0) {
							tree[match] |= branch;
							match = branch;
							branch++;
						} else {
							match = tree[match] & 0xffff;
						}
					} else {
						if ((tree[match] >> 16) == 0) {
							tree[match] |= branch << 16;
							match = branch;
							branch++;
						} else {
							match = tree[match] >> 16;
						}
					}
				}
				// Marks the leaf with the sign bit so getCode stops here and returns i from the
				// low 16 bits.
				tree[match] = 0x80000000 | i;
			}
		}

		return tree;
	}

	/**
	 * Reads past either array show up as IndexOutOfBoundsException, so truncated or malformed
	 * input is reported as IOException rather than a runtime error.
	 */
	public byte[] gunzip(byte[] in) throws IOException {
		try {
			return inflateGzip(in);
		} catch (IndexOutOfBoundsException e) {
			throw new IOException("不能正确解压数据.");
		}
	}

	/**
	 * Checks the gzip identifier and method bytes, skips the optional header fields, reads the
	 * uncompressed size from the last four bytes, then decodes DEFLATE blocks into an array of
	 * exactly that size.
	 */
	private byte[] inflateGzip(byte[] in) throws IOException {

		final char ID1 = 0x1f;
		final byte ID2 = (byte) 0x8b;
		final char DEFLATE = 8;
		char FLG;

		if (in[0] != ID1 || in[1] != ID2) {
			throw new IOException("压缩数据格式错误!");
		}

		if (in[2] != DEFLATE) {
			throw new IOException("压缩数据方法错误");

		}
		// Header fields start after the fixed 10-byte part. Each flag bit below moves gIndex past
		// one optional field.
		FLG = (char) in[3];
		gIndex = 10;
		bitIndex = 0;
		bitByte = 0;
		// A 16-bit little-endian length is followed by that many bytes, which are skipped.
		if ((FLG & 4) != 0) {
			int xLen = getBits(in, 16);

			gIndex += xLen;
		}

		// This field and the next are zero-terminated, so bytes are skipped up to and including
		// the zero.
		if ((FLG & 8) != 0) {
			while (in[gIndex++] != 0) {

			}

		}
		if ((FLG & 0x10) != 0) {
			while (in[gIndex++] != 0) {

			}
		}

		// Skips a two-byte field without checking it.
		if ((FLG & 2) != 0) {

			gIndex += 2;
		}

		// Saves where the compressed data begins while the trailer is read.
		int len = gIndex;
		gIndex = in.length - 4;

		// The trailer size is little-endian, so the second 16-bit read becomes the high half.
		int outLen = getBits(in, 16) | (getBits(in, 16) << 16);
		// The size is bounded by the maximum compression ratio before anything is allocated.
		// Example: a 100-byte input allows at most 103200 output bytes. The long cast keeps the
		// product from overflowing.
		if (outLen < 0 || outLen > (long) in.length * MAX_DEFLATE_RATIO) {
			throw new IOException("不能正确解压数据.");
		}

		byte[] out = new byte[outLen];
		gIndex = len;
		boolean isLast = false;
		bitIndex = 0;
		bitByte = 0;
		int f = 0;

		while (!isLast) {

			// Each block starts with a last-block bit and a 2-bit type: 0 stored, 1 fixed codes, 2
			// dynamic codes. Type 3 is rejected.
			isLast = (getBits(in, 1) != 0);

			int type = getBits(in, 2);
			int[] tree;
			switch (type) {
			case 0:
				// Dropping the rest of the current byte aligns to a byte boundary, since getBits
				// has already moved gIndex past it.
				bitIndex = 0;
				int storedLength = getBits(in, 16);

				// Skips the 16-bit complement of the length without checking it.
				gIndex += 2;
				System.arraycopy(in, gIndex, out, f, storedLength);
				gIndex += storedLength;
				f += storedLength;

				continue;
			case 1:

				// Fixed lengths: 8 bits for symbols 0-143 and 280-287, 9 bits for 144-255, 7 bits
				// for 256-279, and 5 bits for all 32 distance symbols.
				byte[] extraLBits = new byte[288];
				for (int i = 0; i < 288; i++) {

					if ((i >= 144 && i <= 279)) {
						if (i < 256) {
							extraLBits[i] = 9;
						} else {
							extraLBits[i] = 7;
						}
					} else {
						extraLBits[i] = 8;
					}
				}
				byte[] extraDBits = new byte[32];

				for (int i = 0; i < extraDBits.length; i++) {
					extraDBits[i] = 5;
				}

				tree = huffmanTree(extraLBits);

				int[] treeD = huffmanTree(extraDBits);

				while (true) {
					int code = getCode(in, tree);

					if (code == 256) {
						break;
					}

					// Symbols below 256 are literal bytes and 256 ends the block. Higher symbols
					// encode a length, followed by a distance symbol.
					if (code < 256) {

						out[f] = (byte) code;
						f++;
						continue;
					}
					code -= 257;
					int length = EXTRA_L_VALUES[code];
					int lengthExtraBits = EXTRA_L_BITS[code];

					if (lengthExtraBits > 0) {

						length += getBits(in, lengthExtraBits);

					}

					code = getCode(in, treeD);

					int distance = EXTRA_D_VALUES[code];
					int distanceExtraBits = EXTRA_D_BITS[code];

					if (distanceExtraBits > 0) {

						distance += getBits(in, distanceExtraBits);
					}

					// 距离小于长度时按距离分段复制
					while (distance < length) {

						// arraycopy within one array behaves as if through a temporary copy, so
						// bytes written in this same call would not be repeated. Copying one
						// distance at a time makes them available. Example: distance 1, length 4
						// after "a" runs three single copies and then one more, giving "aaaa".
						System.arraycopy(out, (f - distance), out, f, distance);
						f += distance;
						length -= distance;
					}
					System.arraycopy(out, (f - distance), out, f, length);
					f += length;

				}
				continue;
			case 2:
				int hlit, hdist, hclen;

				// Ranges: 257-288 literal/length lengths, 1-32 distance lengths and 4-19
				// code-length lengths.
				hlit = getBits(in, 5) + 257;
				hdist = getBits(in, 5) + 1;
				hclen = getBits(in, 4) + 4;

				byte[] codeLengthOfCodeLengths = new byte[19];

				for (int i = 0; i < hclen; i++) {
					codeLengthOfCodeLengths[DYNAMIC_L_ORDER[i]] = (byte) getBits(
							in, 3);
				}

				// Both length lists are decoded with the same code-length tree, literal/length
				// first and then distance, and each is then built into its own tree.
				final int[] sk = huffmanTree(codeLengthOfCodeLengths);
				extraLBits = decompressCode(in, sk, hlit);
				extraDBits = decompressCode(in, sk, hdist);
				tree = huffmanTree(extraLBits);

				treeD = huffmanTree(extraDBits);
				while (true) {
					int code = getCode(in, tree);

					if (code == 256) {
						break;

					}

					if (code < 256) {

						out[f] = (byte) code;
						f++;
						continue;
					}
					code -= 257;
					int length = EXTRA_L_VALUES[code];
					int lengthExtraBits = EXTRA_L_BITS[code];

					if (lengthExtraBits > 0) {

						length += getBits(in, lengthExtraBits);

					}

					code = getCode(in, treeD);
					int distance = EXTRA_D_VALUES[code];
					int distanceExtraBits = EXTRA_D_BITS[code];

					if (distanceExtraBits > 0) {

						distance += getBits(in, distanceExtraBits);
					}
					// 距离小于长度时按距离分段复制
					while (distance < length) {

						System.arraycopy(out, (f - distance), out, f, distance);
						f += distance;
						length -= distance;
					}
					System.arraycopy(out, (f - distance), out, f, length);
					f += length;

				}
				continue;
			default:

				throw new IOException("不能正确解压数据.");
			}
		}

		return out;
	}

	/**
	 * Applies the queued headers in the order they were added. Nothing in this class removes
	 * entries, so each one is sent on every later request from this instance.
	 */
	private void getPropertyFromOutside(HttpURLConnection hc) {
		if (headName_ != null && headName_.size() > 0) {
			int len = headName_.size();
			for (int i = 0; i < len; i++) {
				hc.setRequestProperty((String) headName_.elementAt(i),
						(String) headValue_.elementAt(i));
			}
		}
	}

	/**
	 * GETs url into baos with up to two attempts and returns the possibly gunzipped body. A cancel
	 * raised through task is logged and gives null. Other failures become IOException with a
	 * user-facing message. The connection and stream are closed in all cases.
	 */
	public byte[] read(String url, ByteArrayOutputStream baos,
			WaitDialog.Task task) throws IOException {
		InputStream input = null;
		byte[] response = null;
		try {
			if (task != null && task.stop_) {
				throw new CancelIOException(Utils.getConfigStringFormAsset(
						Utils.getActivity(), "httpError"));
			}

			// trial runs 1 then 0. Only the first attempt may be skipped because of a WML content
			// type, and the second accepts any type.
			for (int trial = 1; trial >= 0; trial--) {
				if (hc_ != null) {
					hc_.disconnect();
				}
				// Each attempt starts on a fresh connection after the previous one is
				// disconnected.
				hc_ = connect(url, null, GET);
				hc_.setConnectTimeout(30 * 1000);
				hc_.setReadTimeout(60 * 1000);
				if (task != null && task.stop_) {
					throw new CancelIOException(Utils.getConfigStringFormAsset(
							Utils.getActivity(), "httpError"));
				}

				int code = hc_.getResponseCode();
				Utils.printOutToConsole("ResponseCode--->" + code);
				// This IOException is caught by the generic handler below, so the caller sees the
				// httpError text rather than this message.
				if (code != HttpURLConnection.HTTP_OK) {
					throw new IOException(Utils.getActivity().getString(
							R.string.dialog_prompt_not_connect_server));
				}

				String contentType = hc_.getHeaderField("Content-Type");
				if (trial > 0 && contentType != null) {
					if (contentType.indexOf("text/vnd.wap.wml") != -1
							|| contentType.indexOf("application/vnd.wap.wmlc") != -1) {
						continue;
					}
				}

				// -1 when the server sends no length. The task then gets -1 as its total and the
				// reader reads to end of stream.
				long contentLength = hc_.getContentLength();
				if (task != null) {
					task.setTotalSize((int) contentLength);
				}
				if (!hc_.getDoInput()) {
					hc_.setDoInput(true);
				}
				input = hc_.getInputStream();

				if (task != null && task.stop_) {
					throw new CancelIOException(Utils.getConfigStringFormAsset(
							Utils.getActivity(), "httpError"));
				}

				readByByte(input, contentLength, baos, task);
				response = baos.toByteArray();

				// 处理gzip数据
				String encodType = hc_.getHeaderField("Content-Encoding");
				if (encodType == null) {
					encodType = "not gzip";
				}
				Utils.printOutToConsole("encodeing gzip---->" + encodType);
				// The header is trimmed before the comparison, so " gzip" is also unpacked.
				if (encodType != null && encodType.trim().equals("gzip")) {
					response = Utils.gunzip(response);
				}
				break;
			}
		} catch (CancelIOException ce) {
			Utils.printException(ce);
		} catch (java.lang.SecurityException se) {
			Utils.printException(se);
			throw new IOException(Utils.getActivity().getString(
					R.string.dialog_prompt_security_exception));
		} catch (ConnectException ce) {
			Utils.printException(ce);
			throw new IOException(Utils.getActivity().getString(
					R.string.dialog_prompt_net_not_connect));
		} catch (Exception e) {
			Utils.printException(e);
			throw new IOException(Utils.getConfigStringFormAsset(
					Utils.getActivity(), "httpError"));
		} catch (Error e) {
			Utils.printOutToConsole(e.toString());
			throw new IOException(Utils.getActivity().getString(
					R.string.dialog_prompt_dvices_not_res));
		} finally {
			try {
				if (input != null) {
					input.close();
				}

				if (hc_ != null) {
					hc_.disconnect();
				}
			} catch (IOException e) {

				Utils.printException(e);
			}
		}
		return response;
	}

	/**
	 * Sends one request and returns a byte[] for an exact octet-stream type, otherwise the trimmed
	 * UTF-8 text. It retries once on an unwanted WML reply, throws if the text contains "<error",
	 * and always closes the stream and connection.
	 */
	public Object sendHttpRequest(String url, Object content, String reqMethod,
			String contentType, String accept) throws Exception {

		// Fails before anything is sent when there is no network connection.
		if (!Utils.isConnectByNet()) {
			throw new Exception(Utils.getActivity().getString(
					R.string.dialog_prompt_net_not_connect));
		}

		InputStream input = null;
		OutputStream output = null;
		byte[] src = null;
		// 有错误标志
		errorStr = null;
		errorType = null;
		errorContent = null;

		byte[] response = null;
		Object result = null;
		String str = null;

		url = addHead(url);
		Utils.printOutToConsole("url-->" + url);

		try {
			// Every String body except the handshake requests gets a serial number, but only once
			// the handshake text is set. The numbering happens before the retry loop, so a retry
			// sends and signs the same numbered body.
			if (!url.contains(ClientHello.CLIENT_KEY_EXCHANGE)
					&& !url.contains(ClientHello.CLIENT_FACILITY_HELLO)
					&& !url.contains(ClientHello.CLIENT_HELLO)
					&& ClientHello.getText() != null
					&& !ClientHello.getText().equals("")
					&& (content instanceof String)) {
				content = addSerialNData((String) content);
			}

			for (int trial = 1; trial >= 0; trial--) {
				// 关闭上一次的连接
				try {
					if (output != null) {
						output.close();
					}
					if (hc_ != null) {
						hc_.disconnect();
					}
				} catch (IOException e) {
					Utils.printException(e);
				}

				// The body passed here is signed, so this must come after the serial number has
				// been added.
				hc_ = getOpenedConnection(url, reqMethod, contentType, accept,
						content);
				// Queued headers are applied after the defaults, and setRequestProperty replaces a
				// value set earlier under the same name.
				getPropertyFromOutside(hc_);

				// An empty request declares length 0 and opens no output stream.
				if (content == null) {
					hc_.setRequestProperty("Content-Length", "0");

				} else {
					if (content instanceof String) {
						src = ((String) content).getBytes("UTF-8");

					} else {
						src = (byte[]) content;
					}

					hc_.setRequestProperty("Content-Length", ""
							+ src.length);
					hc_.setDoOutput(true);
					output = hc_.getOutputStream();
					output.write(src);
				}

				// now check the response code

				int code = hc_.getResponseCode();
				responseCode_ = code;

				Utils.printOutToConsole("ResponseCode--->" + code);

				// NoGatewayException passes through the generic handler below unchanged unless its
				// message mentions hmac.
				if (code != HttpURLConnection.HTTP_OK) {

					throw new NoGatewayException(Utils.getActivity()
							.getString(
									R.string.dialog_prompt_not_connect_server));

				}
				
				String contentType2 = hc_.getHeaderField("Content-Type");
				// With isGetWML_ false, a WML reply on the first attempt is dropped and the
				// request is sent again.
				if (trial > 0 && !isGetWML_) {

					if (contentType2 != null) {
						if (contentType2
								.indexOf("application/vnd.wap.wmlc") != -1
								|| contentType2.indexOf("text/vnd.wap.wml") != -1) {
							continue;
						}
					}
				}

				input = hc_.getInputStream();
				hc_.getContentLength();
				
				ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
				readByByte(input, -1, baos);

				response = baos.toByteArray();

				baos.close();
				// 处理gzip数据
				String encodType = hc_.getHeaderField("Content-Encoding");
				if (encodType == null) {
					encodType = "not gzip";
				}
				Utils.printOutToConsole("encodeing gzip---->" + encodType);
				if (encodType != null) {
					// Compared without trimming, unlike the other two readers.
					if (encodType.equals("gzip")) {
						response = Utils.gunzip(response);
					}
				}

				// 判断返回的是文件, 还是消息
				Utils.printOutToConsole("response Content-Type ---> "
						+ contentType2);

				// 文件
				if (MIME_ARC.equals(contentType2)) {
					// The type must match exactly, so a type with parameters added is decoded as
					// text.
					result = response;
				}

				// 消息, json转码
				else {
					str = new String(response, "UTF-8").trim();
					result = str;
				}
				break;
			}
		} catch (SocketTimeoutException ste) {
			// Listed before the Exception handler, since a timeout is also an IOException. It is
			// rethrown with a localized message.
			throw new SocketTimeoutException(Utils.getActivity()
					.getString(R.string.dialog_prompt_net_connect_timeout));
		} catch (CancelIOException ce) {
			Utils.printException(ce);

		} catch (VerifyException ve) {
			// Passed on unchanged ahead of the generic handler.
			throw ve;
		} catch (java.lang.SecurityException se) {
			throw new NoGatewayException(Utils.getConfigStringFormAsset(
					Utils.getActivity(), "httpError"));
		} catch (ConnectException ce) {
			Utils.printException(ce);
			throw new IOException(Utils.getConfigStringFormAsset(
					Utils.getActivity(), "httpError"));
		} catch (Exception e) {
			Utils.printException(e);
			if (e.getMessage() != null
					&& e.getMessage().toLowerCase().indexOf("hmac") != -1) {
				throw new IOException(Utils.getConfigStringFormAsset(
						Utils.getActivity(), "httpError"));
			}
			// Exceptions whose message mentions hmac are replaced by the httpError IOException.
			// All others are rethrown as they are.
			throw e;
		} catch (Error e) {
			Utils.printOutToConsole(e.toString());
			throw new Exception(Utils.getConfigStringFormAsset(
					Utils.getActivity(), "httpError"));
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}

				if (hc_ != null) {
					hc_.disconnect();
				}
			} catch (IOException e) {

				Utils.printException(e);
			}
		}
		// 如果有错误, (为<error>开头的xml格式)
		if (str != null && str.indexOf("<error") != -1) {
			// Any body containing "<error" is raised as an Exception whose message is the full
			// body.
			throw new Exception(str);
		}
		return result;

	}

	/**
	 * Same flow as the five-argument version, plus cancellation checks through task, extra headers
	 * from httpHeader, the upgrade flag and recording of handshake hash headers. addHead is
	 * skipped when BaseView.UNITTESTFLAG is set.
	 */
	public Object sendHttpRequest(String url, Object content, String reqMethod,
			String contentType, String accept,
			Map<String, String> httpHeader, WaitDialog.Task task) throws Exception {

		if (!Utils.isConnectByNet()) {
			throw new Exception(Utils.getActivity().getString(
					R.string.dialog_prompt_net_not_connect));
		}

		InputStream input = null;
		OutputStream output = null;
		byte[] src = null;
		// 有错误标志
		errorStr = null;
		errorType = null;
		errorContent = null;

		byte[] response = null;
		Object result = null;
		String str = null;

		if (!BaseView.UNITTESTFLAG) {
			url = addHead(url);
		}

		Utils.printOutToConsole("url-->" + url);

		try {
			if (url != null
					&& ClientHello.CLIENT_KEY_EXCHANGE != null
					&& ClientHello.CLIENT_FACILITY_HELLO != null
					&& ClientHello.CLIENT_HELLO != null
					&& !url.contains(ClientHello.CLIENT_KEY_EXCHANGE)
					&& !url.contains(ClientHello.CLIENT_FACILITY_HELLO)
					&& !url.contains(ClientHello.CLIENT_HELLO)
					&& ClientHello.getText() != null
					&& !ClientHello.getText().equals("")
					&& (content instanceof String)) {
				content = addSerialNData((String) content);
			}

			// Cancellation is checked before connecting, after opening, after writing the body and
			// after decoding the reply. Each check throws CancelIOException, which is logged, and
			// null is returned unless a result was already decoded.
			if (task != null && task.isStop()) {
				throw new CancelIOException(Utils.getConfigStringFormAsset(
						Utils.getActivity(), "httpError"));
			}

			for (int trial = 1; trial >= 0; trial--) {
				// 关闭上一次的连接
				try {
					if (output != null) {
						output.close();
					}
					if (hc_ != null) {
						hc_.disconnect();
					}
				} catch (IOException e) {
					Utils.printException(e);
				}

				hc_ = getOpenedConnection(url, reqMethod, contentType, accept,
						content);

				if (task != null && task.isStop()) {
					throw new CancelIOException(Utils.getConfigStringFormAsset(
							Utils.getActivity(), "httpError"));
				}

				getPropertyFromOutside(hc_);

				// Map headers go on last and so replace defaults and queued headers of the same
				// name. Entries with a null key are skipped.
				if (httpHeader != null && httpHeader.size() > 0) {
					Iterator<Map.Entry<String, String>> iter = httpHeader
							.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, String> entry = iter.next();
						String name = entry.getKey();
						if (name != null) {
							String value = entry.getValue();
							hc_.setRequestProperty(name, value);
						}
					}
				}

				if (content == null) {
					hc_.setRequestProperty("Content-Length", "0");

				} else {
					if (content instanceof String) {
						src = ((String) content).getBytes("UTF-8");
					} else {
						src = (byte[]) content;
					}
					hc_.setRequestProperty("Content-Length", ""
							+ src.length);
					hc_.setDoOutput(true);
					output = hc_.getOutputStream();
					output.write(src);
				}

				if (task != null && task.isStop()) {
					throw new CancelIOException(Utils.getConfigStringFormAsset(
							Utils.getActivity(), "httpError"));
				}
				if (hc_ == null) {
					throw new IOException(Utils.getActivity().getString(
							R.string.dialog_prompt_security_exception));
				}

				// now check the response code

				int code = hc_.getResponseCode();
				responseCode_ = code;
				// The X-Emp-Signature response header doubles as an upgrade marker. A 200 reply
				// whose value equals "APP-Upgrading", ignoring case, sets isAppUpgrading and
				// returns null without reading the body. The finally block still closes the
				// connection.
				String appUpgrade = hc_.getHeaderField("X-Emp-Signature");

				Utils.printOutToConsole("ResponseCode--->" + code);
				if (code != HttpURLConnection.HTTP_OK) {

					throw new NoGatewayException(Utils.getActivity()
							.getString(
									R.string.dialog_prompt_not_connect_server));

				}

				if (appUpgrade != null
						&& appUpgrade.equalsIgnoreCase("APP-Upgrading")) {
					isAppUpgrading = true;
					return null;
				}

				else if (code != HttpURLConnection.HTTP_OK) {

					throw new NoGatewayException(Utils.getActivity()
							.getString(
									R.string.dialog_prompt_not_connect_server));

				}

				String contentType2 = hc_
						.getHeaderField("Content-Type");
				if (trial > 0 && !isGetWML_) {

					if (contentType2 != null) {
						if (contentType2
								.indexOf("application/vnd.wap.wmlc") != -1
								|| contentType2.indexOf("text/vnd.wap.wml") != -1) {
							continue;
						}
					}
				}

				input = hc_.getInputStream();
				long contentLength = hc_.getContentLength();

				if (task != null) {
					task.setTotalSize((int) contentLength);
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
				// Passing -1 makes the reader go to end of stream, so the task gets cancel checks
				// but no progress updates, whatever total was set above.
				readByByte(input, -1, baos, task);

				response = baos.toByteArray();

				baos.close();
				// 处理gzip数据
				String encodType = hc_.getHeaderField("Content-Encoding");
				if (encodType == null) {
					encodType = "not gzip";
				}
				Utils.printOutToConsole("encodeing gzip---->" + encodType);
				if (encodType != null) {
					if (encodType.trim().equals("gzip")) {
						response = Utils.gunzip(response);
					}
				}

				// Handshake replies carry hash codes for the main page menu and the offline
				// resources. These are stored in the offline cache singleton and may be null if
				// the headers are missing.
				if (url != null
						&& (url.contains(ClientHello.CLIENT_KEY_EXCHANGE)
								|| url.contains(ClientHello.CLIENT_FACILITY_HELLO) || url
									.contains(ClientHello.CLIENT_HELLO))) {
					String jsonHashCode = hc_
							.getHeaderField("mainPageMenHashCode");
					String resHashCode = hc_
							.getHeaderField("resHashCode");
					Utils.LogE("jsonHashCode", "九宫格hash--------------> "
							+ jsonHashCode);
					Utils.LogE("resHashCode", "离线资源hash--------------> "
							+ resHashCode);
					NewOffLineDateCache instance = NewOffLineDateCache
							.getInstance();
					instance.setJsonHashCode(jsonHashCode);
					instance.setOfflineHashCode(resHashCode);
				}

				// 判断返回的是文件, 还是消息
				Utils.printOutToConsole("response Content-Type ---> "
						+ contentType2);

				// 文件
				if (MIME_ARC.equals(contentType2)) {
					result = response;
				}
				// 消息, json转码
				else {
					str = new String(response, "UTF-8").trim();
					result = str;
				}

				if (task != null && task.isStop()) {
					throw new CancelIOException(Utils.getConfigStringFormAsset(
							Utils.getActivity(), "httpError"));
				}
				break;
			}
		} catch (SocketTimeoutException ste) {
			Utils.printOutToConsole("Mobile HttpManager "
					+ "sendHttpRequest() 连接超时");
			throw new SocketTimeoutException(Utils.getActivity()
					.getString(R.string.dialog_prompt_net_connect_timeout));
		} catch (CancelIOException ce) {

			Utils.printException(ce);

		} catch (VerifyException ve) {
			throw ve;
		} catch (java.lang.SecurityException se) {
			Utils.printException(se);
			throw new NoGatewayException(Utils.getActivity().getString(
					R.string.dialog_prompt_security_exception));

		} catch (ConnectException ce) {
			Utils.printException(ce);
			throw new IOException(Utils.getActivity().getString(
					R.string.dialog_prompt_connect_exception));
		} catch (Exception e) {
			Utils.printException(e);
			// Every exception with a message becomes the httpError IOException. One with a null
			// message is only logged, and the method then returns whatever result holds.
			if (e.getMessage() != null) {
				if (e.getMessage().toLowerCase().indexOf("hmac") != -1) {
					throw new IOException(Utils.getConfigStringFormAsset(
							Utils.getActivity(), "httpError"));
				} else {
					if (e.getMessage().contains("CDATA")) {
						throw new IOException(
								Utils.getConfigStringFormAsset(
										Utils.getActivity(), "httpError"));
					} else {
						throw new IOException(
								Utils.getConfigStringFormAsset(
										Utils.getActivity(), "httpError"));
					}

				}
			}
		} catch (Error e) {
			Utils.printOutToConsole(e.toString());
			String string = Utils.getActivity().getString(
					R.string.dialog_prompt_dvices_not_res);
			throw new Exception(string);
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}

				if (hc_ != null) {
					hc_.disconnect();
				}
			} catch (IOException e) {

				Utils.printException(e);
			}
		}

		// 如果有错误, (为<error>开头的xml格式)
		if (str != null && str.indexOf("<error") != -1) {

			throw new Exception(str);

		}
		return result;
	}

	/**
	 * A null body becomes a GET with no content or accept type. Otherwise the content is POSTed as
	 * given.
	 */
	public Object sendPostRequest(String url, Object postContect, WaitDialog.Task task,
			String requestContentType, String acceptContentType)
			throws Exception {

		isGetWML_ = false;
		if (postContect == null) {

			return sendHttpRequest(url, null, GET, null, null, null, task);
		} else {

			return sendHttpRequest(url, postContect, POST, requestContentType,
					acceptContentType, null, task);
		}
	}

	// 增加http的头
	public Object sendPostRequest(String url, String postContect, WaitDialog.Task task,
			String requestContentType, String acceptContentType,
			Map<String, String> headers) throws Exception {
		// Uses httpconnectType_, so setGetType turns this into a GET that still sends the body.
		isGetWML_ = false;
		return sendHttpRequest(url, postContect, httpconnectType_,
				requestContentType, acceptContentType, headers, task);
	}

	/**
	 * All exceptions are logged and swallowed, so null means either failure or an empty result.
	 */
	public Object sendPostRequest(String url, String postContect,
			String requestContentType, String acceptContentType) {
		isGetWML_ = false;
		if (postContect == null) {
			try {
				return sendHttpRequest(url, null, GET, null, null);
			} catch (NoGatewayException ne) {
				Utils.printException(ne);
			} catch (Exception e) {
				Utils.printException(e);
			}
		} else {
			try {
				return sendHttpRequest(url, postContect, POST,
						requestContentType, acceptContentType);
			} catch (NoGatewayException ne) {
				Utils.printException(ne);
			} catch (Exception e) {
				Utils.printException(e);
			}
		}
		return null;
	}

	/**
	 * GETs url and returns the reply only when it is text. An octet-stream reply, a cancel or an
	 * upgrade gives null.
	 */
	public String sendRequest(String url, WaitDialog.Task task) throws Exception {
		isGetWML_ = false;
		Object sendHttpRequest = sendHttpRequest(url, null, GET, null, null,
				null, task);
		if (sendHttpRequest != null && sendHttpRequest instanceof String) {
			return (String) sendHttpRequest;
		}
		return null;
	}

	/**
	 * Queues a header for every later request from this instance. A null name or value becomes "",
	 * and a repeated name is added again, so the later value is applied last and wins.
	 */
	public void setRequestProperty(String field, String newValue) {

		field = (field == null) ? "" : field;
		newValue = (newValue == null) ? "" : newValue;
		headName_.add(field);
		headValue_.add(newValue);
	}

	/**
	 * Returns the text between the end of the first match of attr at or after start and the next
	 * endChar. Example: in <a name="x"> with attr name=" and endChar '"' it gives "x". A missing
	 * attr, a missing end or an empty value gives null.
	 */
	public String getXMLResponseAttribute(String body, String attr, int start,
			char endChar) {
		int documentTagIdx = start;
		String value = null;
		int jndiStartIdx = body.indexOf(attr, documentTagIdx);

		if (jndiStartIdx >= 0) {
			jndiStartIdx += attr.length();
			int jndiEndIdx = body.indexOf(endChar, jndiStartIdx);
			if (jndiEndIdx > jndiStartIdx) {
				value = body.substring(jndiStartIdx, jndiEndIdx);

			}
		}

		return value;
	}

	/**
	 * Affects only the methods that use httpconnectType_: the header-map sendPostRequest and
	 * sendPostRequestWML.
	 */
	public void setGetType() {
		httpconnectType_ = GET;
	}

	public void setPostType() {
		httpconnectType_ = POST;
	}

	/**
	 * Writes the static cookie, so every instance sends it from then on.
	 */
	public void setCookie(String cookie) {
		COOKIE = cookie;
	}

	/**
	 * Accepts WML replies on the first attempt. If the reply lacks a SIGN field, the request is
	 * sent once more, and the second reply is used if it is text. If sendHttpRequest throws,
	 * isGetWML_ stays true until another entry point resets it.
	 */
	public String sendPostRequestWML(String url, String body, WaitDialog.Task task)
			throws Exception {
		isGetWML_ = true;
		Object sendPostRequest = sendHttpRequest(url, body, httpconnectType_,
				null, null, null, task);
		String input = null;

		// 判断是否请求成功
		if (sendPostRequest == null || !(sendPostRequest instanceof String)) {

			return null;

		}

		input = (String) sendPostRequest;
		if (input != null && input.indexOf("name=\"SIGN\"") == -1) {

			sendPostRequest = sendHttpRequest(url, body, httpconnectType_,
					null, null, null, task);
			if (sendPostRequest != null && sendPostRequest instanceof String) {
				input = (String) sendPostRequest;

			}
		}
		isGetWML_ = false;
		return input;

	}

	/**
	 * 用户取消任务产生的异常
	 */
	public static final class CancelIOException extends IOException {

		/**
		 * Subclass of IOException, so the handlers in this class catch it before the generic
		 * Exception handler and treat a user cancel as a quiet end, not an error.
		 */
		public CancelIOException(String detailMessage) {
			super(detailMessage);
		}
	}

	/**
	 * 解析结果是空数据的异常
	 */
	public static final class EmptyResultException extends Exception {

		public EmptyResultException(String message) {
			super(message);
		}
	}

	public static final class NoGatewayException extends Exception {

		/**
		 * Raised for non-200 responses and, in the request methods, for security exceptions.
		 */
		public NoGatewayException(String message) {
			super(message);
		}
	}

	/**
	 * Subclass of IOException that both sendHttpRequest methods rethrow unchanged.
	 */
	public static final class VerifyException extends IOException {

		public VerifyException(String detailMessage) {
			super(detailMessage);
		}
	}
}
