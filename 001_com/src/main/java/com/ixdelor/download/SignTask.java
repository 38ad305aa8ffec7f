/*
 * Signs the controller's lastMessage on a worker thread, using the certificate identified by
 * certId on the connected key. A non-null signature goes to the handler as message 2, which
 * submits it. A null signature becomes message 0 with the failure prefix and error code, and a
 * missing or disconnected key gives message 0 with the not-connected prompt.
 */
package com.ixdelor.download;

import android.os.Message;

import com.zalnolia.tools.utils.Utils;

final class SignTask extends UsbKeyTask
{
    private final String certId;

    SignTask(UsbKeyController controller, String certId)
    {
        super(controller);

        this.certId = certId;
    }

    final void performTask()
    {
        Utils.LogD("BOCKeyMobile", "signWithCert_isConnect-----------------------> " + ((this.host.keyDevice != null) && this.host.keyDevice.IsConnect()));
        if ((this.host.keyDevice != null) && (this.host.keyDevice.IsConnect()))
        {
            Utils.LogD("BOCKeyMobile", "signWithCert_HASH_SHA160-----------------------> 0");
            Utils.LogD("BOCKeyMobile", "signWithCert_noSignData-----------------------> " + this.host.lastMessage);
            Utils.LogD("BOCKeyMobile", "signWithCert_ENCODE_UTF_8-----------------------> 0");

            // The data signed is the lastMessage that OpenDeviceTask stored.
            String noSignData = this.host.keyDevice.CertSign(0, this.certId, 0, this.host.lastMessage);

            Utils.LogD("BOCKeyMobile", "signWithCert_GetErrCode-----------------------> " + this.host.keyDevice.GetErrCode());
            // For these three error codes no handler message is sent at all. The dialog is
            // dismissed and the device closed only when a dialog exists; otherwise nothing happens
            // here and closeDevice is not called.
            if (this.host.keyDevice.GetErrCode() == 1616928771 || this.host.keyDevice.GetErrCode() == 1610678287 || this.host.keyDevice.GetErrCode() == 14)
            {

                if (this.host.dialog != null)
                {
                    this.host.dialog.dismiss();
                    this.host.closeDevice();
                }
            }else{

                if (noSignData != null){
                    Message signedMessage = this.host.handler.obtainMessage(2, noSignData);
                    this.host.handler.sendMessage(signedMessage);
                }else{

                    String errorPrefix="签名失败:";
                    String errorText = errorPrefix+this.host.keyDevice.GetErrCode();

                    Message errorMessage = this.host.handler.obtainMessage(0, errorText);
                    this.host.handler.sendMessage(errorMessage);
                }

            }
        }else{

            Message notConnectedMessage = this.host.handler.obtainMessage(0, "当前未连接,请将Key插入音频口之后再试！");
            this.host.handler.sendMessage(notConnectedMessage);
        }
    }
}
