/*
 * Drives the progress dialog of an LPCitySelectView around a crest image download, keyed on the
 * message code: 0 shows the dialog, 1 saves the delivered image and dismisses it, and 2 logs the
 * failure and dismisses it; other codes change nothing.
 */
package com.ixdelor.ui.views;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import com.zalnolia.tools.utils.Utils;

/**
 * <p>Description: 校徽图片下载</p>
 */
final class CrestImageHandler extends Handler 
{
	final LPCitySelectView owner;

	CrestImageHandler(LPCitySelectView owner){
		this.owner = owner;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case 0:
				owner.progressDialog.show(null);
				break;
			case 1:
				if(msg.obj != null)
				{
					// msg.obj must be a BitmapDrawable here; after saving, its bitmap is recycled,
					// so that drawable must not be drawn again. A null obj still dismisses the
					// dialog.
					Bitmap bitmap = ((BitmapDrawable) msg.obj).getBitmap();
					//以机构ID作为图片名称保存
					Utils.saveBitmap(Utils.SCHOOL_IMAGE_PATH, Utils.getUniversityID(), bitmap);
					if(bitmap != null && !bitmap.isRecycled())
					{
						bitmap.recycle();
					}
					Utils.printOutToConsole("校徽图片下载成功！");
				}
				owner.progressDialog.dismiss();
				break;
			case 2:
				Utils.printOutToConsole("校徽图片下载失败！");
				owner.progressDialog.dismiss();
				break;
		}
		super.handleMessage(msg);
	}
}
