package com.mividex.driver.rpc;

import android.os.SystemClock;

import com.mividex.driver.cpu.DebugLog;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RpcServer extends Thread {
    private int mPort = DEFAULT_PORT_NO;//监听的端口号
    // 该公共线程池被所有Socket共享
    private ServerSocket server = null;
    private ExecutorService mExecutorService = null;//线程池

    boolean m_bStopExecute = false;

    static final String TAG = RpcServer.class.getSimpleName();

    public static final int DEFAULT_PORT_NO = 4567;

    // 0: idle, 1: command input, 2: command ready, 3: processing, 4: response ready
    private volatile int m_nStatus = 0;
    volatile byte u1CmdNo = (byte)0x7F;
    public int m_nCmdLen = 0;
    public int m_nRespLen = 0;
    public byte m_pbCmdBuffer[] = new byte[100*1024];
    public byte m_pbRespBuffer[] = new byte[100*1024];


    static public long GetTickCount() {
        long ret = SystemClock.elapsedRealtime();
        return ret;
    }

    public short CRC16l(byte[] u1Buffer, int offset, int u4BufferLen)
    {
        short u4CRCReg = 0;
        long uk;
        byte u1Tmp;

        while (u4BufferLen-- > 0)
        {
            u1Tmp = u1Buffer[offset];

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

    public void setApduSender(RpcServer$ApduSender sender){
        RpcApdu_server.sApduSender = sender;
    }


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
		for(Object socket:this.clientList)
		{
			try {
				((Socket)socket).close();
			} catch (IOException e) {
				e.printStackTrace();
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
	private List clientList = new ArrayList();


	// 启动服务
    private ScanReportThread mScanReportServer = null;
    @Override
    public void run() {
    	
         try {
			this.server =new ServerSocket(mPort);
			this.mExecutorService = Executors.newCachedThreadPool(); 
               
           	DebugLog.debug();
                
			new Thread(new RpcServer$ProcessMethod_Runnable(this)).start();

			mScanReportServer = new ScanReportThread();
			mScanReportServer.start();
                
			SetStatusFlag(1);

			while(true)
			{
				if(this.isInterrupted() == true)
				{
				    break;
				}
				
				Socket socket=this.server.accept();// 等待来自客户端的连接

				this.clientList.add(socket);
				DebugLog.debug();
				 // 执行Service类的业务处理
				mExecutorService.execute(new RpcServer$Service(this,socket));
			}
         }
         catch(Exception e){
        	 e.printStackTrace();
         }
    }
}
