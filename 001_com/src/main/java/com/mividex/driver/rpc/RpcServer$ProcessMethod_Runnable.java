package com.mividex.driver.rpc;

import com.mividex.driver.cpu.DebugLog;

class RpcServer$ProcessMethod_Runnable implements Runnable {
    private static final String TAG = "BluetoothChatService";

    final RpcServer rpcServer;

    RpcServer$ProcessMethod_Runnable(RpcServer rs) {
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

                    nRet = RPCSendDataServer.RPCDispatchSvr(rpcServer.m_pbCmdBuffer, 4, rpcServer.m_nCmdLen, rpcServer.m_pbRespBuffer, 4, rspLen);
                    if (nRet == 0) {
                        MyTools.__MySetPktLen(rpcServer.m_pbRespBuffer, 0, (int) rspLen[0]);
                        rpcServer.m_nRespLen = rspLen[0] + 4;
                        MyTools.__MyCopy(bCRC, 0, rpcServer.CRC16l(rpcServer.m_pbRespBuffer, 4, rpcServer.m_nRespLen - 4));
                        rpcServer.m_pbRespBuffer[rpcServer.m_nRespLen] = bCRC[1];
                        rpcServer.m_pbRespBuffer[rpcServer.m_nRespLen + 1] = bCRC[0];

                        long endTime = RpcServer.GetTickCount();
                        String strTime = String.format("cmd respond@%dms@%d", (endTime - beginTime), RpcServer.GetTickCount());
                        DebugLog.error();

                        rpcServer.SetStatusFlag(4);

                    } else {
                        DebugLog.debug();
                        MyTools.__MySetPktLen(rpcServer.m_pbRespBuffer, 0, 0);
                        rpcServer.m_nRespLen = 4;
                        rpcServer.SetStatusFlag(4);
                    }
                } else {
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
