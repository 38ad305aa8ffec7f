/*
 * Coordinates the start-up channel, resource updates and page routing. establishEncryptedChannel
 * and establishChannelSilently each queue a hello task that stores the server reply in replyText.
 * On success the task calls handleUpdateCheck, which either starts a version update or moves on to
 * checkOfflineHashes; there, matching stored hashes post a refresh (8011) and mismatched ones
 * start downloads. errorState is shared with those tasks and decides their failure message. Other
 * methods merge and encrypt requests, route links and location results to pages, and copy, install
 * or launch a bundled APK.
 */
package com.ixdelor.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixdelor.IxdelorApplication;
import com.ixdelor.callback.ResultCallback;
import com.ixdelor.location.LocationHelper;
import com.ixdelor.ui.BOCPushMessage;
import com.ixdelor.ui.BOCWebViewActivity;
import com.ixdelor.ui.BOC_SpecialShop_main_Activity;
import com.ixdelor.ui.BaseViewCopy;
import com.ixdelor.ui.EMPView;
import com.ixdelor.ui.LocationServiceActivity;
import com.ixdelor.ui.views.BCMHomeView;
import com.ixdelor.ui.views.MainPageManager;
import com.zalnolia.tools.crypto.AESCipher;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.httpconnect.HttpManager;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.ui.BaseView;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.EventHandler;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.NewOffLineDateCache;
import com.zalnolia.tools.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateManager{

    public HttpManager httpManager;
    public PackageManagerAndroid dataStore;
    AppContext app;

    protected Activity activity;
    protected String replyText;
    /**
     * apkPath and apkFile are set by copyApkFromAssets and by launchInstalledApp; installApk reads
     * apkFile, so a copy must run first.
     */
    String apkPath;
    File apkFile;
    /**
     * Version-stamped name ("zip" plus versionName) that unzipOfflineResources compares with the
     * stored "hasUnZip" value.
     */
    private String zipName = "";
    /**
     * Not assigned here; HelloTask.onSuccess reads it from the application-wide UpdateManager to
     * apply the reply JSON.
     */
    public MainPageManager mainView = null;
    /**
     *
     *
     *  checkUpdate 状态值（-1：初始状态 ，1 ：网络链接问题，3：弹框提示错误）
     *  */
    int errorState = -1;
    public Dialog progressDialog;

    /**
     * Static, and assigned only by establishEncryptedChannel, so it holds the handler from the
     * most recent encrypted-channel request.
     */
    public static Handler messageHandler;

    public UpdateManager(AppContext app, HttpManager http, PackageManagerAndroid store, Activity hostActivity){
        httpManager = http;
        dataStore = store;
        this.app = app;
        activity = hostActivity;
        // If the version lookup fails, getVersionName returns null and the name becomes "zipnull".
        zipName = "zip" + getVersionName(activity);
    }

    /**
     * 发送消息给服务器端
     */
    public static String sendEncryptedRequest(String url, String body, WaitDialog.Task waitTask) throws Exception {

        String nUrl = "", nBody = "";

        // A query string in url is moved into the body after any given body. For example,
        // "/a_s/b?x=1" with body "y=2" becomes URL "/a_s/b" and body "y=2&x=1"; with a null body
        // the body is just "x=1".
        if (url.indexOf("?") != -1) {

            int lastIndex = url.indexOf("?");
            nUrl = url.substring(0, lastIndex);
            nBody = "";
            if (url.length()>lastIndex)
                nBody = url.substring(lastIndex +1, url.length());
            Utils.printOutToConsole(url + "  " + body);
            if (body != null)
                nBody = body + "&" + nBody;
        } else {
            nUrl = url;
            nBody = body;
        }

        // Drops the trailing "&" left by an empty query: "/p?" with body "y=2" gives "y=2&", which
        // becomes "y=2".
        if (nBody!=null&&nBody.endsWith("&"))
            nBody = nBody.substring(0,nBody.length()-1);

        Utils.printOutToConsole("--UserManager--++url++" + nUrl);
        Utils.printOutToConsole("--UserManager--++body++" + nBody);
        /**
         * 以_s/为标识，判断是否加密
         */
        if (nUrl.indexOf("_s/") != -1 && nBody != null && !"".equals(nBody)) {
            // Only URLs containing "_s/" that have a non-empty body are encrypted, using the
            // client key and IV; all other bodies are sent as given.
            nBody = AESCipher.encrypt(nBody, AESCipher.clientKey_, AESCipher.clientIv_).trim();
            Utils.printOutToConsole("--UserManager--++加密body++" + nBody);
        }

        // This static method sends through the application-wide HttpManager, not through an
        // instance's httpManager field.
        String reply = (String) AppContext.getInstance().httpManager.sendPostRequest(nUrl, nBody, waitTask, null, null);
        reply = reply.trim();
        // Replies to "_s/" URLs are decrypted with the server key and IV even when the request
        // body was empty and therefore sent unencrypted.
        if (reply != null && nUrl.indexOf("_s/") != -1) {
            reply = AESCipher.decrypt(reply, AESCipher.serverKey_, AESCipher.serverIv_).trim();
            Utils.printOutToConsole("--UserManager--++解密后报文++" + reply);
        }
        return reply;

    }

    /**
     * 返回首页
     */
    public static void returnToHome(Activity currentPage, int position) {
        // Clears the shared action list when leaving an EMPView page.
        if (currentPage instanceof EMPView) {
            if (Component.ACTIONV != null) {
                Component.ACTIONV.clear();
            }
        }

        // If a push-message page is open, it is closed and the tab index is saved with a restore
        // flag instead of switching tabs now. Otherwise the tab is selected at once and the
        // current page is removed and finished.
        if (AppContext.pushMessageOpened) {
            BOCPushMessage.closeActivity(AppConfig2.currentActivity);
            AppContext.pendingTabIndex = position;
            AppContext.pendingTabRestore = true;
        } else {
            BCMHomeView.selectPage(position);
            IxdelorApplication.getInstance2().removeActivity(currentPage);
            currentPage.finish();
        }

    }

    /**
     * 显示提示对话框
     */
    protected final void showAlert(String message, Activity activity) {
        // The back key cannot dismiss this dialog; its only button is handled by
        // ExitSystemClickListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(
                "提示").setMessage(message).setCancelable(false).setNegativeButton("确定",
                new ExitSystemClickListener(this, activity));
        builder.show();
    }

    /**
     * 获得用户代码
     */
    public static String getBankUserCode() {
        return PackageManagerAndroid.ANDROIDDB.get("BankUserCode_DB");
    }




    /**
     * 检查版本更新，无更新时检查离线资源
     */
    protected final void handleUpdateCheck(final Activity activity,
                                           final Handler handler) {

        // ISFIRST_DB counts calls: a missing or empty value gives "1", and "3" becomes "4". The
        // count is saved before the reply is checked, so calls that return early are counted too.
        String isFirst = PackageManagerAndroid.ANDROIDDB.get("ISFIRST_DB");
        String firstCount = "1";
        if (isFirst != null && !"".equalsIgnoreCase(isFirst))
            firstCount = String.valueOf(Integer.parseInt(isFirst) + 1);
        PackageManagerAndroid.ANDROIDDB.save("ISFIRST_DB", firstCount);

        try {
            // With no reply the method returns here, and neither the update check nor the offline
            // check runs.
            if(null==replyText||"".equals(replyText)) {
                return;
            }
            // getString throws JSONException if any of the three keys is missing. That exception
            // is caught below, and the offline check runs as if no update were offered.
            JSONObject obj = new JSONObject(replyText);
            String updateTag = obj.getString("updateStatus");
            String downloadFrom = obj.getString("downloadfrom");
            String updateDesc = obj.getString("updateInfo");

            // An update runs only when updateStatus is non-empty and not exactly "NO", and
            // downloadfrom is non-empty. For example, updateStatus "1" with a download address
            // starts the update runnable on the UI thread and returns, skipping the offline check.
            if (updateTag != null && !"".equalsIgnoreCase(updateTag)
                    && !updateTag.equals("NO") && downloadFrom != null
                    && !"".equalsIgnoreCase(downloadFrom)) {

                activity.runOnUiThread(new VersionUpdateRunnable(this, activity, updateTag, downloadFrom, updateDesc, handler));
                return;
            }
        } catch (JSONException e) {
            Utils.printException(e);
        }
        // Reached when no update is offered or the reply could not be parsed.
        LPToastUtil.isUpdateOffline = false;
        checkOfflineHashes();
    }

    /**
     * 检查离线包升级状态
     */
    public final void checkOfflineHashes() {
        // The menu hash and the offline hash are checked independently. Each matching pair sets
        // its cache tag and posts a refresh, so up to two 8011 messages can be sent; each mismatch
        // starts its own download.
        String menuHash = PackageManagerAndroid.ANDROIDDB.get("menuHash");
        String offlineHash = PackageManagerAndroid.ANDROIDDB.get("offlineHash");

        NewOffLineDateCache cacheClass = NewOffLineDateCache.getInstance();
        String jsonLoadHashCode = cacheClass.getJsonHashCode();
        String offlineLoadRashCode = cacheClass.getOfflineHashCode();
        // An empty loaded hash never matches, even when the stored hash is also empty, so it
        // always leads to a download.
        if (!TextUtils.isEmpty(jsonLoadHashCode)
                && jsonLoadHashCode.equals(menuHash))
        {

            NewOffLineDateCache.getInstance().cacheMap.put("mainJsontag", 1);
            postUtRefresh();
        } else {
            downloadMainMenu();
        }
        if (!TextUtils.isEmpty(offlineLoadRashCode)
                && offlineLoadRashCode.equals(offlineHash))
        {

            NewOffLineDateCache.getInstance().cacheMap.put("offlinetag", 1);
            postUtRefresh();

            // 检查尚未下载完成的离线文件
            try {
                // A failure while resuming unfinished offline files is only logged, and the method
                // carries on.
                BaseView.OFFSTORED.checkUnDownLoadFile();
            } catch (Exception e) {
                Utils.printException(e);
            }
        } else {
            BaseView.OFFSTORED.downloadOfflineResource(Utils.SERVER_URI);
        }
    }

    /**
     * 上报离线包加载是否完毕
     */
    public static void postUtRefresh() {
        // Sends 8011 to the shared event handler. It is called from checkOfflineHashes and also
        // from MenuDownloadRunnable after a new menu is stored.
        EventHandler utHandler = EventHandler.getUtHandler();
        Message msg = new Message();
        msg.what = 8011;
        utHandler.eventHandler.sendMessage(msg);
    }

    /**
     * 下载首页菜单文件
     */
    public final void downloadMainMenu() {
        // Each call starts a new thread of its own.
        new Thread(new MenuDownloadRunnable(this)).start();
    }

    private static String getVersionName(Activity activity) {
        String version = null;
        try {
            // Returns null when the package lookup throws NameNotFoundException.
            PackageInfo pi = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public final void unzipOfflineResources() {
        // Unzips the bundled "BCOM" resources unless the stored "hasUnZip" value equals zipName,
        // ignoring case. For example, with zipName "zip2.1", a stored "zip2.0" or no stored value
        // triggers an unzip.
        String isunzip = PackageManagerAndroid.ANDROIDDB.get("hasUnZip");
        if (null == isunzip || "".equalsIgnoreCase(isunzip)
                || !isunzip.equalsIgnoreCase(zipName)) {
            BaseView.OFFSTORED.unzipLocalFile("BCOM", zipName);
        }
    }

    public final void copyApkFromAssets(Activity activity) {
        boolean isMemory = true;
        // The copy goes to the app's private files directory and overwrites any earlier copy.
        apkPath = getApkPath(activity);
        Utils.printOutToConsole("the direct where copy to :" + apkPath);
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            apkFile = new File(apkPath);
            fos = new FileOutputStream(apkFile);
            // 打开assets中的apk文件
            is = activity.getAssets().open("Dzh.apk");
            // Copies in 1 KB chunks until read returns -1.
            byte[] buffer = new byte[1024];
            int length;
            // 读取apk文件保存到apkPath路径下
            while ((length = is.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            fos.flush();
            // 关闭输入输出流
            is.close();
            fos.close();
            // A shell chmod sets the copied file to mode 644, which makes it readable by other
            // processes.
            if (isMemory) {
                String cmd = "chmod 644 " + apkPath;
                Runtime.getRuntime().exec(cmd);
                Utils.printOutToConsole("ismemory :" + isMemory);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the streams again in case an exception skipped the closes
            // above; a failure on close is only logged.
            try {
                if (is != null) is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (fos != null) fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 安装apk
     */
    public final void installApk(Activity activity) {
        try {
            // apkFile must already be set by copyApkFromAssets; any failure to start the installer
            // is only logged.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkFile),
                    "application/vnd.android.package-archive");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void launchInstalledApp(Activity activity, String packageName) {
        Intent intent = new Intent();
        // Starts a fixed activity class inside packageName. If startActivity throws, the cleanup
        // below does not run.
        intent.setClassName(packageName,
                "com.android.dazhihui.dzh.dzh");
        activity.startActivity(intent);
        apkPath = getApkPath(activity);
        apkFile = new File(apkPath);
        // After the launch, the copied APK in the files directory is deleted, and so is an older
        // copy at the root of external storage when that storage is mounted.
        if (apkFile.exists()) {
            apkFile.delete();
        }
        if (Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED)) {
            File oldApk = new File(Environment.getExternalStorageDirectory() + "/Dzh.apk");
            if (oldApk.exists()) {
                oldApk.delete();
            }
        }
    }

    private static String getApkPath(Activity activity) {
        return activity.getApplicationContext().getFilesDir()
                .getAbsolutePath()
                + "/Dzh.apk";
    }

    /**
     * 建立静默的EMP静默信道
     */
    public final void establishChannelSilently(Activity activity, Handler handler) {
        // The flags are reset before the task is queued, so the task starts with errorState -1 and
        // the channel marked as not built. ViewHelloTask sets isBuildChannel back to true on
        // success.
        LPToastUtil.isBuildChannel = false;
        errorState = -1;
        app.waitDialog.addBgTask(new ViewHelloTask(this, activity, handler));
    }

    public final void establishEncryptedChannel(Activity activity, Handler handler) {
        Utils.printOutToConsole("建立加密信道！！！");
        // Unlike the silent variant, this method also stores the handler in the static
        // messageHandler.
        messageHandler = handler;
        LPToastUtil.isBuildChannel = false;
        errorState = -1;
        app.waitDialog.addBgTask(new HelloTask(this, activity, handler));
    }

    /**
     * 获取当前城市
     */
    public final void requestCityLocation(final BaseViewCopy self, LocationHelper helper, final TextView currentCity, final TextView cityLayout) {
        // CityHandler handles 2001 (city found) and 3001 (failure), updating currentCity and
        // cityLayout.
        helper.start(self,  new CityHandler(this, currentCity, self, cityLayout));
    }

    /**
     * 请求定位接口
     *
     * @param self 当前页面
     * @param type 页面类型
     * @param url  路由地址
     * @param prop 附加属性
     */
    public final void requestLocationPage(final BaseViewCopy self, LocationHelper helper, String type, String url, String prop) {
        // The progress dialog is shown before locating starts. On the "traffic_e_drive" path,
        // openLocatedPage cancels it after starting the web page.
        final WaitDialog dialog = new WaitDialog();
        dialog.showProgressdialog(self);

        helper.start(self, new RouteHandler(this, self, type, url, prop));
    }

    /**
     * 根据定位结果打开对应页面
     */
    final void openLocatedPage(BaseViewCopy self, String type, String url, Bundle data, String title, boolean located) {
        // Type matching ignores case. Any type other than "native" and "traffic_e_drive" does
        // nothing.
        if (type.equalsIgnoreCase("native")) {
            String prop = "longitude=&latitude=";
            // Coordinates come from the bundle's "lon" and "lat" doubles. For example, lon 121.5
            // and lat 31.2 give "longitude=121.5&latitude=31.2"; without a location both values
            // stay empty.
            if (located && data != null) {
                prop = String.format("longitude=%s&latitude=%s",
                        String.valueOf(data.getDouble("lon")), String.valueOf(data.getDouble("lat")));
            }
            fetchPageWithBody(self, url, prop);
        } else if (type.equalsIgnoreCase("traffic_e_drive")) {
            // The external page receives version=android plus lng and lat, which are left empty
            // when there is no location. The title is the extra value passed in by RouteHandler.
            String pageUrl = "http://h5.edaijia.cn/bcm/index.html";
            pageUrl += "?version=android";
            if (located && data != null) {
                pageUrl += "&lng=";
                pageUrl += String.valueOf(data.getDouble("lon"));
                pageUrl += "&lat=";
                pageUrl += String.valueOf(data.getDouble("lat"));
            } else {
                pageUrl += "&lng=&lat=";
            }
            Intent intent = new Intent(self, BOCWebViewActivity.class);
            intent.putExtra("url", pageUrl);
            intent.putExtra("title", title);
            self.startActivity(intent);
            WaitDialog.cancelProgressBar(self);
        }
    }

    public final void openLink(BaseViewCopy self, String serverLink) {
        // Null or empty links are ignored. A path starting with "/" goes unchanged to
        // fetchPageWithBody with an empty body; anything else goes to handleUrlScheme.
        if (serverLink == null || "".equalsIgnoreCase(serverLink))
            return;

        if (serverLink.startsWith("/")) {
            fetchPageWithBody(self, serverLink, "");
        } else {
            handleUrlScheme(serverLink, self);
        }
    }

    public final void handleUrlScheme(String urlPath, BaseViewCopy self) {
        if (urlPath == null || urlPath.equalsIgnoreCase(""))
            return;

        // Trimming happens after the empty check, so an all-blank string becomes "" and matches
        // none of the branches below.
        urlPath = urlPath.trim();
        if (urlPath.startsWith("/")) {
            // Unlike openLink, this prefixes relative paths with Utils.SERVER_URI.
            fetchForegroundPage(self, Utils.SERVER_URI + urlPath, null);
        } else if (urlPath.startsWith("tel://"))// 拨打电话链接
        {
            Intent telIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                    + urlPath.substring(6, urlPath.length())));
            self.startActivity(telIntent);
        } else if (urlPath.startsWith("sms://"))// 发送短信链接
        {
            Uri uri = Uri.parse("smsto:"
                    + urlPath.substring(6, urlPath.length()));
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
            self.startActivity(smsIntent);
        } else if (urlPath.startsWith("http://") || urlPath.startsWith("https://")) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPath));
            self.startActivity(i);
        }else if(urlPath.startsWith("inner:"))
        {
            Intent i = new Intent(self, BOCWebViewActivity.class);
            i.putExtra("url", urlPath.substring(6, urlPath.length()));
            self.startActivity(i);
        }

    }

    /**
     * fetchTempPage, fetchForegroundPage, fetchPageWithBody and fetchMerchantInfo each queue a
     * foreground task on app.waitDialog with the same arguments; they differ only in the task
     * class and the data it receives.
     */
    public final void fetchTempPage(final BaseViewCopy self, final String url,
                                    final ResultCallback callback) {
        Utils.printOutToConsole("temp request url--------> " + url);
        app.waitDialog.addFgTask(self, null, 0, 0, 0,
                new ServerRequestTask(this, url, self, callback));
    }

    public final void fetchForegroundPage(final BaseViewCopy self, String _url,
                                          final String _body) {
        app.waitDialog.addFgTask(self, null, 0, 0, 0,
                new AtomRequestTask(this, _url, _body, self));
    }


    public final void fetchPageWithBody(final BaseViewCopy self, String _url,
                                        final String _body) {
        app.waitDialog.addFgTask(self, null, 0, 0, 0,
                new MainHomeRequestTask(this, _url, _body, self));
    }

    public final void fetchMerchantInfo(BaseViewCopy self, String task) {
        app.waitDialog.addFgTask(self, null, 0, 0, 0,
                new MerchantInfoTask(this, self, task));
    }

    /**
     * 跳转到特色商家或门店服务显示菜单
     */
    public static void openSpecialPage(BaseViewCopy self, String task) {
        // Only "red_shops" opens the special-shop screen; every other value opens the location
        // service screen. Both screens receive task as the "str" extra.
        if (task.equals("red_shops")) {
            Intent shopIntent = new Intent();
            shopIntent.setClass(self, BOC_SpecialShop_main_Activity.class);
            shopIntent.putExtra("str", task);
            self.startActivity(shopIntent);
        } else {
            Intent location = new Intent();
            location.setClass(self, LocationServiceActivity.class);
            location.putExtra("str", task);
            self.startActivity(location);
        }
    }
}
