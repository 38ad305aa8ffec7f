package com.mividex.driver.rpc;

public interface RpcServer$ApduSender {
    int sendApdu(byte[] apduCmd, int cmdLen, byte[] rsp, int[] rspLen);
}
