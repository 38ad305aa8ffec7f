/*
 * Runs on the handler's looper thread and turns results posted by the key worker threads into UI
 * steps, chosen by message.what. Message 0 reports an error and closes the device, 1 shows a
 * prompt and starts the certificate-list task, 2 takes a signed result and submits the form, and 3
 * hands over to the controller's runFirstTask.
 */
package com.ixdelor.download;

import android.os.Handler;
import android.os.Message;

import com.zalnolia.tools.utils.Utils;

final class HostHandler extends Handler
{
    final UsbKeyController host;

    HostHandler(UsbKeyController controller)
    {
        this.host = controller;
    }

    public final void handleMessage(Message message)
    {
        String result;
        String logText;
        switch (message.what)
        {
            default:
                break;
            case 0:
                // Message 0 is the failure path of every key task: the current dialog is
                // dismissed, obj is shown as text if present, and the device is closed whether or
                // not a text came with it.
                if (this.host.dialog != null) {
                    this.host.dialog.dismiss();
                }
                Object obj = message.obj;
                if (obj != null) {
                    this.host.showDialog(String.valueOf(message.obj));
                }
                this.host.closeDevice();
                break;
            case 1:
                if (message.obj != null) {
                    this.host.showDialog(String.valueOf(message.obj));
                }
                // A new thread is started for each such message, so the certificate list is read
                // off this thread and comes back as message 3 or 0.
                new CertListTask(this.host).start();
                break;
            case 2:
                if (this.host.dialog != null) {
                    this.host.dialog.dismiss();
                }
                if ((this.host.component != null) && (message.obj != null))
                {
                    result = String.valueOf(message.obj);
                    // An empty result is skipped, so nothing is stored or submitted, but the
                    // device is still closed below.
                    if ((result != null) && (!"".equalsIgnoreCase(result)))
                    {
                        this.host.deviceName = result;
                        logText = "--------------  >>>" + result;
                        Utils.printOutToConsole(logText);
                        this.host.view.submitLayout(this.host.component.findparentForm(this.host.component));
                    }
                }
                this.host.closeDevice();
                break;
            case 3:
                this.host.runFirstTask();
                break;
        }
        super.handleMessage(message);
    }
}
