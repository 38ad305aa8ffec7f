package com.ixdelor.download;

import android.content.DialogInterface;
import android.os.Environment;

import java.io.File;

final class DeleteRetryClickListener implements DialogInterface.OnClickListener {
    final ApkDownloader downloader;
    
    DeleteRetryClickListener(ApkDownloader downloader) {
        this.downloader = downloader;        
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	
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
        downloader.resuming = false;
        downloader.startDownload();
    }
}
