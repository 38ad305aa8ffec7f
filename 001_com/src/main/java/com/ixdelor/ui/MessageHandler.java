/*
 * Dispatches message codes to the EMP view: 8002, 8009 and 8010 start capture in modes 1, 0 and 2,
 * 8007 picks an image, 8008 saves photos, 8012 fetches a search page, 8014 and 8015 reset the page
 * and show a retry dialog, and 8011 clears offline cache flags. Targets are stored on view fields
 * before capture starts.
 */
package com.ixdelor.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixdelor.common.AppContext;
import com.ixdelor.ui.specialwidget.LPHidden;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.LPButton;
import com.zalnolia.tools.ui.LPImageItem;
import com.zalnolia.tools.ui.LPTextField;
import com.zalnolia.tools.utils.NewOffLineDateCache;

import java.util.Map;

/**
 * 消息处理
 */
final class MessageHandler extends Handler {
	MessageHandler(final EMPView view) {

		this.view = view;
	}
	final EMPView	view;

	@Override
	public final void handleMessage(Message msg) {

		// Each branch below tests a distinct what value, so at most one of them acts per message.
		if (msg != null) {
			if (msg.what == 8002) {
				view.scanTargetField = (LPTextField.MyLPTextField) msg.obj;
				view.startCapture(view, 1);
			}
			
			if(msg != null && msg.what == 8007){
				view.scanTargetField = (LPTextField.MyLPTextField) msg.obj;
				view.pickImage();
			}
			
			// 保存图片
			if(msg != null && msg.what == 8008){
				// A bitmap held in AppContext takes priority and is saved in mode 0, then cleared
				// so the next 8008 falls through to the widget scan.
				if (AppContext.getInstance().savedBitmap != null) {
					view.savePhotoFile(AppContext.getInstance().savedBitmap, 0);
					AppContext.getInstance().savedBitmap = null;
				} else {
					for (int i = 0; i < Component.VWIDGETARRAY.size(); i++) {
						Object uiObject = Component.VWIDGETARRAY.get(i);
	
						// 识别图片类型， 照片还是凭证
						if (uiObject instanceof LPImageItem) {
							LPImageItem image = (LPImageItem) uiObject;
							// Only image items whose save property is image (mode 1) or voucher
							// (mode 2) are saved; other values are skipped.
							String imgType = image.getPropertyByName("save");
							if (!imgType.equals("")) {							
								BitmapDrawable drawable = (BitmapDrawable)image.realView_.getBackground();
	
								Bitmap photo = drawable.getBitmap();
	
								if (imgType.equals("image")) {
									view.savePhotoFile(photo, 1);
								} else if (imgType.equals("voucher")) {
									view.savePhotoFile(photo, 2);
								}
							}
						}
					}	
				}
			}

			if (msg != null && msg.what == 8009) {
				view.scanButton = (LPButton) msg.obj;

				// The first hidden field whose scan property is true becomes the scan target; if
				// none matches, the previous scanHiddenField stays.
				for (int i = 0; i < Component.VWIDGETARRAY.size(); i++) {
					Object uiObject = Component.VWIDGETARRAY.get(i);

					if (uiObject instanceof LPHidden) {
						LPHidden hidden = (LPHidden) uiObject;
						String scan = hidden.getPropertyByName("scan");
						if (!scan.equals("") && scan.equals("true")) {
							view.scanHiddenField = hidden;
							break;
						}
					}
				}
				view.startCapture(view, 0);
			}

			if (msg != null && msg.what == 8010) {
				Bundle map = msg.getData();
				view.submitUrlPath = map.getString("qrUrl");// 提交地址
				view.signFieldName = map.getString("qrParmName"); //参数名
				view.startCapture(view, 2);
			}

			if (msg != null && msg.what == 8012) {
				Bundle bundle = msg.getData();
				view.searchUrl = bundle.getString("searchurl");
				// The fixed tranCode parameter, already percent-encoded, is appended to whatever
				// search body the sender supplied.
				view.searchBody = bundle.getString("searchbody") + "&n=MobileBank%3FtranCode%3DMB0460";

				AppContext app = AppContext.getInstance();
				app.updateManager.fetchForegroundPage(view, view.searchUrl, view.searchBody);

			}else if(msg != null && msg.what == 8014){
				String tipInfo = (String) msg.obj;
				
				// Both 8014 and 8015 reset page state, then show a retry dialog carrying the code;
				// msg.obj must be the tip String.
				EMPView.resetPageState();
				
				view.showRetryDialog(tipInfo, 8014);
			}else if(msg != null && msg.what == 8015){
				String tipInfo = (String) msg.obj;
				
				EMPView.resetPageState();
				
				view.showRetryDialog(tipInfo, 8015);
			}else if (msg != null && msg.what == 8011) {
				
				NewOffLineDateCache newInstance = NewOffLineDateCache.getInstance();
				Map<String, Integer> cacheMap = newInstance.cacheMap;
				
				int mainJsontag = cacheMap.get("mainJsontag");
				int offlinetag = cacheMap.get("offlinetag");
				
				// 两个标识均为1时，重置缓存标识并刷新当前页面
				if (mainJsontag == 1 && offlinetag == 1) {
					newInstance.resetCacheMap();
					EMPView.resetPageState();
				}
			}
		}
	}
}
