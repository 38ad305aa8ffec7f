package com.ixdelor.download;

import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdelor.R;
import com.zalnolia.tools.utils.LPToastUtil;

import java.io.File;

final class DownloadHandler extends Handler {

	final ApkDownloader downloader;
	
	DownloadHandler(ApkDownloader downloader, Looper looper){
		super(looper);
		this.downloader = downloader;
		
	}
	
	@Override
	public final void handleMessage(Message msg) {
		try{
			switch (msg.what) {
			case 0:
                downloader.progressDialog = new ProgressDialog(downloader.activity);
                downloader.progressDialog.setCancelable(false);
                break;
			case 1:
				if (downloader.progressDialog != null && !downloader.progressDialog.isShowing()) {
					downloader.progressDialog.show();
					downloader.progressDialog.setContentView(R.layout.download_dialog);
					downloader.progressBar = null;
					downloader.progressText = null;
					downloader.progressBar = (ProgressBar) downloader.progressDialog.findViewById(R.id.progressBar);
					downloader.progressText = (TextView) downloader.progressDialog.findViewById(R.id.progressText);
					DisplayMetrics dm = new DisplayMetrics();
					downloader.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
					WindowManager.LayoutParams params = downloader.progressDialog.getWindow().getAttributes();
					params.width = dm.widthPixels - 20;
					downloader.progressDialog.getWindow().setAttributes(params);
				}
				downloader.progressBar.setProgress(ApkDownloader.progress);
				downloader.progressText.setText(ApkDownloader.progress + "%");
				break;
			case 2:
				if (downloader.progressDialog != null && downloader.progressDialog.isShowing()) {
					ApkDownloader.dialogDismissed = true;
					downloader.progressDialog.dismiss();
					downloader.cancelled = true;				
				}
				LPToastUtil.getInstance().getToast(msg.obj + " "
				                + downloader.activity.getResources().getString(R.string.msg_apk_downloaded_completely),
                        downloader.activity);				
				break;
			case 4:
				if (downloader.progressDialog != null && downloader.progressDialog.isShowing()){
                    downloader.progressDialog.dismiss();   
                    ApkDownloader.dialogDismissed = true;
				}
				downloader.cancelled = true;
				LPToastUtil.getInstance().getToast(downloader.activity.getResources()
				                .getString(R.string.msg_no_sdcard),
                        downloader.activity);
				downloader.progressDialog = null;
				downloader.downloadThread = null;
				break;
			case 5:
				if (downloader.progressDialog != null && downloader.progressDialog.isShowing()){
					downloader.progressDialog.dismiss();
				}

				downloader.cancelled = true;
				ApkDownloader.dialogDismissed = true;
                LPToastUtil.getInstance().getToast(downloader.activity.getResources()
                                .getString(R.string.msg_error_info)
                                + msg.obj,
                        downloader.activity);
				downloader.progressDialog = null;
				downloader.downloadThread = null;
			
				String filePath = Environment.getExternalStorageDirectory() + File.separator +
				                "ebank_prirarix" + File.separator;
                File sdFolder = new File(filePath);
                //检查SD卡指定文件夹是否存在，不存在则创建
                if(!sdFolder.exists()){
                        sdFolder.mkdir();
                }
                
                File apkFile = new File(sdFolder, downloader.apkFileName);
                apkFile.delete();
                
                ApkDownloader.keepExistingFile = false;
                ApkDownloader.dialogDismissed = true;
                downloader.apkFileName = downloader.apkBaseName + "[0]" + ".apk";
			    downloader.resuming = false;
			    ApkDownloader.progress = 0;
			    ApkDownloader.downloadComplete = false;
				break;
			case 6:
			    if (downloader.progressDialog != null && downloader.progressDialog.isShowing()){
                    ApkDownloader.dialogDismissed = true;
                    downloader.progressDialog.dismiss();
			    }
			    LPToastUtil.getInstance().getToast(downloader.activity.getResources()
			            .getString(R.string.msg_download_cancelled), downloader.activity);
			    downloader.progressDialog = null;
			    break;
			default:
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}		
	}
}
