/*
 * Answers UDP discovery probes on port 5678. Each datagram received gets a reply, sent to the
 * sender's address and port, holding the device model, SDK level and release string separated by
 * "|". The loop runs until interrupt() closes the socket, which makes the blocking receive()
 * throw.
 */
package com.mividex.driver.rpc;

import android.os.Build;

import com.mividex.driver.cpu.DebugLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class ScanReportThread extends Thread {
	private static final String TAG = ScanReportThread.class.getSimpleName();
	private int mPort =  5678;//监听的端口号
	private DatagramSocket server;
	private static String SPLIT = "|";

	public ScanReportThread() {
		server = null;
	}

	/**
	 * Closing the socket is needed because receive() does not return on an interrupt alone.
	 */
	@Override
	public void interrupt() {
		super.interrupt();
		if (server != null && !server.isClosed()) {
			server.close();
		}
	}

	// 启动服务
	@Override
	public void run() {
		super.run();
		try {
			server = new DatagramSocket(mPort);
			byte[] readBuf = new byte[256];
			while (true) {
				if (this.isInterrupted() == true) {
					break;
				}

				// receive() trims a packet's length to the datagram it got, so building a fresh
				// packet on each pass restores the full 256-byte capacity.
				DatagramPacket request = new DatagramPacket(readBuf,
						readBuf.length);
				server.receive(request);

				String dataReceived = new String(request.getData(), 0, request.getLength());
				DebugLog.debug();
				
				int port = request.getPort();
				InetAddress address = request.getAddress();
				
				StringBuffer sb = new StringBuffer();
				sb.append(Build.MODEL).append(SPLIT).append(Build.VERSION.SDK_INT).append(SPLIT).append(Build.VERSION.RELEASE);
				
				byte[] sendBuf = sb.toString().getBytes();
				DatagramPacket reply = new DatagramPacket(sendBuf,
						sendBuf.length, address, port);
				
				String logMsg = address.getHostAddress() + ":" + port + " " + sb;
				DebugLog.debug();
				
				try {
					// A failed send is only logged, and the loop keeps serving later probes.
					server.send(reply);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (SocketException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (server != null && !server.isClosed()) {
				server.close();
			}
		}
	}
}
