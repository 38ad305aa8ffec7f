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

				DatagramPacket dp = new DatagramPacket(readBuf,
						readBuf.length);
				server.receive(dp);

				String dataReceived = new String(dp.getData(), 0, dp.getLength());
				DebugLog.debug();
				
				int port = dp.getPort();
				InetAddress address = dp.getAddress();
				
				StringBuffer sb = new StringBuffer();
				sb.append(Build.MODEL).append(SPLIT).append(Build.VERSION.SDK_INT).append(SPLIT).append(Build.VERSION.RELEASE);
				
				byte[] sendBuf = sb.toString().getBytes();
				DatagramPacket dp2 = new DatagramPacket(sendBuf,
						sendBuf.length, address, port);
				
				String logMsg = address.getHostAddress() + ":" + port + " " + sb;
				DebugLog.debug();
				
				try {
					server.send(dp2);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (SocketException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (server != null && !server.isClosed()) {
				server.close();
			}
		}
	}
}
