/*
 * Runs on a worker thread to find and open a connected key. It first stores the data to sign on
 * the controller for a later SignTask. It then tries three IMobile implementations in a fixed
 * order, ESMobileImpl, FTMobileImpl and TDRMobileImpl, and keeps the first whose OpenDevice
 * returns info and which reports a connection. The outcome goes to the controller's handler:
 * message 1 with a prompt to enter the key's password on the key, which then starts the
 * certificate-list task, or message 0 with the not-connected prompt.
 */
package com.ixdelor.download;

import android.os.Message;

import prirarix.mobile.usbkey.IMobile;

import com.zalnolia.tools.utils.Utils;

import mividex.mobile.usbkey.ESMobileImpl;

import ftsafe.mobile.usbkey.FTMobileImpl;

import brivono.akey.ibank.impl.TDRMobileImpl;

final class OpenDeviceTask extends UsbKeyTask
{
    /**
     * Text to sign; the controller holds it as lastMessage so SignTask can read it after the
     * certificate-list step.
     */
    private final String signData;

    OpenDeviceTask(UsbKeyController controller, String signData)
    {
        super(controller);

        this.signData = signData;
    }

    final void performTask()
    {
        // This is set before any device is tried, so it is stored even when no key connects.
        this.host.lastMessage = this.signData;

        // try each supported key vendor until one connects
        for (int attempt = 0; attempt < 3; attempt++) {
            // Attempts 0, 1 and 2 each pick one implementation; a success breaks the loop, so
            // later implementations are never created once one connects.
            if (attempt == 0)
            {
                Utils.LogD("BOCKeyMobile", "文鼎创ESMobile-----------begin-------------> openDevice");
                ESMobileImpl esMobile = new ESMobileImpl();
                esMobile.Init(this.host.view);
                IMobile.DeviceInfo esDeviceInfo = esMobile.OpenDevice();
                Utils.LogD("BOCKeyMobile", "文鼎创  deviceInfo--------------> " + esDeviceInfo);
                Utils.LogD("BOCKeyMobile", "文鼎创 getErrCode--------------> " + esMobile.GetErrCode());
                Utils.LogD("BOCKeyMobile", "文鼎创 isConnect--------------> " + esMobile.IsConnect());
                // Success needs both non-null device info and IsConnect returning true; a
                // candidate that fails either test has CloseDevice called before the next one is
                // tried.
                if ((esDeviceInfo != null) && (esMobile.IsConnect())) {
                    this.host.keyDevice = esMobile;
                    break;
            }else{
                    esMobile.CloseDevice();
                   }
		  			 // This end log runs only on failure, since a success breaks out above.
		  			 Utils.LogD("BOCKeyMobile", "文鼎创ESMobile-----------end-------------> openDevice");

            }else
            if (attempt == 1)
            {
                Utils.LogD("BOCKeyMobile", "飞天-----------begin-------------> openDevice");
                FTMobileImpl ftMobile = new FTMobileImpl();

                Utils.LogD("BOCKeyMobile", "飞天 FTMobileImpl--------------> ");
                ftMobile.Init(this.host.view);
                Utils.LogD("BOCKeyMobile", "飞天 Init--------------> ");

                IMobile.DeviceInfo ftDeviceInfo = ftMobile.OpenDevice();
                Utils.LogD("BOCKeyMobile", "飞天  deviceInfo--------------> " + ftDeviceInfo);
                Utils.LogD("BOCKeyMobile", "飞天 getErrCode--------------> " + ftMobile.GetErrCode());

                Utils.LogD("BOCKeyMobile", "飞天 isConnect--------------> " + ftMobile.IsConnect());
                if ((ftDeviceInfo != null) && (ftMobile.IsConnect()))
                {
                    this.host.keyDevice = ftMobile;
                    break;
                }
                ftMobile.CloseDevice();
                Utils.LogD("BOCKeyMobile", "飞天-----------end-------------> openDevice");

            }else
            {
                Utils.LogD("BOCKeyMobile", "天地融-----------begin-------------> openDevice");
                TDRMobileImpl tdrMobile = new TDRMobileImpl();
                tdrMobile.Init(this.host.view);

                IMobile.DeviceInfo tdrDeviceInfo = tdrMobile.OpenDevice();
                Utils.LogD("BOCKeyMobile", "天地融  deviceInfo--------------> " + tdrDeviceInfo);

                Utils.LogD("BOCKeyMobile", "天地融 getErrCode--------------> " + tdrMobile.GetErrCode());
                Utils.LogD("BOCKeyMobile", "天地融isConnect--------------> " + tdrMobile.IsConnect());

                if ((tdrDeviceInfo != null) && (tdrMobile.IsConnect()))
                {
                    this.host.keyDevice = tdrMobile;
                    break;
                } else {
                    tdrMobile.CloseDevice();
                    Utils.LogD("BOCKeyMobile", "天地融-----------end-------------> openDevice");
                }
            }
        }

        Utils.LogD("BOCKeyMobile", "iMobile-------------------> " + this.host.keyDevice);

        if (this.host.keyDevice != null) {
            Utils.LogD("BOCKeyMobile", "iMobile-------------------> " + this.host.keyDevice.IsConnect());
        }
        // The connection is checked again after the loop, so the chosen keyDevice counts only if
        // it is still connected; the handler's message 1 then starts the certificate-list task.
        if ((this.host.keyDevice != null) && (this.host.keyDevice.IsConnect()))
        {
            Message inputPasswordMessage = this.host.handler.obtainMessage(1, "注意，请在您插入的key上面输入key的密码，交易中请勿断开");
            this.host.handler.sendMessage(inputPasswordMessage);
        }else
        {
            Message noKeyMessage = this.host.handler.obtainMessage(0, "当前未连接,请将Key插入音频口之后再试！");
            this.host.handler.sendMessage(noKeyMessage);

        }
    }
}
