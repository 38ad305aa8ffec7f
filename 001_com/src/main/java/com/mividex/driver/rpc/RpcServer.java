/*
 * Runs a TCP command server: the accept loop hands each client socket to a pooled Service, which
 * reassembles length-prefixed packets and either dispatches them at once or passes them to one
 * background processing thread through the shared command and response buffers. The volatile
 * status flag is the handshake between them. A Service fills m_pbCmdBuffer and sets 2, the
 * processing thread sets 3, dispatches, fills m_pbRespBuffer and sets 4. Clients poll that status
 * or fetch the response with one-byte control packets. Starting the thread also launches the UDP
 * ScanReportThread, and interrupt() tears down the sockets, the processing loop, the pool and that
 * thread.
 */
package com.mividex.driver.rpc;

import android.os.SystemClock;

import com.mividex.driver.cpu.DebugLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RpcServer extends Thread {
    /**
     * Read only once in run(), when the ServerSocket is created, so setPortNo must be called
     * before start() to take effect.
     */
    private int mPort = DEFAULT_PORT_NO;//监听的端口号
    // 该公共线程池被所有Socket共享
    private ServerSocket server = null;
    private ExecutorService mExecutorService = null;//线程池

    /**
     * Polled by the processing thread; set by interrupt() to end its loop.
     */
    boolean m_bStopExecute = false;

    static final String TAG = RpcServer.class.getSimpleName();

    public static final int DEFAULT_PORT_NO = 4567;

    // 0: idle, 1: command input, 2: command ready, 3: processing, 4: response ready
    private volatile int m_nStatus = 0;
    /**
     * Command number byte of the last command accepted into m_pbCmdBuffer. It is used to drop
     * repeats of the same number and is echoed in status replies; it starts at 0x7F until a
     * command is accepted.
     */
    volatile byte u1CmdNo = (byte)0x7F;
    /**
     * Total bytes in m_pbCmdBuffer including the 4-byte length header, so the payload handed to
     * dispatch is m_nCmdLen - 4 bytes.
     */
    public int m_nCmdLen = 0;
    /**
     * Response length including the 4-byte header but not the two CRC bytes, which are stored
     * right after it at m_nRespLen and m_nRespLen + 1.
     */
    public int m_nRespLen = 0;
    /**
     * Both buffers hold 102400 bytes and are shared by every Service and the processing thread;
     * writes into the command buffer are serialized on the array's own monitor.
     */
    public byte m_pbCmdBuffer[] = new byte[100*1024];
    public byte m_pbRespBuffer[] = new byte[100*1024];


    /**
     * Milliseconds since boot, counting deep sleep, so measured intervals are unaffected by
     * wall-clock changes.
     */
    static public long GetTickCount() {
        long ret = SystemClock.elapsedRealtime();
        return ret;
    }

    /**
     * Bit-serial CRC over u4BufferLen bytes from offset, with the register starting at 0. For each
     * data bit, most significant first, the register shifts left, XORing 0x8005 when its top bit
     * was set, and XORs 0x8005 again when the data bit is 1. A zero-length range returns 0. The
     * receive path treats a result of 0 over a payload followed by its own two CRC bytes as valid.
     */
    public short CRC16l(byte[] u1Buffer, int offset, int u4BufferLen)
    {
        short u4CRCReg = 0;
        long uk;
        byte u1Tmp;

        while (u4BufferLen-- > 0)
        {
            u1Tmp = u1Buffer[offset];

            // The mask walks 0x80, 0x40 … 0x01, giving eight passes per byte.
            for (uk = (1 << 7); uk != 0; uk >>= 1)
            {
                if ((u4CRCReg & 0x8000) != 0)
                {
                    u4CRCReg = (short)((u4CRCReg << 1) ^ 0x8005);
                }
                else
                {
                    u4CRCReg <<= 1;
                }
                if ((u1Tmp & uk) != 0)
                {
                    u4CRCReg ^= 0x8005;
                }
            }
            offset++;
        }
        return u4CRCReg;
    }

    public int GetStatusFlag()
    {
        return m_nStatus;
    }

    /**
     * An interruption is caught and printed, which clears the thread's interrupted status, and the
     * caller keeps running.
     */
    public void MySleep(int mSec)
    {
        try {
            Thread.sleep(mSec);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public void SetStatusFlag(int nFlag)
    {
        m_nStatus = nFlag;
    }

    public void setPortNo(int port){
        mPort = port;
    }

    /**
     * Stored in a static field of RpcApdu_server, so the sender is shared by every RpcServer
     * instance rather than held by this one.
     */
    public void setApduSender(RpcServer.ApduSender sender){
        RpcApdu_server.sApduSender = sender;
    }


    /**
     * Interrupting the thread alone would not unblock accept() or a blocked read. The listening
     * socket and every client socket are therefore closed to make those calls throw, and then the
     * processing loop, the pool and the UDP thread are stopped.
     */
    @Override
	public void interrupt()
	{
		super.interrupt();
		if(server!=null)
		{
			try {
				server.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		// A synchronizedList must be locked by hand while it is iterated; Services removing
		// themselves in their finally block would otherwise race this loop.
		synchronized (this.clientList) {
			for(Object socket:this.clientList)
			{
				try {
					((Socket)socket).close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		this.m_bStopExecute = true;
		if(mExecutorService!=null)
			this.mExecutorService.shutdown();
		
		if(mScanReportServer!=null){
			mScanReportServer.interrupt();
		}
		
	}
	// 将客户端Service添加到集合
	private List clientList = Collections.synchronizedList(new ArrayList());


	// 启动服务
    private ScanReportThread mScanReportServer = null;
    /**
     * The processing thread and the pool are created before the first client is accepted. Any
     * exception ends the loop and the thread, including the one accept() throws once interrupt()
     * closes the socket.
     */
    @Override
    public void run() {
    	
         try {
			this.server =new ServerSocket(mPort);
			this.mExecutorService = Executors.newCachedThreadPool(); 
               
           	DebugLog.debug();
                
			new Thread(new RpcServer.ProcessMethod_Runnable(this)).start();

			mScanReportServer = new ScanReportThread();
			mScanReportServer.start();
                
			// With status 1, the Service pass-through branch (command bytes 33 to 127) drops
			// packets until a 0x90 control packet sets the status to 0.
			SetStatusFlag(1);

			while(true)
			{
				if(this.isInterrupted() == true)
				{
				    break;
				}
				
				Socket socket=this.server.accept();// 等待来自客户端的连接

				// Recorded so interrupt() can close the connection; Service removes it again when
				// it ends.
				this.clientList.add(socket);
				DebugLog.debug();
				 // 执行Service类的业务处理
				mExecutorService.execute(new RpcServer.Service(this,socket));
			}
         }
         catch(Exception e){
        	 e.printStackTrace();
         }
    }

    public interface ApduSender {
        int sendApdu(byte[] apduCmd, int cmdLen, byte[] rsp, int[] rspLen);
    }

    /**
     * The single consumer of the shared command buffer. It polls every 5 ms for status 2, claims
     * the command with 3, dispatches it and publishes the result with 4.
     */
    static class ProcessMethod_Runnable implements Runnable {
        private static final String TAG = "BluetoothChatService";

        final RpcServer rpcServer;

        ProcessMethod_Runnable(RpcServer rs) {
            rpcServer = rs;
        }

        @Override
        public void run() {
            try {
                while (rpcServer.m_bStopExecute == false) {
                    if (rpcServer.GetStatusFlag() == 2) {
                        rpcServer.SetStatusFlag(3);
                        int nRet = -1;
                        int[] rspLen = new int[1];
                        byte bCRC[] = new byte[2];
                        long beginTime = RpcServer.GetTickCount();

                        // The payload starts at offset 4, after the length header. The response is
                        // written from offset 4 so the header can be filled in afterwards.
                        nRet = RPCSendDataServer.RPCDispatchSvr(rpcServer.m_pbCmdBuffer, 4, rpcServer.m_nCmdLen - 4, rpcServer.m_pbRespBuffer, 4, rspLen);
                        if (nRet == 0) {
                            // Example: rspLen 16 gives header 16, m_nRespLen 20 and CRC bytes at
                            // indexes 20 and 21, which lie outside both the header count and
                            // m_nRespLen.
                            MyTools.__MySetPktLen(rpcServer.m_pbRespBuffer, 0, (int) rspLen[0]);
                            rpcServer.m_nRespLen = rspLen[0] + 4;
                            MyTools.__MyCopy(bCRC, 0, rpcServer.CRC16l(rpcServer.m_pbRespBuffer, 4, rpcServer.m_nRespLen - 4));
                            rpcServer.m_pbRespBuffer[rpcServer.m_nRespLen] = bCRC[1];
                            rpcServer.m_pbRespBuffer[rpcServer.m_nRespLen + 1] = bCRC[0];

                            long endTime = RpcServer.GetTickCount();
                            String strTime = String.format("cmd respond@%dms@%d", (endTime - beginTime), RpcServer.GetTickCount());
                            DebugLog.error();

                            // Set last, after the buffer and the length are complete, so a client
                            // waiting for status 4 reads a finished response.
                            rpcServer.SetStatusFlag(4);

                        } else {
                            DebugLog.debug();
                            // On dispatch failure the response is an empty packet (header 0,
                            // length 4), but the status still moves to 4, so the client's wait
                            // ends.
                            MyTools.__MySetPktLen(rpcServer.m_pbRespBuffer, 0, 0);
                            rpcServer.m_nRespLen = 4;
                            rpcServer.SetStatusFlag(4);
                        }
                    } else {
                        // continue skips the 1 ms sleep below, so idle polling runs about every 5
                        // ms.
                        rpcServer.MySleep(5);
                        continue;
                    }
                    Thread.sleep(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //Service类负责具体的通信
    public static class Service implements Runnable {
        private Socket socket = null;
        private String msg = "";
        private int nAvailableLen = 0;
        /**
         * nIndex counts the bytes of the current packet already in pbReadByteArray. nPktLen is the
         * payload length from its header and is valid once nIndex reaches 4.
         */
        private int nIndex = 0;
        private int nPktLen = 0;
        /**
         * Count of consecutive 10 ms idle polls, reset whenever data arrives.
         */
        private int ntime = 0;

        private DataInputStream mDataInputStream = null;
        private DataOutputStream mDataOutputStream = null;
        /**
         * Holds one packet: the 4-byte header plus up to 102396 payload bytes, the limit checked
         * when the header arrives.
         */
        private byte pbReadByteArray[] = new byte[100 * 1024];
        private byte pbRespByteArray2[] = new byte[100 * 1024].clone();
        final RpcServer rpcServer;

        /**
         * Disabling Nagle's algorithm lets the small status and response packets go out without
         * delay.
         */
        public Service(RpcServer rs, Socket socket) {
            rpcServer = rs;
            this.socket = socket;
            try {
                this.socket.setTcpNoDelay(true);
            } catch (SocketException e1) {
                DebugLog.debug();
            }
            try {
                mDataInputStream = new DataInputStream(socket.getInputStream());
                mDataOutputStream = new DataOutputStream(socket.getOutputStream());

                msg = new String("Service 连接服务器用户（user）:"
                        + socket.getInetAddress() + ":" + socket.getPort());
                DebugLog.debug();
            } catch (IOException e) {
                String logMsg = "Service异常" + e.toString();
                DebugLog.debug();
                e.printStackTrace();
            }
        }

        @SuppressWarnings("unused")
        @Override
        public void run() {
            // Kept final so that finally removes the same socket from clientList even after the
            // field has been set to null.
            final Socket clientSocket = socket;

            try {
                while (true) {
                    if (!socket.isConnected()) {
                        if (socket != null) {
                            try {
                                mDataInputStream.close();
                                mDataOutputStream.close();
                                socket.close();
                                socket = null;
                                DebugLog.debug();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    }

                    nAvailableLen = mDataInputStream.available();

                    if (nAvailableLen > 0) {
                        ntime = 0;
                        if (nIndex < 4) {
                            nAvailableLen = 4 - nIndex;
                        } else {
                            // Example: the header says 10 and 6 bytes are held, so 10 + 4 - 6 = 8
                            // more bytes are requested.
                            nAvailableLen = 0 + nPktLen + 4 - nIndex;
                        }

                        try {
                            int actualLen = mDataInputStream.read(pbReadByteArray, nIndex, nAvailableLen);
                            if (actualLen < 0) {
                                DebugLog.debug();
                                break;
                            }
                            if (nAvailableLen != actualLen) {
                                String logMsg = "Warnning::read " + nAvailableLen + " actual read " + actualLen;
                                DebugLog.debug();
                            }
                            // A short read is accepted; the rest arrives on later passes.
                            nAvailableLen = actualLen;
                        } catch (IOException e) {
                            e.printStackTrace();
                            String logMsg = "read exception:index " + nIndex + " len " + nAvailableLen;
                            DebugLog.debug();
                            break;
                        }
                        nIndex += nAvailableLen;
                        // True only on the read that carried nIndex across the 4-byte mark, so the
                        // header is parsed once per packet.
                        if (((nIndex - nAvailableLen) < 4) && (nIndex >= 4)) {
                            nPktLen = MyTools.__MyGetPktLen(pbReadByteArray, 0);
                            // An out-of-range length, including a negative one, would overflow
                            // pbReadByteArray, so the connection is dropped. Lengths over 4096 are
                            // allowed but logged.
                            if (!(nPktLen >= 0 && nPktLen <= pbReadByteArray.length - 4)) {
                                String logMsg = "Recv pkt len error " + nPktLen;
                                DebugLog.debug();
                                break;
                            }
                            if (nPktLen <= 0 || nPktLen > 1024 * 4) {
                                String logMsg = "Warnning::Recv pkt len" + nPktLen;
                                DebugLog.debug();
                            }
                            // An empty packet is discarded, and framing restarts with the next
                            // header.
                            if (nPktLen == 0) {
                                nIndex = 0;
                                continue;
                            }
                        }
                        // Command 32 bypasses the shared buffers. The payload after the command
                        // byte (nPktLen - 1 bytes from offset 5) is dispatched on this thread and
                        // answered at once. Example: rspLen 10 puts the CRC at 14 and 15, sets the
                        // header to 12 and writes 16 bytes. A failed dispatch sends nothing.
                        if ((nIndex >= (nPktLen + 4)) && (nPktLen > 1) && (pbReadByteArray[4] == 32)) {
                            // 命令字32：直接处理并应答，应答带CRC
                            int[] rspLen = new int[1];
                            int nRet = -1;
                            byte bCRC[] = new byte[2];
                            nRet = RPCSendDataServer.RPCDispatchSvr(pbReadByteArray, 5, nPktLen - 1, pbRespByteArray2, 4, rspLen);
                            if (nRet == 0) {
                                MyTools.__MyCopy(bCRC, 0, rpcServer.CRC16l(pbRespByteArray2, 4, rspLen[0]));
                                pbRespByteArray2[rspLen[0] + 4] = bCRC[1];
                                pbRespByteArray2[rspLen[0] + 4 + 1] = bCRC[0];
                                MyTools.__MySetPktLen(pbRespByteArray2, 0, (int) rspLen[0] + 2);
                                mDataOutputStream.write(pbRespByteArray2, 0, rspLen[0] + 6);
                            }
                            nIndex = 0;
                            continue;
                        }
                        // The byte is signed, so this test also catches 0x80 to 0xFF. These
                        // commands carry a trailing CRC and go through the processing thread.
                        if ((nIndex >= (nPktLen + 4)) && (nPktLen > 1) && (pbReadByteArray[4] < 32)) {

                            // A command with the same number as the last accepted one is treated
                            // as a retransmission.
                            if (rpcServer.u1CmdNo == pbReadByteArray[4]) {
                                DebugLog.debug();
    							/* 重复数据，直接丢弃 */
                                nIndex = 0;
                                continue;
                            }
                            // Computed over the payload plus its two CRC bytes; a valid packet
                            // yields 0.
                            int iret = rpcServer.CRC16l(pbReadByteArray, 4, nPktLen);
                            if (iret != 0) {
                                DebugLog.debug();
    							/* CRC校验错误，直接丢弃 */
                                nIndex = 0;
                                continue;
                            }
                            // Drops the two CRC bytes from the length.
                            nPktLen -= 2;

                            // The lock keeps two Services from both seeing an idle status and
                            // overwriting each other's command.
                            synchronized (rpcServer.m_pbCmdBuffer) {
                                int nBusy = rpcServer.GetStatusFlag();
                                // While a command is queued or running, the new one is dropped
                                // without a reply; a status query shows the busy state.
                                if (nBusy == 2 || nBusy == 3) {
                                    nIndex = 0;
                                    continue;
                                }
                                rpcServer.u1CmdNo = pbReadByteArray[4];
                                long beginTime = System.currentTimeMillis();

                                // Copying from offset 1 shifts the packet left by one byte. The
                                // command byte lands inside the header area, and the data after it
                                // starts at offset 4, where the processing thread reads. Example:
                                // a received length of 10 (command byte, 7 data bytes, 2 CRC
                                // bytes) becomes 8 after stripping the CRC. Then 11 bytes are
                                // copied, the header becomes 7, m_nCmdLen becomes 11, and 7 bytes
                                // are dispatched.
                                System.arraycopy(pbReadByteArray, 1, rpcServer.m_pbCmdBuffer, 0, (nPktLen + 4 - 1));
                                MyTools.__MySetPktLen(rpcServer.m_pbCmdBuffer, 0, nPktLen - 1);
                                rpcServer.m_nCmdLen = nPktLen + 4 - 1;
                                nIndex = 0;
                                // Set last and inside the lock, so the processing thread only sees
                                // a complete command.
                                rpcServer.SetStatusFlag(2);
                            }
                            continue;
                        }
                        // The remaining multi-byte packets (command byte 33 to 127) are stored
                        // verbatim with status 1 and are accepted only while the status is 0. The
                        // processing thread acts only on status 2.
                        if ((nIndex >= (nPktLen + 4)) && (nPktLen > 1)) {
                            if (rpcServer.GetStatusFlag() > 0) {
                                nIndex = 0;
                                continue;
                            }
                            long beginTime = System.currentTimeMillis();

                            System.arraycopy(pbReadByteArray, 0, rpcServer.m_pbCmdBuffer, 0, nPktLen + 4);
                            rpcServer.m_nCmdLen = nPktLen + 4;
                            nIndex = 0;
                            rpcServer.SetStatusFlag(1);
                            continue;
                        }
                        // One-byte packets are control requests answered from the shared state.
                        if ((nIndex >= (nPktLen + 4)) && (nPktLen == 1)) {
                            int u1CmdType = pbReadByteArray[4];
                            u1CmdType = u1CmdType & 0xFF;
                            int nTemp = rpcServer.GetStatusFlag();
                            nIndex = 0;
                            if (u1CmdType == 0x7f)	//heart
                            {
                                String logMsg = "Recv heart pkt@" + System.currentTimeMillis();
                                DebugLog.debug();
                                continue;
                            }
                            // The status reply is a 6-byte packet whose header says 2, followed by
                            // the last command number and the current status. 0x82 takes this path
                            // only while no response is ready.
                            if ((u1CmdType == 0x80)
                                    || ((u1CmdType == 0x82) && (nTemp != 4))	//输出
                                ) {
                                byte pbRespByteArray[] = new byte[6];
                                pbRespByteArray[4] = (byte) rpcServer.u1CmdNo;
                                // Both branches yield the same byte as a plain (byte) cast for
                                // values up to 255.
                                if (nTemp <= 0x7F)
                                    pbRespByteArray[5] = (byte) nTemp;	//uint8_t
                                else
                                    pbRespByteArray[5] = (byte) (nTemp - 256);
                                MyTools.__MySetPktLen(pbRespByteArray, 0, 2);
                                mDataOutputStream.write(pbRespByteArray, 0, pbRespByteArray.length);
                                continue;
                            }
                            if (u1CmdType == 0x81)	//独立是数据输出模式
                            {
                                // Sends the stored response whatever the status is. The header is
                                // rewritten from m_nRespLen, and the two CRC bytes after it are
                                // not sent.
                                MyTools.__MySetPktLen(rpcServer.m_pbRespBuffer, 0, rpcServer.m_nRespLen - 4);
                                mDataOutputStream.write(rpcServer.m_pbRespBuffer, 0, rpcServer.m_nRespLen);
                                continue;
                            }
                            if (u1CmdType == 0x82)	//自动输出---状态
                            {
                                // The command number and status are placed after the two CRC
                                // bytes, and the header grows to m_nRespLen, so one packet carries
                                // response, CRC and status. Example: m_nRespLen 20 gives header 20
                                // and sends 24 bytes.
                                rpcServer.m_pbRespBuffer[rpcServer.m_nRespLen + 2] = (byte) rpcServer.u1CmdNo;
                                if (nTemp <= 0x7F)
                                    rpcServer.m_pbRespBuffer[rpcServer.m_nRespLen + 3] = (byte) nTemp;	//uint8_t
                                else
                                    rpcServer.m_pbRespBuffer[rpcServer.m_nRespLen + 3] = (byte) (nTemp - 256);
                                MyTools.__MySetPktLen(rpcServer.m_pbRespBuffer, 0, rpcServer.m_nRespLen);
                                mDataOutputStream.write(rpcServer.m_pbRespBuffer, 0, rpcServer.m_nRespLen + 4);
                                continue;
                            }
                            // 0x90 to 0x9F set the status to their low four bits; for example,
                            // 0x90 gives 0 and 0x92 gives 2, which makes the processing thread
                            // dispatch the buffer's current command.
                            if ((u1CmdType >= 0x90) && (u1CmdType < 0xa0)) {
                                rpcServer.SetStatusFlag(u1CmdType & 0xf);
                            }
                            continue;
                        }

                    } else {
                        // About 10,000 idle polls of 10 ms, at least 100 seconds without data,
                        // close the connection.
                        ntime++;
                        Thread.sleep(10);

                        if (ntime > 10 * 1000) {
                            if (socket != null) {
                                try {
                                    mDataInputStream.close();
                                    mDataOutputStream.close();
                                    socket.close();
                                    socket = null;
                                    DebugLog.debug();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                String logMsg = "server 读取数据异常" + e.toString();
                DebugLog.debug();
                e.printStackTrace();
            } finally {
                // Runs on every exit path, so interrupt() no longer tries to close this socket.
                rpcServer.clientList.remove(clientSocket);
                if (socket != null) {
                    try {
                        mDataInputStream.close();
                        mDataOutputStream.close();
                        socket.close();
                        DebugLog.debug();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
