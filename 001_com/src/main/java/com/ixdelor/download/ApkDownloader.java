package com.ixdelor.download;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.ui.BaseViewCopy;
import com.zalnolia.tools.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ApkDownloader {
    final String apkBaseName = "jtyh2g";
    final private static String fileType = ".apk";
    String apkFileName = "jtyh2g[0].apk";
    public static boolean dialogDismissed = true;
    private final String folderName = "ebank_prirarix";
    public String downloadUrl;

    boolean resuming = false;
    static boolean downloadComplete = false;
    static boolean keepExistingFile = false;

    public Thread downloadThread = null;
    public ProgressDialog progressDialog = null;

    public boolean cancelled = false;
    static int progress = 0;

    public ProgressBar progressBar = null;

    TextView progressText = null;

    BaseViewCopy activity = null;

    public ApkDownloader(BaseViewCopy activity){
        handler = new DownloadHandler(this, Looper.getMainLooper());
        this.activity = activity;

    }

    static private boolean existsInDir(String filename, String basePath) {
        File f = new File(basePath + File.separator + filename);
        return f.exists();
    }

    Handler handler;

    void installApk(File apkFile) {
        keepExistingFile = false;
        dialogDismissed = true;
        apkFileName = apkBaseName + "[0]" + fileType;
        if (progress == 100)
            progress = 0;
        //安装
        Intent it = new Intent();
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        it.setAction(Intent.ACTION_VIEW);
        it.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");
        activity.startActivity(it);
        activity.finish();

    }

    private void notifyFailure(String msg) {
        Message errMsg = new Message();
        errMsg.what = 5;
        errMsg.obj = msg;
        handler.sendMessage(errMsg);
    }

    final void startDownload() {
        downloadThread = new Thread(new DownloadRunnable(this));
        downloadThread.start();
    }

    /**
     * 提示或开始下载
     */
    public final void promptOrStart() {
        if (downloadThread == null)   //第一次进下载服务
            startDownload();
        else {   //下载过或下载完了
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            final Resources r = activity.getResources();
            if (downloadComplete) {
                builder.setTitle(r.getString(R.string.title_info));
                builder.setMessage(r.getString(R.string.msg_apk_downloaded_exists));
                DialogInterface.OnClickListener positive = new InstallClickListener(this, r);
                builder.setPositiveButton(r.getString(R.string.btn_tag_install), positive);
                DialogInterface.OnClickListener negative = new DismissClickListener(this);
                builder.setNegativeButton(r.getString(R.string.btn_tag_cancel), negative);
                builder.create().show();
            } else {  //下载了一半
                builder.setTitle(r.getString(R.string.title_info));
                builder.setMessage(r.getString(R.string.msg_download_continued));
                DialogInterface.OnClickListener positive = new RetryClickListener(this);
                builder.setPositiveButton(r.getString(R.string.btn_tag_resume_download), positive);
                DialogInterface.OnClickListener negative = new DeleteRetryClickListener(this);
                builder.setNegativeButton(r.getString(R.string.btn_tag_delete_retry), negative);
                dialogDismissed = true;
                builder.create().show();
            }
        }
    }

    public final void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public final void downloadFile() {
        HttpURLConnection conn = null;
        InputStream inStream = null;
        FileOutputStream output = null;
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                URL url = new URL(downloadUrl);
                conn = (HttpURLConnection) url.openConnection();

                long fileSize = conn.getContentLength();
                Utils.printOutToConsole("---------------------->fileSize" + fileSize);
                final int CACHE = 1024;
                byte[] buffer = new byte[CACHE];
                long num = 0;
                if (fileSize > 0) {
                	
                	// 创建下载目录
                    String filePath = Environment.getExternalStorageDirectory() + File.separator +
                            folderName + File.separator;
                    File sdFolder = new File(filePath);
                    if (!sdFolder.exists()) {
                        sdFolder.mkdir();
                    }

                    if (!keepExistingFile && !resuming) {
                        int counter = 0;
                        boolean exists = existsInDir(apkFileName, filePath);
                        while (exists) {
                            counter++;
                            apkFileName = apkBaseName + "[" + counter + "]" + fileType;
                            exists = existsInDir(apkFileName, filePath);
                        }
                    }
                    File apkFile = new File(sdFolder, apkFileName);
                    boolean apkExists = apkFile.exists();
                    if (apkExists == true) {
                        long originLength = apkFile.length();
                        if (originLength > fileSize || keepExistingFile) {   //数据位置错乱
                            apkFile.delete();    // 删除原文件
                            apkFile.createNewFile();   //新建apk文件
                            num = 0;
                        } else {  //可以继续接受数据
                            num = originLength;
                            progress = (int) (100L * originLength / fileSize);
                        }
                    } else {   //num=0
                        apkFile.createNewFile();
                    }
                    //生成Message对象交由主线程显示进度条
                    handler.sendEmptyMessage(1);

                    if (conn.getResponseCode() == 200) {
                        inStream = conn.getInputStream();
                        output = new FileOutputStream(apkFile, true);

                        Utils.printOutToConsole("skip size: " + num);
                        long skipNum = inStream.skip(num);
                        //判断是否跳过完数据位置
                        while (skipNum < num) {
                        	Utils.printOutToConsole("actual skip num: " + skipNum);
                            long skipped = inStream.skip(num - skipNum);
                            skipNum += skipped;
                            Utils.printOutToConsole("temp skip num: " + skipped + "\n");
                        }
                        while (!cancelled) {
                            int len = inStream.read(buffer);
                            if (len == -1)
                                break;
                            output.write(buffer, 0, len);
                            num += len;
                            progress = (int) (100L * num / fileSize);

                            handler.sendEmptyMessage(1);  // 更新进度条
                        }
                        if (progress == 100 && num == fileSize)
                            downloadComplete = true;

                        // 取消就不安装
                        if (cancelled == false) {
                            output.flush();
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = filePath + apkFileName;
                            handler.sendMessage(msg);
                            installApk(apkFile);  //安装
                        } else {
                            Message data = new Message();
                            data.what = 6;
                            handler.sendMessage(data);
                        }
                    }
                } else {
                    notifyFailure(activity.getResources().getString(R.string.msg_file_size_value_zero));
                }

            } else {
                Message msg = new Message();
                msg.what = 4;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyFailure(e.toString());
        } finally {
            try {
                if (conn != null) {
            conn.disconnect();
        }
        if (inStream != null) {
            inStream.close();
        }
        if (output != null) {
            output.close();
        }
            } catch (IOException e) {

            }
        }
    }
}
