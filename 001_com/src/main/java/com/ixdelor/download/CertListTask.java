/*
 * Runs on its own worker thread to read the certificate list from the connected key into the
 * controller's urls field and reports the outcome to the controller's handler: message 3 with no
 * payload when at least one certificate came back, otherwise message 0 carrying a text the handler
 * shows before closing the device.
 */
package com.ixdelor.download;

import android.os.Message;

final class CertListTask extends UsbKeyTask
{
    CertListTask(UsbKeyController controller)
    {
        super(controller);
    }

    final void performTask()
    {
        if ((this.host.keyDevice != null) && (this.host.keyDevice.IsConnect()))
        {
            this.host.urls = this.host.keyDevice.GetCertList();
            // A null list and an empty list both count as failure; the text is the failure prefix
            // followed by the key's numeric error code.
            if ((this.host.urls != null) && (this.host.urls.length > 0))
            {
                Message certListMessage = this.host.handler.obtainMessage(3, null);
                this.host.handler.sendMessage(certListMessage);
            } else{

                String errorPrefix="获取证书列表失败:";
                String errorText = errorPrefix+this.host.keyDevice.GetErrCode();

                Message errorMessage = this.host.handler.obtainMessage(0, errorText);
                this.host.handler.sendMessage(errorMessage);
            }

        }else{

            Message noKeyMessage = this.host.handler.obtainMessage(0, "当前未连接,请将Key插入音频口之后再试！");
            this.host.handler.sendMessage(noKeyMessage);
        }
    }
}
