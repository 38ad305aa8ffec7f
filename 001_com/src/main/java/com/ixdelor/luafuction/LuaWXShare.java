/*
 * Exposes WeChat sharing to Lua scripts running in Component.LUASTATE. The constructor registers
 * this object as the Lua global luaWXShare and runs a Lua chunk that defines a WXShare table. Each
 * function in that table forwards its arguments to the Java method of the same name. Each sharing
 * method gets the WeChat helper from WxManager for the current activity. It then turns the string
 * typeOfSendTo into an integer scene, where only 0 and 1 lead to a send.
 */
package com.ixdelor.luafuction;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixdelor.R;
import com.ixdelor.download.WeChatShareHelper;
import com.ixdelor.wxapi2.WxManager;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;

/**
 *微信分享实现
 */
public class LuaWXShare {
	public LuaWXShare() {
		try {
			// pushObjectValue leaves this object on the Lua stack and setGlobal then pops it into
			// the global, so the push must come first.
			Component.LUASTATE.pushObjectValue(this);
			Component.LUASTATE.setGlobal("luaWXShare");
			Component.LUASTATE.gc(LuaState.LUA_GCCOLLECT, 0);
			StringBuilder buffer = new StringBuilder();
			buffer.append("WXShare = {}; ");

			// Each WXShare function uses colon syntax and calls luaWXShare with colon syntax, so
			// the Java object is the receiver and only the listed arguments reach the Java method.
			buffer.append("function WXShare:print() luaWXShare:print(); end;");

			buffer.append("function WXShare:weiXinSendText(title,source,description,typeOfSendTo) luaWXShare:weiXinSendText(title,source,description,typeOfSendTo); end;");
			buffer.append("function WXShare:weiXinSendImageFromUrl(title,description,imageUrl,typeOfSendTo) luaWXShare:weiXinSendImageFromUrl(title,description,imageUrl,typeOfSendTo); end;");
			
			buffer.append("function WXShare:ceshiImage(title,description,imageUrl,typeOfSendTo) luaWXShare:ceshiImage(title,description,imageUrl,typeOfSendTo); end;");
			
			buffer.append("function WXShare:shareTheMessage(title, description, url, webPreview, typeOfSendTo,typeIn) luaWXShare:shareTheMessage(title, description, url, webPreview, typeOfSendTo,typeIn); end;");
			
			Component.LUASTATE.LdoString(buffer.toString());

		} catch (LuaException e) {
			// If pushing the object fails, the later steps are skipped, so neither the global nor
			// the WXShare table is defined.
			Utils.printException(e);
		}
	}
	/**
	 * 分享文本
	 * 
	 * @param title
	 * @param source
	 * @param description
	 * @param typeOfSendTo
	 *            发送到  参数:: 0:朋友   1：朋友圈
	 */
	public void weiXinSendText(String title,String source,String description,String typeOfSendTo) {

		WeChatShareHelper api = WxManager.getInstance(Utils.getActivity()).getApi();
		// Anything is sent only when the WeChat app is installed; otherwise a Lua alert asks the
		// user to install it.
		if (api.getApi().isWXAppInstalled()) {
			// parseInt throws NumberFormatException for a null or non-numeric typeOfSendTo, and
			// nothing here catches it; for example, "1" gives scene 1.
			int mTargetScene = Integer.parseInt(typeOfSendTo);
			switch (mTargetScene) {
			case 0:
				api.shareText(title,source, description,mTargetScene);
				break;
			case 1:
				api.shareText(title,source, description,mTargetScene);
			default:
				break;
			}
		}else{
			Component.LUASTATE.LdoString("window:alert('本机未安装微信，请先安装微信客户端！')");
		}
	}
	/**
	 * 只解析发送目标，不发送内容
	 * 
	 * @param title
	 * @param description
	 * @param imageUrl
	 * @param typeOfSendTo
	 *            发送到  参数:: 0:朋友   1：朋友圈
	 */
	public void weiXinSendImageFromUrl(String title,String description,String imageUrl,String typeOfSendTo) {

		WeChatShareHelper api = WxManager.getInstance(Utils.getActivity()).getApi();
		
		// typeOfSendTo is still parsed, so a non-numeric value throws here even though neither
		// case sends anything.
		int mTargetScene = Integer.parseInt(typeOfSendTo);
		switch (mTargetScene) {
		case 0:
			break;
		case 1:
		
			break;
		default:
			break;
		}
	}
	/**
	 * 测试
	 * @param title
	 * @param description
	 * @param imageUrl
	 * @param typeOfSendTo
	 */
	public void ceshiImage(String title,String description,String imageUrl,String typeOfSendTo) {
		WeChatShareHelper api = WxManager.getInstance(Utils.getActivity()).getApi();
		
		// The image comes from the bundled drawable rather than from imageUrl, and typeOfSendTo is
		// never read.
		Bitmap bmp = BitmapFactory.decodeResource(Utils.getActivity().getResources(), R.drawable.shoudong_bcm_homebg);
		WXImageObject imgObj = new WXImageObject();
		imgObj.imageData = Util.bmpToByteArray(bmp, true);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		msg.description=description;
		msg.title=title;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		
		// The transaction id is "img" followed by the current time in milliseconds, so calls made
		// in different milliseconds get different ids.
		req.transaction = "img"+String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// The scene is fixed to the timeline, and there is no installed-app check before sendReq.
		req.scene =  SendMessageToWX.Req.WXSceneTimeline;
		api.getApi().sendReq(req);
	}
	
	/**
	 * 分享
	 * @param title
	 * @param description
	 * @param url
	 * @param webPreview
	 * @param typeOfSendTo 发送到  参数:: 0:朋友   1：朋友圈
	 * @param typeIn
	 */
	public void shareTheMessage(String title, String description, String url,String webPreview,String typeOfSendTo,String typeIn){
		WeChatShareHelper api = WxManager.getInstance(Utils.getActivity()).getApi();
		
		int mTargetScene = Integer.parseInt(typeOfSendTo);
		switch (mTargetScene) {
		
			case 0:
				api.shareWebpage(title, description, url,webPreview,mTargetScene);
				break;
			case 1:
				api.shareWebpage(title, description, url,webPreview,mTargetScene);
				break;
			default:break;
		}
	}
	/**
	 * Left empty; calling WXShare:print() from Lua reaches this method and has no effect.
	 */
	public void print() {
	}
}
