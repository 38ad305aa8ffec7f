/*
 * Wraps the WeChat SDK for sharing text and web pages. createApi must be called before registerApp
 * or any share method, because all of them use the api it creates. shareWebpage also needs the
 * constructor that takes a Context when no thumbnail URL is given. Both share methods build a
 * WXMediaMessage and pass it to sendToWeChat with a type code of 0 for text and 4 for a web page.
 */
package com.ixdelor.download;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ixdelor.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;

public final class WeChatShareHelper
{
    private IWXAPI api;
    private Context context;

    public WeChatShareHelper()
    {
    }

    public WeChatShareHelper(Context context)
    {
        this.context = context;
    }

    /**
     * Builds the request's transaction id as type|scene|current millis; for example, type 4, scene
     * 1 and now 123 give "4|1|123". It returns whatever the SDK's sendReq returns.
     */
    private boolean sendToWeChat(WXMediaMessage message, int type, int scene)
    {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        StringBuilder transactionBuilder = new StringBuilder(String.valueOf(type)).append("|").append(scene).append("|");
        long now = System.currentTimeMillis();
        req.transaction = transactionBuilder.append(now).toString();
        req.message = message;
        req.scene = scene;
        return this.api.sendReq(req);
    }

    public final IWXAPI getApi()
    {
        return this.api;
    }

    public final void createApi(Context appContext, String appId)
    {
        // A context that is not an Application only produces a debug log; the API is still created
        // with it.
        if (!(appContext instanceof Application)) {
            Log.d("org.lucifd.share.weixin.WeiXinUtils", "register WeiXin recommended to use Application in contnext");
        }
        this.api = WXAPIFactory.createWXAPI(appContext, appId, true);
    }

    public final void shareText(String title, String text, String description, int scene)
    {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;
        WXMediaMessage message = new WXMediaMessage();
        message.title = title;
        message.mediaObject = textObject;
        message.description = description;
        sendToWeChat(message, 0, scene);
    }

    public final void shareWebpage(String title, String description, String thumbUrl, String webpageUrl, int scene)
    {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webpageUrl;
        WXMediaMessage message = new WXMediaMessage(webpageObject);
        message.title = title;
        // A null or empty description leaves the message's description unset.
        if ((description != null) && (!"".equals(description))) {
            message.description = description;
        }
        // Without a thumbnail URL the app icon is encoded as the thumbnail; with one, no thumbData
        // is set here.
        if ((thumbUrl == null) || ("".equals(thumbUrl))) {
            Bitmap thumb = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.icon);
            message.thumbData = Util.bmpToByteArray(thumb, true);
        }
        sendToWeChat(message, 4, scene);
    }

    public final boolean registerApp(String appId)
    {
        // Uses the api from createApi; the result is logged and returned.
        boolean registered = this.api.registerApp(appId);
        if (registered) {
            Log.d("org.lucifd.share.weixin.WeiXinUtils", "register WeiXin succeed");
        } else {
            Log.d("org.lucifd.share.weixin.WeiXinUtils", "register WeiXin failure");
        }
        return registered;
    }
}
