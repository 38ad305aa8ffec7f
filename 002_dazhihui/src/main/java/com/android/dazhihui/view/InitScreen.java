/*
 * Runs the app's startup splash screen. It loads stored settings and picks a server in initView,
 * then onTick moves a progress counter through three stages (loading, connecting, ready), sending
 * network requests as the counter reaches set values. onPacketReceived parses the server-info,
 * market-name, login, custom-page and bulletin replies into the shared AppState and NetConfig
 * fields and the rmsAdapter store. It also moves the counter past the points where onTick stops to
 * wait for a reply. On a connect error or a 20-second silence, CONNCET_SUCCESS is stored as 1 so
 * the next start asks for a fresh server address. At 95 in the ready stage the screen opens the
 * next screen chosen from its intent extras and the stored settings, then finishes itself.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.Rect2;
import com.android.dazhihui.RefreshTimer;
import com.android.dazhihui.UiConstants;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.ctrl.ControlItem;
import com.android.dazhihui.ctrl.SplashView;
import com.android.dazhihui.codec.MessageDecoder;
import com.android.dazhihui.model.MarketData;
import com.android.dazhihui.net.NetConfig;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.NetworkTask;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.net.ServerList;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.service.CacheService;
import com.android.dazhihui.service.WarningService;
import com.android.dazhihui.trade.TradeDataCleaner;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.util.ConfigManager;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.util.ErrorLogger;
import com.android.dazhihui.util.PacketEncoder;
import com.android.dazhihui.util.StringUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;
import java.util.Vector;

/**
 * Of the hooks it overrides from WindowsManager, createMenu, onTabChanged and onKeyUp do nothing
 * here; the startup work sits in initView, onTick and onPacketReceived.
 */
public class InitScreen extends WindowsManager {
    /**
     * Store handle shared as a static and rebuilt in every initView; each read or write in this
     * class is followed by close(), a pattern to keep when adding keys.
     */
    public static RmsAdapter rmsAdapter;
    /**
     * Stored CONN_FLAG value; in normal mode a 1 together with a stored SER_DIP makes initView
     * connect to that address instead of a random server list entry. It is written back as 0 on a
     * timeout or when the address cannot be parsed.
     */
    private int connFlag;
    FrameLayout contentLayout;
    boolean started;
    private TelephonyManager telephonyManager;
    private String phoneNumber;
    /**
     * Set by requestPhoneBinding: 0 when no binding request was sent, 1 for a phone-number
     * binding, 2 for a stored RAN id binding. onTick reads 0 to skip straight to 95 in the
     * connecting stage.
     */
    private int loginType;
    /**
     * Decoded from OPEN_ADS_PICTURE in loadSettings, and stays null when nothing is stored or
     * decoding throws; onTick shows it as the progress view backdrop.
     */
    private Drawable adDrawable;
    /**
     * Read from the server-info reply; when it is 1, the update note and the new version string
     * are stored as well.
     */
    private int updateFlag;// 1更新
    private SplashView progressView;
    /**
     * Counter for the current stage, capped at 95 in the connecting and ready stages and reset to
     * 0 on each stage change. Replies set it to 62 and 92 to move it past the points where onTick
     * stops incrementing.
     */
    private int progress;
    /**
     * Clock value of the last stage change or reply, compared with AppState.clockMillis for the
     * 20-second timeout; 0 means unset and keeps the timeout off until the next tick stores the
     * clock.
     */
    private long lastActivityTime;
    /**
     * True between onPause and resumeScreen; while set, onTick neither fires the timeout nor opens
     * the next screen.
     */
    private boolean paused;

    /**
     * onTick runs these stages in order: loading, then connecting (normal mode only), then ready.
     */
    private final int stepLoading = 0;
    private final int stepConnecting = 1;
    private final int stepReady = 2;

    private final int modeNormal = 0;// 正常连接模式，从自己服务器获得服务器IP地址
    private final int modeAlternate = 1;// 间接连接模式，直接用本地存储的IP地址连接服务器

    /**
     * Current stage, one of the three step constants; initView resets it to stepLoading.
     */
    private int state = 0;
    /**
     * Stored SER_DIP address, used only in normal mode when connFlag is 1.
     */
    private String serverDip;
    /**
     * Ten rows of five ids, copied row by row into AppState.menuTypes by initMenuData;
     * onPacketReceived may append an eleventh row built from the custom pages.
     */
    private int[][] menuTable = {
            {11, 13, 12, 14, 15},
            {11, 13, 12, 14, 15},
            {3, 25, 10, 9, 4},
            {11, 13, 16, 14, 15},
            {11, 13, 16, 14, 15},
            {19, 18, 14, 4, 9},
            {15, 18, 14, 4, 9},
            {6, 7, 8, 9, 10},
            {19, 18, 12, 14, 15},
            {20, 18, 12, 14, 15},
    };
    private int connectMode = modeNormal;
    /**
     * Stored CONNCET_SUCCESS value: a login reply writes 0, while a connect error or timeout
     * writes 1. A 1, or a missing SERIP, makes initView use normal mode.
     */
    private int connectSuccess;
    private String[] hotkeyTitles = null;
    /**
     * Default hotkey checks and ids, 15 each; loadSettings copies them into new arrays for every
     * AppState hotkey set that has nothing stored, so AppState never shares these arrays.
     */
    private boolean[] hotkeyChecks = {true, true, true, true, true, true, true, true, true, true, true, true, true, true, true};
    private byte[] hotkeyIds = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
    private boolean exceptionHandled = false;
    /**
     * Set once the hand-off at 95 begins, so later ready-stage ticks do not open a second screen.
     */
    private boolean screenShown = false;

    public InitScreen() {

    }

    @Override
    public void createMenu(Menu menu) {
    }

    @Override
    public void onStart() {
        super.onStart();
        AppUtils.log(this.toString(), "start windowsmannager");
        // exceptionHandled is only true after onConnectError() showed the network dialog.
        // Returning to the screen (for example from network settings) restarts the whole startup,
        // and initView() clears the flag again.
        if (exceptionHandled) {
            RefreshTimer.getInstance().stop();
            initView();
        }
    }

    /**
     * Task carrying the server-info request; onConnectError cancels it and releaseResources drops
     * the reference.
     */
    private NetworkTask requestTask = null;

    @Override
    public void resumeScreen() {
        // Taking the current clock as the new timeout base means time spent paused never counts
        // toward the 20-second limit.
        lastActivityTime = AppState.clockMillis;
        paused = false;
        super.resumeScreen();
    }

    /*
     * 初始化屏幕的参数
     */
    @Override
    public void initView() {
        // The titles must be loaded before loadSettings runs further down, because its hotkey
        // defaults are sized from this array.
        hotkeyTitles = this.getResources().getStringArray(R.array.hotkey_init_array);
        started = false;
        exceptionHandled = false;
        lastActivityTime = 0L;
        paused = false;
        progress = 0;
        // Clearing the login key here means a key is only present after this start's login reply
        // sets it.
        AppState.loginKey = 0L;
        state = stepLoading;
        Bundle bundle = this.getIntent().getExtras();

        appName = this.getResources().getString(R.string.app_name);
        // Without extras, the notification flags stay as they are and appName keeps the resource
        // name; with extras, appName is replaced by the "names" extra, which may be null.
        if (bundle != null) {
            fromNotification = bundle.getBoolean("isNotification");
            stockCode = bundle.getString("code");
            stockName = bundle.getString("name");
            fromMineNotification = bundle.getBoolean("isMineNotification");
            appName = bundle.getString("names");
            mineUrl = bundle.getString("MineUrl");
        }
        // 启动预警服务
        try {
            startService(new Intent(this, WarningService.class));
        } catch (Exception e) {
        }
        // 设置计时器的启动时间
        AppState.clockMillis = 0L;
        lastActivityTime = 0L;
        // With the clock and lastActivityTime both at 0, the first tick moves the clock to 100
        // and, since lastActivityTime is still 0, sets it to 100, which arms the timeout.
        if (!RefreshTimer.getInstance().running) {
            RefreshTimer.getInstance().start2();
        }

        progressMax = 100;
        setContentView(R.layout.init_layout);
        setProgressBarVisibility(true);
        // A new adapter is built on every initView, so a restart after a network error reads the
        // store afresh.
        rmsAdapter = new RmsAdapter(this);
        contentLayout = (FrameLayout) this.findViewById(R.id.init_layout);
        // 创建进度条
        progressView = new SplashView(this);
        contentLayout.addView(progressView);

        telephonyManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);

        // A missing line number becomes an empty string; requestPhoneBinding only uses it when it
        // is exactly 11 characters.
        phoneNumber = telephonyManager.getLine1Number();
        if (phoneNumber == null) {
            phoneNumber = "";
        }
        // Each stored value is read with its own close() call; SERIP holds the address saved from
        // the last server-info reply.
        NetConfig.serverAddress = rmsAdapter.getString("SERIP");
        rmsAdapter.close();
        connectSuccess = rmsAdapter.getInt("CONNCET_SUCCESS");
        rmsAdapter.close();
        connFlag = rmsAdapter.getInt("CONN_FLAG");
        rmsAdapter.close();
        serverDip = rmsAdapter.getString("SER_DIP");
        rmsAdapter.close();

        // Normal mode is used when the last run failed (CONNCET_SUCCESS 1) or no SERIP is stored;
        // it asks the server for an address first. Otherwise the stored SERIP is used directly and
        // the server-info packet is sent along with the login packets.
        if (connectSuccess == 1 || NetConfig.serverAddress == null) {
            connectMode = modeNormal;

            // In normal mode the starting address is the stored SER_DIP when CONN_FLAG is 1,
            // otherwise a random entry from ServerList.addresses.
            if (connFlag == 1 && serverDip != null) {
                NetConfig.serverAddress = serverDip;
                AppState.usingDirectIp = true;
            } else
                NetConfig.serverAddress = pickRandomServerIp();

            // The address is split into host and port; if that throws, CONN_FLAG is stored as 0
            // and a random server entry is parsed instead, so bad stored data cannot block
            // startup.
            try {
                String ipPort[] = AppUtils.splitAddress(NetConfig.serverAddress);
                NetConfig.serverHost = ipPort[0].trim();
                NetConfig.serverPort = Integer.parseInt(ipPort[1].trim());
            } catch (Exception e) {// 防止dtdirectip残留的脏数据造成的异常
                rmsAdapter.putInt("CONN_FLAG", 0);// 因此直接清楚掉这个脏数据
                rmsAdapter.close();
                NetConfig.serverAddress = pickRandomServerIp();
                String ipPort[] = AppUtils.splitAddress(NetConfig.serverAddress);
                NetConfig.serverHost = ipPort[0].trim();
                NetConfig.serverPort = Integer.parseInt(ipPort[1].trim());
            }
        } else {
            // Alternate mode parses the stored SERIP without trimming and without a fallback, so
            // it relies on that value having been saved from a server-info reply.
            connectMode = modeAlternate;
            String ipPort[] = AppUtils.splitAddress(NetConfig.serverAddress);
            NetConfig.serverHost = ipPort[0];
            NetConfig.serverPort = Integer.parseInt(ipPort[1]);
        }

        AppState.limits = rmsAdapter.getLong("LIMITS");
        rmsAdapter.close();

        // 根据权限位选择显示的版本名称
        String libs[] = this.getResources().getStringArray(
                R.array.app_name_array);
        // Checks run from bit 13 down and the first set bit wins. For example, limits with bits 11
        // and 13 set picks libs[0]; limits 0x180 (bits 7 and 8) picks libs[3]; no tested bit set
        // picks libs[4].
        if ((int) ((AppState.limits >>> 13) & 1) == 1) {
            progressView.setSubtitle(libs[0]);
        } else if ((int) ((AppState.limits >>> 11) & 1) == 1) {
            progressView.setSubtitle(libs[1]);
        } else if ((int) ((AppState.limits >>> 10) & 1) == 1) {
            progressView.setSubtitle(libs[2]);
        } else
            if ((int) ((AppState.limits >>> 8) & 1) == 1
                    || (int) ((AppState.limits >>> 7) & 1) == 1) {
                progressView.setSubtitle(libs[3]);
            } else
            {
                progressView.setSubtitle(libs[4]);
            }

        TradeDataCleaner tdc = new TradeDataCleaner(this);
        tdc.close();
        // loadSettings also fills AppState.userId, phoneNumber, userName, userPassword and
        // userRanId, replacing nulls with empty strings; requestPhoneBinding and sendLoginPacket
        // call length() on these values later.
        loadSettings();
        // Sets NetConfig.gprsChoice and the proxy; sendLoginPacket later turns gprsChoice into the
        // network code it sends.
        configureNetworkProxy();// 包括wifi代理

        contentLayout.getViewTreeObserver().addOnPreDrawListener(
                new InitLayoutPreDrawListener(this));

    }

    @Override
    public void onTick() {
        // one tick every 100 ms advances the start-up clock that the timeout below reads
        AppState.clockMillis += 100;
        progressView.postInvalidate();
        // With 100 ms per tick, 20000 ms is 200 ticks without a stage change or reply. The check
        // is skipped while the inherited busy flag is set, while paused, and before
        // lastActivityTime is first set.
        if (AppState.clockMillis - lastActivityTime >= 20000 && !busy && !paused
                && lastActivityTime != 0) {
            // Moving the base forward stops the same silence from firing again on the next tick.
            lastActivityTime = AppState.clockMillis;
            this.onConnectError(new Exception("socketException!"));
            // Storing CONNCET_SUCCESS 1 and CONN_FLAG 0 makes the next start use normal mode with
            // a random server entry.
            rmsAdapter.putInt("CONNCET_SUCCESS", 1);
            rmsAdapter.putInt("CONN_FLAG", 0);
            rmsAdapter.close();
            return;
        } else {
            if (lastActivityTime == 0) {
                lastActivityTime = AppState.clockMillis;
            }
            // The ready stage is checked before the connecting stage, and the connecting stage
            // before the loading stage, so a stage entered during this tick does not also run its
            // own block in the same tick.
            if (state == stepReady)// 第二步
            {
                // Counting pauses at 85 until the login reply sets progress to 92. For example, 84
                // becomes 85 and then stays at 85 each tick; once the reply sets 92, the next
                // ticks give 93, 94, 95.
                if (progress < 85 || progress > 90) {
                    progress++;
                }
                progress = progress >= 95 ? 95 : progress;
                // The stored advertisement becomes the backdrop when the ready stage reaches 11; a
                // null drawable leaves the backdrop unchanged.
                if (progress == 11 && adDrawable != null) {
                    progressView.setBackdrop(adDrawable);
                }
                // 设置画面打开页
                if (progress == 95 && !screenShown && !paused) {
                    screenShown = true;
                    lastActivityTime = AppState.clockMillis;
                    // 判断是否是预警打开的活动，
                    if (fromNotification) {
                        Bundle bundle = new Bundle();
                        bundle.putString("code", stockCode);
                        bundle.putString("name", stockName);
                        bundle.putBoolean("isWarn", true);
                        // 打开分时画面
                        this.startScreen(MinuteScreen.class,
                                bundle);
                        MinuteScreen.setSourceScreen(this);
                        this.finishScreen();
                        return;
                    }
                    // 判断是否是从通知栏中点击打开的
                    else if (fromMineNotification) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 2);
                        this.startScreen(MessageWarnScreen.class,
                                bundle);
                        this.finishScreen();
                        return;

                    } else if (!isMessageWarn) {
                        if (AppState.firstWarn == 0) // 如果为0显示公告画面，为1或者空值就显示公告
                        {
                            // screenId 10 carries the bulletin title parsed from the 2954 reply;
                            // sendLoginPacket asks for that reply only when firstWarn is 0.
                            Bundle bundle = new Bundle();
                            bundle.putInt("screenId", 10);
                            bundle.putString("title", bulletTitle);
                            this.startScreen(BulletScreen.class, bundle);
                            // 强制关闭自己
                            this.finishScreen();
                            return;
                        } else {
                            // A non-empty notice from a server reply opens bulletin screen 0;
                            // otherwise a fixed welcome text is stored first, so that screen
                            // always has a notice to show.
                            if (AppState.notice != null
                                    && AppState.notice.length() != 0) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("screenId", 0);
                                this.startScreen(BulletScreen.class, bundle);
                                this.finishScreen();
                                return;
                            } else {
                                AppState.notice = "欢迎使用示例手机版软件!";
                                Bundle bundle = new Bundle();
                                bundle.putInt("screenId", 0);
                                this.startScreen(BulletScreen.class, bundle);
                                this.finishScreen();
                                return;
                            }
                        }
                    } else// 打开信息提醒画面
                    {
                        // This branch starts MessageWarnScreen with type 2 but, unlike the
                        // branches above, neither finishes this screen nor returns.
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 2);
                        this.startScreen(MessageWarnScreen.class,
                                bundle);

                    }
                }

            }
            // The connecting stage pauses at 60 until the server-info reply sets progress to 62.
            // The condition is false only at exactly 60.
            if (state == stepConnecting) {
                if (progress < 60 || progress > 60) {
                    progress++;
                }
                progress = (progress >= 95) ? 95 : progress;
                // At 65 the phone binding request goes out. With no binding to send, loginType is
                // 0 and progress jumps to 95, so the next tick moves on to the ready stage;
                // otherwise counting goes on one per tick for 30 more ticks.
                if (progress == 65)// 发送手机绑定的请求
                {
                    requestPhoneBinding();
                    if (loginType == 0) {
                        progress = 95;
                    }
                } else if (progress == 95) {
                    // Entering the ready stage resets the counter and sends the batched login
                    // packets, whose replies move the ready stage past 85.
                    lastActivityTime = AppState.clockMillis;
                    state = stepReady;
                    progress = 0;
                    sendLoginPacket();
                }
                if (progress == 1 && adDrawable != null) {
                    progressView.setBackdrop(adDrawable);
                }
            }

            // Loading counts up by 10 per tick. At 90 (the tenth tick) the stage changes and
            // progress is set to 0, but the += 10 below still runs on that tick, so the next stage
            // starts at 10.
            if (state == stepLoading) {
                if (progress == 90) {
                    lastActivityTime = AppState.clockMillis;
                    // A company id of 0 means none was stored, so it is read from the bundled
                    // asset before any request includes it.
                    if (AppState.companyId == 0) {
                        loadCompanyIdFromAsset();
                    }

                    // Normal mode asks for the server address first; alternate mode goes straight
                    // to login, with the server-info packet sent inside the same batch.
                    if (connectMode == modeNormal) {
                        state = stepConnecting;
                        progress = 0;
                        requestServerInfo();
                    } else {
                        state = stepReady;
                        progress = 0;
                        sendLoginPacket();
                    }
                }
                progress += 10;

            }
            // The view gets the counter on every tick that does not time out or return early for a
            // screen change.
            progressView.setProgress(progress);
        }
    }

    @Override
    public void releaseResources() {
        // Drops the progress view's resources, the advertisement drawable and the request task
        // reference.
        progressView.release();
        adDrawable = null;
        requestTask = null;
    }

    /**
     * Removes this screen from AppState.screenStack before destroying and finishing it, so the
     * stack never keeps a finished splash screen.
     */
    public void finishScreen() {
        AppState.screenStack.removeElement(this);
        this.onDestroy();
        InitScreen.this.finish();
    }

    /**
     * 从配置文件中读取公司ID
     */
    public void loadCompanyIdFromAsset() {
        // When the asset is missing or cannot be read, compId stays empty and companyId is set to
        // 0.
        String compId = "";
        try {
            InputStream in = getResources().getAssets().open("compId.txt");
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            compId = new String(buffer, "UTF-8");
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A non-empty asset value is parsed as the company id and stored under COMPANY_ID for the
        // next start.
        if (!"".equals(compId)) {
            AppState.companyId = Integer.parseInt(compId);
            if (rmsAdapter != null) {
                rmsAdapter = new RmsAdapter(InitScreen.this);
            }
            rmsAdapter.putInt("COMPANY_ID", AppState.companyId);
            rmsAdapter.close();
        } else {
            AppState.companyId = 0;
        }
    }

    /**
     * 获得服务器IP
     */
    public void requestServerInfo() {
        // A gprsChoice of 0 is treated as unset and replaced with 1 before the request is built.
        if (NetConfig.gprsChoice == 0) {
            NetConfig.gprsChoice = 1;
        }
        // Server-info request 1000: client version, device id, company id as text, and the stored
        // VIP byte, in that order.
        RequestPacket requestPacket = new RequestPacket(1000);
        requestPacket.writeString(AppState.clientVersion);
        // When no device id is stored, a new one is built; it ends in "R" until the reply handler
        // strips that and stores it.
        if (AppState.systemId == null || AppState.systemId.length() == 0) {
            AppState.systemId = buildDeviceId(telephonyManager);
        }
        requestPacket.writeString(AppState.systemId);
        requestPacket.writeString(String.valueOf(AppState.companyId));
        requestPacket.writeByte(AppState.isVip);
        NetworkRequest reqPacket = new NetworkRequest(requestPacket, 100);
        // Kept in requestTask so onConnectError can cancel it; its reply is read in
        // onPacketReceived under id 1000.
        requestTask = new NetworkTask(this, reqPacket);
        requestTask.start();
    }

    private boolean fromNotification = false;
    private String stockCode;
    private String stockName;
    private int progressMax;
    private boolean fromMineNotification = false;
    private boolean isMessageWarn = false;
    /**
     * Bulletin title taken from the 2954 reply; onTick passes it to BulletScreen when firstWarn is
     * 0.
     */
    private String bulletTitle;
    private final byte minMode = 0;
    private final byte maxMode = 1;
    private String apnName = "";
    private String networkTypeName = "";
    private boolean defaultSettings = true;
    private boolean customSettings = false;

    /**
     * 网络数据发送成功后调用的函数
     *
     * @param src
     */
    @Override
    public void onPacketReceived(NetworkResponse src) {
        byte[] pak = null;
        if ((pak = src.getData(1000)) != null) {

            PacketReader dstPacket = new PacketReader(pak);

            // Fields must be read in exactly this order; the second string array and several later
            // bytes and shorts are read only to move past them.
            String[] ipport = dstPacket.readStringArray();
            dstPacket.readStringArray();
            String notice = dstPacket.readString();
            AppState.notice = AppUtils.formatText(notice);
            AppUtils.debug("公告信息 = " + notice);
            String nVer = dstPacket.readString();
            String nVersion = nVer.trim();
            AppUtils.debug("新版本号 = " + nVer);
            String ua = dstPacket.readString();
            String downUrl = ua.trim();
            AppState.downloadUrl = downUrl;
            AppUtils.debug("下载地址 = " + ua);
            updateFlag = dstPacket.readByte();
            // The fields after the update flag are read inside a try; if reading them throws,
            // loadUrlDefault falls back to true and the address handling below still runs.
            try {
                dstPacket.readByte();
                int loadUrlT = dstPacket.readByte();
                dstPacket.readByte();
                dstPacket.readShort();
                if (updateFlag == 1) {
                    String pm = dstPacket.readString();
                    pm = AppUtils.formatText(pm);
                    AppState.updateNote = pm;

                    // With no version known, the new version is recorded. With a different one,
                    // the update reminder flag is reset to 0 and both values are stored; the same
                    // version changes nothing.
                    if (AppState.newVersion == null) {
                        AppState.newVersion = nVersion;
                        AppState.needTipUpdate = 0;
                        rmsAdapter.putString("NEWVERSION", nVersion);
                        rmsAdapter.close();
                    } else if (!AppState.newVersion.equals(nVersion)) {

                        AppState.newVersion = nVersion;
                        AppState.needTipUpdate = 0;
                        rmsAdapter.putInt("NEEDTIPUPDATE", AppState.needTipUpdate);
                        rmsAdapter.close();
                        rmsAdapter.putString("NEWVERSION", nVersion);
                        rmsAdapter.close();
                    }
                } else {
                    if (AppState.newVersion == null) {
                        AppState.newVersion = nVersion;
                    }
                }
                // A loadUrlT byte of 0 selects the default URL loading; any other value turns it
                // off.
                if (loadUrlT == 0) {
                    AppState.loadUrlDefault = true;
                } else {
                    AppState.loadUrlDefault = false;
                }

            } catch (Exception e) {
                AppState.loadUrlDefault = true;
            }
            // Only the first address of the list is used. In normal mode it replaces the active
            // server; in alternate mode the current connection is kept.
            String ip = ipport[0];
            String ipPort[] = AppUtils.splitAddress(ip);

            String directip = ipPort[0];
            int directport = Integer.parseInt(ipPort[1]);

            if (connectMode == modeNormal) {
                NetConfig.serverAddress = ip;
                NetConfig.serverHost = directip;
                NetConfig.serverPort = directport;
            }

            // Saving the address here, together with CONNCET_SUCCESS 0 from a later login reply,
            // lets the next start use alternate mode with this address.
            rmsAdapter.putString("SERIP", ip);
            rmsAdapter.close();
            // 去掉末尾的"R"
            if (AppState.systemId.endsWith("R")) {
                AppState.systemId = AppState.systemId.substring(0,
                        AppState.systemId.length() - 1);
            }

            rmsAdapter.putString("SYSTEM_ID", AppState.systemId);
            rmsAdapter.close();
            AppState.loginKey = 0L;
            // In normal mode the counter is set to 62, past the pause at 60, so the connecting
            // stage resumes; the thread then sleeps for 100 ms.
            if (connectMode == modeNormal) {
                RefreshTimer.getInstance().getHolder().stopLoop();
                progress = 62;
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                }
            }
        }

        byte pack[] = null;
        // Market names come as a count followed by pairs of a 1-based position byte and a name.
        // For example, count 3 with positions 1, 2 and 5 fills slots 0 and 1, skips position 5
        // (slot 4 is out of range) and leaves slot 2 null.
        if ((pack = src.getData(2947)) != null) {
            PacketReader dstPacket = new PacketReader(pack);
            int posCount = dstPacket.readShort();
            AppState.commNames = new String[posCount];
            for (int i = 0; i < posCount; i++) {
                int posId = dstPacket.readByte() - 1;
                String commName = dstPacket.readString();
                if (posId < AppState.commNames.length && posId >= 0) {
                    AppState.commNames[posId] = AppUtils.formatText(commName);
                }
            }
        }
        // 发送成功后的处理。
        pack = null;
        // Login reply 2936; the network choice that worked is stored under GPRS_CHOICE for later
        // starts.
        if ((pack = src.getData(2936)) != null) {
            rmsAdapter.putInt("GPRS_CHOICE", NetConfig.gprsChoice);
            rmsAdapter.close();
            PacketReader dstPacket = new PacketReader(pack);

            int msg = dstPacket.readByte();
            AppUtils.debug("LOGIN sign = " + msg);
            // Codes 0, 7 and 10 carry a login key, and so do 6 and 9. Code 9 also stores an
            // account-expired notice. Code 8 and unlisted codes carry no key, so the next long
            // read below is the limits field.
            if (msg == 0 || msg == 7 || msg == 10) {
                long key = dstPacket.readLong();
                AppState.loginKey = key;
                AppUtils.debug("key = " + key);
                if (AppState.synchroAuto == 1) {
                    autoSync();
                }

            } else {
                if (msg == 6) {
                    long keyError = dstPacket.readLong();
                    AppState.loginKey = keyError;
                    AppUtils.debug("key = " + keyError);
                } else if (msg == 9) {
                    long keyEnd = dstPacket.readLong();
                    AppState.loginKey = keyEnd;
                    AppState.notice = "尊敬的用户\n您的帐户已经过期！\n如有疑问联系客服：010-00000000 询问具体原因。";
                } else {
                    if (msg == 8) {
                        AppState.notice = "尊敬的用户\n您的帐户已经过期！\n如有疑问联系客服：010-00000000 询问具体原因。";
                    }
                    // For code 8 and for unlisted codes, a user with a stored id gets the
                    // VIP-failure notice, which replaces the expired notice set just before for
                    // code 8.
                    if (AppState.userId != null && AppState.userId.length() > 0) {
                        AppState.notice = "尊敬的用户，本次登录失败，未获取到您的VIP权限!\n"
                                + "请联系客服：010-00000000 询问具体原因。\n"
                                + "您可以继续进入使用，但是权限为普通用户权限。";
                    }
                }
            }
            // Only codes 0 and 7 grant VIP; code 10 yields a key but stores IS_VIP as 0.
            if (msg == 0 || msg == 7) {
                AppState.isVip = 1;
                rmsAdapter.putInt("IS_VIP", AppState.isVip);
                rmsAdapter.close();
            } else {
                AppState.isVip = 0;
                rmsAdapter.putInt("IS_VIP", AppState.isVip);
                rmsAdapter.close();
            }

            // The permission bits read here are stored under LIMITS; initView tests them on the
            // next start to pick the subtitle.
            AppState.limits = dstPacket.readLong();
            AppUtils.debug("Globe.limits = " + AppState.limits);
            rmsAdapter.putLong("LIMITS", AppState.limits);
            rmsAdapter.close();
            AppState.limitValues = dstPacket.readIntArray();
            // Setting 92 moves the ready stage past its pause at 85–90, and CONNCET_SUCCESS 0 lets
            // the next start use the stored server address directly.
            progress = 92;
            rmsAdapter.putInt("CONNCET_SUCCESS", 0);
            rmsAdapter.close();
        }

        pack = null;
        if ((pack = src.getData(2949)) != null) {
            if (pack.length == 0) {
                AppState.customPagesEnabled = false;
            }
            PacketReader dstPacket = new PacketReader(pack);
            int t3_kbutton_size = dstPacket.readShort();

            int Item_size = 0;
            int dealtype;
            int mu_deal_T3[] = new int[5];
            int index_tiper = 5;

            // 只取3个页面
            AppState.customPages = new ControlItem[t3_kbutton_size];
            Item_size = t3_kbutton_size;
            if (t3_kbutton_size >= 3) {
                AppState.customPagesEnabled = true;
                Item_size = 3;
            } else {
                AppState.customPagesEnabled = false;
            }
            for (int i = 0; i < Item_size; i++) {

                String t3_title = dstPacket.readString();
                String t3_content = dstPacket.readString();
                dealtype = dstPacket.readShort();
                AppState.customPages[i] = new ControlItem(t3_title, t3_content,
                        dealtype, -1);
                // Page deal types 1 to 4 map to menu type ids 2 to 5, and any other type leaves 0.
                // For example, types 1, 3 and 4 give {2, 4, 5, 0, 0} before the last two slots are
                // set below.
                if (dealtype == 1) {
                    mu_deal_T3[i] = 2;
                } else if (dealtype == 2) {
                    mu_deal_T3[i] = 3;
                } else if (dealtype == 3) {
                    mu_deal_T3[i] = 4;
                } else if (dealtype == 4) {
                    mu_deal_T3[i] = 5;
                }
                int listItems_size = dstPacket.readShort();
                String[] subItems = null;
                if (listItems_size > 0) {
                    AppState.customPages[i].initChildren(listItems_size, index_tiper);
                    subItems = new String[listItems_size];
                }
                for (int j = 0; j < listItems_size; j++) {
                    String sub_type_str = dstPacket.readString();
                    String sub_item_str = dstPacket.readString();
                    int subDataType = dstPacket.readShort();
                    int subIconId = dstPacket.readByte();
                    // Each child has title, content, data type and icon id, then an int that is
                    // read and discarded.
                    dstPacket.readInt();
                    subItems[j] = sub_item_str;
                    AppState.customPages[i].children[j] = new ControlItem(sub_type_str,
                            sub_item_str, subDataType, subIconId);
                }
                // Child title lists go into menuArrays from slot 5 upward, after the five lists
                // initMenuData adds. A slot is appended while the vector is not longer than that
                // index, and replaced once it is; only pages with children use up a slot.
                if (listItems_size > 0) {
                    if (AppState.menuArrays.size() <= index_tiper) {
                        AppState.menuArrays.add(subItems);
                    } else {

                        AppState.menuArrays.set(index_tiper, subItems);
                    }
                    index_tiper++;
                }
            }
            // Only a full set of three pages adds a menu type row, with slots 3 and 4 set to 0 and
            // 1, for example {2, 4, 5, 0, 1}.
            if (Item_size == 3) {
                mu_deal_T3[3] = 0;
                mu_deal_T3[4] = 1;
                AppState.menuTypes.add(mu_deal_T3);
            }
        }

        pack = null;
        if ((pack = src.getData(2954)) != null) {
            // The leading short is skipped; the bulletin string's bytes go through MessageDecoder,
            // whose content becomes the notice and whose title is used by onTick for bulletin
            // screen 10.
            PacketReader dstPacket = new PacketReader(pack);
            dstPacket.readShort();
            String t3_string = dstPacket.readString();
            MessageDecoder mh = new MessageDecoder(this);
            mh.decode(t3_string.getBytes());
            String bulletin = mh.getContent();
            bulletTitle = mh.getTitle();
            AppState.notice = bulletin;
        }
        // Any response, even one with no known section, resets the 20-second timeout base.
        lastActivityTime = AppState.clockMillis;

    }


    @Override
    public void initRects() {
        AppState.titleRect = new Rect2(AppState.screenWidth / 2 + 25, 0,
                AppState.screenWidth / 2 - 25, 32);
        AppState.listRect = new Rect2(0, 0,
                AppState.screenWidth, AppState.screenHeight - (AppState.heightPercent) * 70 / 100);

        // Rows are the list height over a row height of textSize20 + 18, minus one. For example,
        // height 660 and textSize20 30 give 660 / 48 = 13, minus 1, so 12 rows.
        AppState.listRowCount = (AppState.listRect.getHeight()) / (AppState.textSize20 + 18) - 1;
        // the quote and trade tables show the list's rows and ask for a page of that many
        AppState.tableRowCount = AppState.tablePageSize = AppState.defaultPageSize = AppState.listRowCount;

    }

    @Override
    public void updateProgress(int _progress) {
        progress = _progress;
    }

    @Override
    public void initBitmaps() {
        // Allocates 21 and 11 empty slots; no bitmap is loaded here.
        AppState.iconBitmaps = new Bitmap[21];
        AppState.smallIconBitmaps = new Bitmap[11];
    }

    @Override
    public void onTabChanged(int tabIndex) {
    }

    @Override
    public Dialog onCreateDialog(int id) {
        AppUtils.log(this.toString(), "onCreateDialog");
        switch (id) {
            case 5001:
                AlertDialog.Builder b = new AlertDialog.Builder(this)
                        .setTitle(R.string.wlztts)
                        .setMessage(R.string.wlztsummery)
                        .setPositiveButton(R.string.szwl,
                                new OpenSettingsListener(this))
                        .setNegativeButton(R.string.quit,
                                new ExitAppListener(this));
                return b.create();

            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back removes this screen from the stack and finishes it. Returning false for every key
        // reports no key as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppState.screenStack.removeElement(this);
            this.finish();
        }
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onPause() {
        // Setting paused stops the timeout and the hand-off at 95 until resumeScreen clears it.
        paused = true;
        super.onPause();
    }

    // 本地读取配置信息
    private void loadSettings() {
        // Resets the shared session flags and collections, then reads every stored setting; a
        // stored 0 or null is replaced with the default shown next to it.
        AppState.loadedFlag = false;
        AppState.loadingFlag = false;
        AppState.pendingFlag = false;
        AppState.sessionMap = new HashMap<>();
        AppState.sessionList = new ArrayList<>();
        AppState.startupFlag = true;
        AppState.launchFlag = true;
        AppState.needTipUpdate = rmsAdapter.getInt("NEEDTIPUPDATE");
        rmsAdapter.close();
        AppState.lastWarnId = rmsAdapter.getInt("LastWarnId");
        rmsAdapter.close();
        AppState.lastMineStockWarnId = rmsAdapter.getInt("LastMineStockWarnId");
        rmsAdapter.close();
        AppState.lastPublicWarnId = rmsAdapter.getInt("LastPublicWarnId");
        rmsAdapter.close();

        AppState.newVersion = rmsAdapter.getString("NEWVERSION");
        rmsAdapter.close();
        AppState.tableStretch = rmsAdapter.getInt("TABLE_STRETCH");
        rmsAdapter.close();
        AppState.systemId = rmsAdapter.getString("SYSTEM_ID");
        rmsAdapter.close();
        AppState.warningId = rmsAdapter.getInt("WARNING_ID");
        rmsAdapter.close();
        AppState.stockPondId = rmsAdapter.getInt("STOCKPOND_ID");
        rmsAdapter.close();
        AppState.isVip = rmsAdapter.getInt("IS_VIP");
        rmsAdapter.close();
        AppState.tableF10 = rmsAdapter.getInt("TABLE_F10");
        rmsAdapter.close();
        AppState.firstView = rmsAdapter.getInt("FIRST_VIEW");
        rmsAdapter.close();
        AppState.infoAutoShow = rmsAdapter.getInt("INFO_AUTO_SHOW");
        rmsAdapter.close();
        AppState.companyId = rmsAdapter.getInt("COMPANY_ID");
        rmsAdapter.close();

        // 自动同步
        AppState.synchroAuto = rmsAdapter.getInt("SYNCHRO_AUTO");
        rmsAdapter.close();

        // 排行单元时间
        AppState.timeRank = rmsAdapter.getInt("TIME_RANK");
        // The refresh intervals default to 15 for ranking, 15 for K-line and 5 for the minute
        // chart when 0 is stored.
        if (AppState.timeRank == 0) {
            AppState.timeRank = 15;
        }
        rmsAdapter.close();
        // K线单元时间
        AppState.timeKline = rmsAdapter.getInt("TIME_KLINE");
        if (AppState.timeKline == 0) {
            AppState.timeKline = 15;
        }
        rmsAdapter.close();
        // 分时单元时间
        AppState.timeMinute = rmsAdapter.getInt("TIME_MINUTE");
        if (AppState.timeMinute == 0) {
            AppState.timeMinute = 5;
        }
        rmsAdapter.close();
        NetConfig.serverChoice = rmsAdapter.getInt("SERVER_CHOICE");
        rmsAdapter.close();
        // A stored server choice of 0 is treated as unset and becomes 2.
        if (NetConfig.serverChoice == 0) {
            NetConfig.serverChoice = 2;
        }

        // 存放自定义按钮信息
        AppState.shortcutChoice = rmsAdapter.getBytes("SHORTCUT_CHOICE");
        rmsAdapter.close();
        // Without stored shortcuts, the defaults are buttons 1, 3, 6 and 8; message box choices
        // default to three zero bytes.
        if (AppState.shortcutChoice == null) {
            AppState.shortcutChoice = new byte[]{
                    (byte) 1, (byte) 3, (byte) 6, (byte) 8};
        }
        // 信息提示
        AppState.messageBoxChoice = rmsAdapter.getBytes("MESSAGEBOX_CHOICE");
        if (AppState.messageBoxChoice == null) {
            AppState.messageBoxChoice = new byte[3];
        }
        rmsAdapter.close();
        // 短信通知，默认是1
        AppState.smsMessageBoxChoice = rmsAdapter.getInt("SMSMESSAGEBOX_CHOICE");
        if (AppState.smsMessageBoxChoice == 0) {
            AppState.smsMessageBoxChoice = 1;
        }
        rmsAdapter.close();
        // 自选股
        byte[] stockIds = rmsAdapter.getBytes("STOCK_FREE");
        rmsAdapter.close();
        // On first use the watch list is filled from UiConstants.marketCodes, saved, and
        // registered under type 2; a stored list is registered only when it is not empty.
        if (stockIds == null) {
            for (int i = 0; i < UiConstants.marketCodes.length; i++) {
                AppUtils.addFreeStock(UiConstants.marketCodes[i]);
            }
            AppUtils.saveFreeStocks();
            registerStocks(2, AppState.freeStocks);
        } else {
            AppState.freeStocks = new PacketReader(stockIds).readStringVector();
            if (AppState.freeStocks.size() > 0) {
                registerStocks(2, AppState.freeStocks);
            }
        }
        // 市场名称显示方式
        AppState.markName = rmsAdapter.getInt("MARK_NAME");
        rmsAdapter.close();
        // 自动登录
        AppState.autoLogin = rmsAdapter.getInt("AUTO_LOGIN");
        rmsAdapter.close();
        // 本地存储的自定义代码
        byte[] stockCodes = rmsAdapter.getBytes("STOCK_LATER");
        rmsAdapter.close();
        // Without a stored list, the recent-stock list is cleared and given the two index codes
        // SZ399001 and SH000001.
        if (stockCodes != null) {
            AppState.laterStocks = new PacketReader(stockCodes).readStringVector();
        } else {
            AppState.laterStocks.removeAllElements();
            AppState.laterStocks.addElement("SZ399001");
            AppState.laterStocks.addElement("SH000001");
        }
        // 快捷菜单ID
        byte[] mebuIds = rmsAdapter.getBytes("SHORTCUT_MENU");
        rmsAdapter.close();
        // Without stored shortcut menu ids, the defaults 0 to 3 are set and saved at once.
        if (mebuIds == null) {
            AppState.shortcutMenu = new int[]{0, 1, 2, 3};
            AppUtils.saveShortcutMenu();
        } else {
            AppState.shortcutMenu = new PacketReader(mebuIds).readIntArray();
        }

        // The stored strings become empty strings when absent, so later length checks in
        // requestPhoneBinding and sendLoginPacket never see null.
        AppState.phoneNumber = rmsAdapter.getString("PHONE_NUMBER");
        rmsAdapter.close();
        if (AppState.phoneNumber == null) {
            AppState.phoneNumber = "";
        }

        // 用户ID
        AppState.userId = rmsAdapter.getString("USER_ID");
        rmsAdapter.close();
        if (AppState.userId == null) {
            AppState.userId = "";
        }
        // 用户名称
        AppState.userName = rmsAdapter.getString("USER_NAME");
        rmsAdapter.close();
        if (AppState.userName == null) {
            AppState.userName = "";
        }
        // 密码
        AppState.userPassword = rmsAdapter.getString("USER_PASSWORD");
        rmsAdapter.close();
        if (AppState.userPassword == null) {
            AppState.userPassword = "";
        }
        // RANID
        AppState.userRanId = rmsAdapter.getString("USER_RANID");
        rmsAdapter.close();
        if (AppState.userRanId == null) {
            AppState.userRanId = "";
        }
        // 我的信息消息栏标志位,默认设为2
        AppState.mineMsgFlag = rmsAdapter.getInt("MINE_MSG_FLAG");
        // A message-bar flag of 0 is treated as unset and becomes 2.
        if (AppState.mineMsgFlag == 0) {
            AppState.mineMsgFlag = 2;
        }
        // 开屏广告
        byte[] pic = rmsAdapter.getBytes("OPEN_ADS_PICTURE");
        rmsAdapter.close();
        // A picture that fails to decode is ignored and leaves adDrawable as it was.
        if (pic != null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeByteArray(pic, 0,
                        pic.length);
                adDrawable = new BitmapDrawable(bitmap);
            } catch (Exception e) {
            }
        }
        AppState.firstWarn = rmsAdapter.getInt("FIRST_WARN");
        rmsAdapter.close();
        AppState.stockPondWarn = rmsAdapter.getInt("STOCKPOND_WARN");
        rmsAdapter.close();
        AppState.mineStockSum = rmsAdapter.getInt("MINESTOCK_SUM");
        rmsAdapter.close();
        // 存放热键标题
        AppState.hotkeyTitles = rmsAdapter.getStringArray("HOTKEY_TITLE");
        rmsAdapter.close();
        // Each of the three hotkey sets falls back to copies of the resource titles and the
        // default checks and ids, field by field, when nothing is stored.
        if (AppState.hotkeyTitles == null) {
            AppState.hotkeyTitles = new String[hotkeyTitles.length];
            System.arraycopy(hotkeyTitles, 0, AppState.hotkeyTitles, 0,
                    hotkeyTitles.length);
        }
        // 存放热键选中
        AppState.hotkeyChecks = rmsAdapter.getBooleanArray("HOTKEY_CHECK");
        rmsAdapter.close();
        if (AppState.hotkeyChecks == null) {
            AppState.hotkeyChecks = new boolean[hotkeyChecks.length];
            System.arraycopy(hotkeyChecks, 0, AppState.hotkeyChecks, 0,
                    hotkeyChecks.length);
        }
        // 存放快捷键ID
        AppState.hotkeyIds = rmsAdapter.getBytes("HOTKEY_ID");
        rmsAdapter.close();
        if (AppState.hotkeyIds == null) {
            AppState.hotkeyIds = new byte[hotkeyIds.length];
            System.arraycopy(hotkeyIds, 0, AppState.hotkeyIds, 0, hotkeyIds.length);
        }
        // 存放热键标题
        AppState.hotkeyTitles2 = rmsAdapter.getStringArray("HOTKEY_TITLE_2");
        rmsAdapter.close();
        if (AppState.hotkeyTitles2 == null) {
            AppState.hotkeyTitles2 = new String[hotkeyTitles.length];
            System.arraycopy(hotkeyTitles, 0, AppState.hotkeyTitles2, 0,
                    hotkeyTitles.length);
        }
        // 存放热键选中
        AppState.hotkeyChecks2 = rmsAdapter.getBooleanArray("HOTKEY_CHECK_2");
        rmsAdapter.close();
        if (AppState.hotkeyChecks2 == null) {
            AppState.hotkeyChecks2 = new boolean[hotkeyChecks.length];
            System.arraycopy(hotkeyChecks, 0, AppState.hotkeyChecks2, 0,
                    hotkeyChecks.length);
        }
        // 存放快捷键ID
        AppState.hotkeyIds2 = rmsAdapter.getBytes("HOTKEY_ID_2");
        rmsAdapter.close();
        if (AppState.hotkeyIds2 == null) {
            AppState.hotkeyIds2 = new byte[hotkeyIds.length];
            System.arraycopy(hotkeyIds, 0, AppState.hotkeyIds2, 0, hotkeyIds.length);
        }

        // 存放热键标题
        AppState.hotkeyTitles3 = rmsAdapter.getStringArray("HOTKEY_TITLE_3");
        rmsAdapter.close();
        if (AppState.hotkeyTitles3 == null) {
            AppState.hotkeyTitles3 = new String[hotkeyTitles.length];
            System.arraycopy(hotkeyTitles, 0, AppState.hotkeyTitles3, 0,
                    hotkeyTitles.length);
        }
        // 存放热键选中
        AppState.hotkeyChecks3 = rmsAdapter.getBooleanArray("HOTKEY_CHECK_3");
        rmsAdapter.close();
        if (AppState.hotkeyChecks3 == null) {
            AppState.hotkeyChecks3 = new boolean[hotkeyChecks.length];
            System.arraycopy(hotkeyChecks, 0, AppState.hotkeyChecks3, 0,
                    hotkeyChecks.length);
        }
        // 存放快捷键ID
        AppState.hotkeyIds3 = rmsAdapter.getBytes("HOTKEY_ID_3");
        rmsAdapter.close();
        if (AppState.hotkeyIds3 == null) {
            AppState.hotkeyIds3 = new byte[hotkeyIds.length];
            System.arraycopy(hotkeyIds, 0, AppState.hotkeyIds3, 0, hotkeyIds.length);
        }
        // A page cache that fails to load becomes an empty map, so readers never get null.
        AppState.pageCache = ConfigManager.getInstance().loadPageCache(this);
        if (AppState.pageCache == null) {
            AppState.pageCache = new HashMap<>();
        }
        // 用来存放头条资讯
        String xml = CacheService.getInstance().read(InitScreen.this, "newsjson");
        if (xml != null) {
            AppState.marketDataCache = new MarketData();
            AppState.marketDataCache.parse(xml, true);
        }
    }

    @Override
    public ComponentName startService(Intent service) {
        // Marks the warning service as requested before it is actually started. initView() starts
        // it through this override.
        WarningService.startRequested = true;
        return super.startService(service);
    }

    /**
     * 通过网络的运行商名称判断是否是当前应用的有效网络。
     *
     * @return apn名称，wifi网络返回"wifi"
     */
    public String detectNetworkType() {
        // Returns "wifi" for an active Wi-Fi network and otherwise the network's extra info (the
        // APN name), or an empty string when there is no active network, no extra info or an
        // exception. The lowercased type name is kept in networkTypeName.
        try {
            ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectionManager
                    .getActiveNetworkInfo();
            if (activeNetInfo != null) {
                networkTypeName = activeNetInfo.getTypeName().toLowerCase();
                if (networkTypeName.equals("wifi")) {
                    apnName = "wifi";
                } else {
                    apnName = activeNetInfo.getExtraInfo();
                    if (apnName == null) {
                        apnName = "";
                    }
                }
            } else {
                apnName = "";
            }
        } catch (Exception e) {
            apnName = "";
        }

        return apnName;
    }

    /**
     * 配置网络的代理、端口号
     */
    public void configureNetworkProxy() {
        // detectNetworkType fills apnName, which decides between the Wi-Fi branch and the mobile
        // branch.
        detectNetworkType();
        AppUtils.debug("GprsGhoice" + NetConfig.gprsChoice);
        AppUtils.log("NetworkInfo APN", apnName);
        if (apnName.equals("wifi")) {
            // On Wi-Fi the network choice is 4, and the proxy comes from the stored WIFI_PROXY and
            // WIFI_PORT; a stored empty host means no proxy.
            NetConfig.gprsChoice = 4;
            String proxy = rmsAdapter.getString("WIFI_PROXY");
            rmsAdapter.close();

            int port = rmsAdapter.getInt("WIFI_PORT");
            rmsAdapter.close();
            if (proxy != null && proxy.length() == 0) {
                NetConfig.proxyHost = null;
                NetConfig.proxyPort = 0;
            } else {
                NetConfig.proxyHost = proxy;
                NetConfig.proxyPort = port;
            }

        }

        AppUtils.debug("GprsGhoice+WIFI:" + NetConfig.gprsChoice);
        if (!apnName.equals("wifi")) {
            // On mobile networks the system default proxy sets the choice: none gives 1, the first
            // fixed gateway address gives 2, the second gives 3, and any other proxy is dropped
            // with choice 1.
            NetConfig.proxyHost = Proxy.getDefaultHost();
            NetConfig.proxyPort = Proxy.getDefaultPort();
            if (NetConfig.proxyHost == null) {
                NetConfig.gprsChoice = 1;
                NetConfig.proxyPort = 0;
            } else if (isSameVersion(NetConfig.proxyHost, "10.0.0.172")) {
                NetConfig.gprsChoice = 2;
            } else if (isSameVersion(NetConfig.proxyHost, "10.0.0.200")) {
                NetConfig.gprsChoice = 3;
            } else {
                NetConfig.gprsChoice = 1;
                NetConfig.proxyHost = null;
                NetConfig.proxyPort = 0;
            }
        }

        // The network timeout is set to 30 on every call, whatever the network type.
        AppState.netTimeout = 30;
    }

    /**
     * Compares two dotted strings part by part as numbers: "1.02" and "1.2" match; "1.2.3" and
     * "1.2" differ in part count; "1.1000" fails the three-character limit. A null input, a
     * non-numeric part or a part longer than three characters gives false.
     */
    private boolean isSameVersion(String version1, String version2) {
        if (version1 == null || version2 == null) {
            return false;
        }

        ArrayList list1 = StringUtil.split(version1, ".");
        ArrayList list2 = StringUtil.split(version2, ".");

        if (list1.size() != list2.size()) {
            return false;
        }

        for (int i = 0; i < list1.size(); i++) {
            // 判断位数，太长的肯定不对
            if (((String) list1.get(i)).length() > 3
                    || ((String) list2.get(i)).length() > 3) {
                return false;
            }

            try {
                if (Integer.parseInt((String) list1.get(i)) != Integer
                        .parseInt((String) list2.get(i))) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    /*
     * 获取手机特征码
     */
    public static String buildDeviceId(TelephonyManager telManager) {
        // Builds the company id, then the device id padded with "0" to at least 19 characters, or
        // 16 random digits when there is no device id, then "R". For example, company 0 and a
        // 15-digit device id give 16 characters, padded with "000" to 19, then "R".
        Random rand = new Random();
        StringBuffer sbId = new StringBuffer();
        sbId.append(AppState.companyId);
        if (telManager != null) {
            String deviceId = telManager.getDeviceId();
            if (deviceId != null && deviceId.length() > 0) {
                sbId.append(deviceId);
                while (sbId.length() < (16 + 3)) {
                    sbId.append("0");
                }
            } else {
                for (int i = 0; i < 16; ++i) {
                    sbId.append(Math.abs(rand.nextInt()) % 10);
                }
            }
        } else {
            for (int i = 0; i < 16; ++i) {
                sbId.append(Math.abs(rand.nextInt()) % 10);
            }
        }
        // The trailing "R" is stripped when the server-info reply stores the id, and when the id
        // is written into the 104 packet.
        sbId.append("R");
        return sbId.toString();
    }

    public String pickRandomServerIp() {
        AppUtils.debug("search new ip");
        Random r = new Random();
        // Each call draws an independent random index into ServerList.addresses, so repeated calls
        // may return the same entry.
        int i = Math.abs(r.nextInt()) % ServerList.addresses.length;
        return ServerList.addresses[i];
    }

    public void requestPhoneBinding() {
        // A binding is sent only for users without a stored id (shorter than 2 characters): an
        // 11-character phone number gives type 1, otherwise a 33-character RAN id gives type 2,
        // and anything else sends nothing and leaves type 0.
        loginType = 0;
        String v = "";
        if (AppState.userId.length() < 2) {
            if (this.phoneNumber.length() == 11) {
                this.loginType = 1;
                v = this.phoneNumber;
            } else if (AppState.userRanId.length() == 33) {
                this.loginType = 2;
                v = AppState.userRanId;
            }

        }
        if (this.loginType == 1 || this.loginType == 2) {
            RequestPacket p = new RequestPacket(2948);
            p.writeByte(this.loginType);
            p.writeString(v);
            NetworkRequest reqPacket = new NetworkRequest(p, 100);
            sendRequest(reqPacket, false);
        }
    }

    public void sendLoginPacket() {
        // Sends 2936 login, 2947 market names, 2949 custom pages and 3000, plus 1000 server info
        // first in alternate mode and 2954 bulletin last when firstWarn is 0. For example, normal
        // mode with firstWarn 1 sends 4 packets, and alternate mode with firstWarn 0 sends 6.
        int t3_pak = (connectMode == modeAlternate) ? 5 : 4;
        if (AppState.firstWarn == 0) {
            // 电子公告
            t3_pak += 1;
        }
        RequestPacket pakList[] = new RequestPacket[t3_pak];
        int index = 0;
        if (connectMode == modeAlternate) {
            // Alternate mode never ran requestServerInfo, so the same 1000 request goes in this
            // batch, with the VIP value reduced to 0 or 1.
            pakList[0] = new RequestPacket(1000);
            pakList[0].writeString(AppState.clientVersion);
            if (AppState.systemId == null || AppState.systemId.length() == 0) {
                AppState.systemId = buildDeviceId(this.telephonyManager);
            }
            pakList[0].writeString(AppState.systemId);
            pakList[0].writeString(String.valueOf(AppState.companyId));
            int isVIP = 0;
            if (AppState.isVip == 1) {
                isVIP = 1;
            }
            pakList[0].writeByte(isVIP);
            index = 1;
        }

        // 登陆请求包

        pakList[index] = new RequestPacket(2936);
        // A user id shorter than 2 characters is sent as 100000; otherwise it must parse as an
        // int. The phone number goes only when it has at least 11 characters.
        if (AppState.userId.length() < 2) {
            pakList[index].writeInt(100000);
        } else {
            pakList[index].writeInt(Integer.parseInt(AppState.userId));
        }
        if (AppState.phoneNumber.length() < 11) {
            pakList[index].writeString("");
        } else {
            pakList[index].writeString(AppState.phoneNumber);
        }
        // Name and password are left empty when autoLogin is 1 or when they are not stored.
        if (AppState.autoLogin != 1 && AppState.userName.length() != 0) {
            pakList[index].writeString(AppState.userName);
        } else {
            pakList[index].writeString("");
        }
        if (AppState.autoLogin != 1 && AppState.userPassword.length() != 0) {
            pakList[index].writeString(AppState.userPassword);
        } else {
            pakList[index].writeString("");
        }

        index++;
        pakList[index] = new RequestPacket(2947);

        // 发送网路请求市场信息
        index++;
        pakList[index] = new RequestPacket(2949);
        index++;
        // Packet 3000 carries a zero byte followed by a 104 packet encoded by PacketEncoder: zero,
        // user name, phone, device id, company id, device model, client version and network code.
        pakList[index] = new RequestPacket(3000);
        pakList[index].writeByte(0);
        RequestPacket req = new RequestPacket(104);
        req.writeInt(0);
        if (AppState.userName.length() == 0) {
            req.writeString("");
        } else {
            req.writeString(AppState.userName);
        }
        if (AppState.phoneNumber.length() < 11) {
            req.writeString("");
        } else {
            req.writeString(AppState.phoneNumber);
        }
        // systemId must be set before this point: a trailing "A" is removed from the id, and
        // otherwise a trailing "R", so neither suffix is sent.
        String systemId = (AppState.systemId.endsWith("R")) ? AppState.systemId.substring(0,
                AppState.systemId.length() - 1) : AppState.systemId;
        req.writeString((AppState.systemId.endsWith("A")) ? AppState.systemId.substring(0,
                AppState.systemId.length() - 1) : systemId);
        req.writeString(String.valueOf(AppState.companyId));
        req.writeString(AppState.deviceModel);
        req.writeString(AppState.clientVersion);
        // gprsChoice 1 maps to code 0, 2 to 1 and 4 to 2; choice 3 and any other value send 0.
        int gprs = 0;
        if (NetConfig.gprsChoice == 1) {
            gprs = 0;
        } else if (NetConfig.gprsChoice == 2) {

            gprs = 1;
        } else if (NetConfig.gprsChoice == 4) {

            gprs = 2;
        }
        req.writeInt(gprs);
        PacketEncoder p = new PacketEncoder(req);
        byte b[] = p.encode();
        pakList[index].writeBytes(b);
        index++;
        if (AppState.firstWarn == 0) {
            // 电子公告
            pakList[index] = new RequestPacket(2954);
            pakList[index].writeShort(0);
            pakList[index].writeShort(0);
        }

        // The whole batch goes in one request; onPacketReceived picks each reply out by id.
        NetworkRequest reqPacket = new NetworkRequest(pakList, 100);
        sendRequest(reqPacket, false);
    }

    /**
     * 初始化设备信息，目的是进行业务处理时可以方便取到这些信息
     */
    public void initDeviceInfo() {
        // 获取设备型号
        String model = Build.MODEL;
        String sdkVersion = Build.VERSION.RELEASE;
        // The model and release are joined with "+" and cut to 20 characters, so a 25-character
        // result keeps only its first 20.
        AppState.deviceModel = model + "+" + sdkVersion;
        AppUtils.debug("DEMO>>>>>>>>>" + AppState.deviceModel);
        if (AppState.deviceModel.length() > 20) {
            AppState.deviceModel = AppState.deviceModel.substring(0, 20);
        }
        // initRects reads screen sizes and textSize20, so updateScreenMetrics must have run before
        // this call.
        initRects();
        initBitmaps();
        AppState.tenThousandText = this.getString(R.string.tenthousand);
        AppState.hundredMillionText = this.getString(R.string.hundredmillion);
        AppState.cachedItems.clear();
    }

    /**
     * 初始化股票一二三指标数据
     */
    public void initMenuData() {
        // Rebuilds menuTypes from menuTable and loads the five base menu lists into slots 0 to 4;
        // onPacketReceived adds custom page lists after them.
        AppState.menuTypes = new Vector<int[]>();
        for (int i = 0; i < menuTable.length; ++i) {
            AppState.menuTypes.add(menuTable[i]);
        }
        String[] states = getResources().getStringArray(
                R.array.minutekline_menu_name);
        AppState.menuArrays = new Vector<String[]>();
        AppState.menuNames = new Vector<String>();
        for (int i = 0; i < states.length; ++i) {
            AppState.menuNames.add(states[i]);
        }
        // 按照数据类型设置状态菜单
        AppState.menuArrays.add(getResources().getStringArray(
                R.array.minutekline_menu_array_1));
        AppState.menuArrays.add(getResources().getStringArray(
                R.array.minutekline_menu_array_2));
        AppState.menuArrays.add(getResources().getStringArray(
                R.array.minutekline_menu_array_3));
        AppState.menuArrays.add(getResources().getStringArray(
                R.array.minutekline_menu_array_4));
        AppState.menuArrays.add(getResources().getStringArray(
                R.array.minutekline_menu_array_5));
    }

    @Override
    public void onConnectError(Exception exception) {
        // Only the first error is handled until initView() clears exceptionHandled. Later errors
        // from the same attempt are ignored.
        if (!exceptionHandled) {
            // The pending server-info task is cancelled so a late reply cannot move the splash
            // screen forward after the error.
            if (requestTask != null) {
                requestTask.cancel();
            }
            exceptionHandled = true;
            AppState.contentTop = 0;
            AppState.titleBarHeight = 0;
            // Storing CONNCET_SUCCESS 1 makes the next initView use normal mode and ask for a
            // fresh address.
            connectSuccess = 1;
            if (rmsAdapter == null) {
                rmsAdapter = new RmsAdapter(this);
            }
            rmsAdapter.putInt("CONNCET_SUCCESS", connectSuccess);
            rmsAdapter.close();
            ErrorLogger.log("InitScreen:httpException" + exception.toString(),
                    exception);
            // The network dialog is shown for every error except one whose message equals
            // EXCEPTION_SOCKET_SENDDATA_EXCEPTION; the timeout passes "socketException!", so it
            // shows the dialog.
            if (!exception.getMessage().equals("EXCEPTION_SOCKET_SENDDATA_EXCEPTION"))
                this.showDialog(5001);
        }
    }

    @Override
    public void updateScreenMetrics() {
        getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // The top of the visible display frame is used when the content view reports a top of 0,
        // and the title bar height is then 0.
        int decorViewTop = rect.top;
        // 顶部，用户显示所属区域，标题栏和工具栏
        AppState.contentTop = getWindow().findViewById(Window.ID_ANDROID_CONTENT)
                .getTop();
        if (AppState.contentTop == 0) {
            AppState.contentTop = decorViewTop;
            AppState.titleBarHeight = 0;
        } else {
            AppState.titleBarHeight = AppState.contentTop - decorViewTop;
        }

        // Only when Build.VERSION.INCREMENTAL contains the checked marker is the bottom bar height
        // set, as the display height minus the visible frame bottom.
        String flymeVer = android.os.Build.VERSION.INCREMENTAL;
        if (flymeVer.contains("Flyme")) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display tmpDF = wm.getDefaultDisplay();
            AppState.bottomBarHeight = tmpDF.getHeight() - rect.bottom;
        }

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        AppState.screenWidth = dm.widthPixels;
        // Usable height leaves out the content top and the bottom bar. Portrait (orientation 0) is
        // chosen when height is at least width.
        AppState.screenHeight = dm.heightPixels - AppState.contentTop - AppState.bottomBarHeight;
        if (AppState.screenHeight >= AppState.screenWidth) {
            orientation = 0;
        } else {
            orientation = 1;
        }

        AppState.scaleX = 1;
        AppState.scaleY = 1;
        AppState.density = this.getResources().getDisplayMetrics().density;

        if (orientation == 0) {// 竖屏
            // Sizes scale from a 320 by 480 base. For example, width 480 gives widthPercent 150,
            // textSize20 30, textSize16 24 and fontLevel 4, since 30 is not below 16.
            AppState.widthPercent = AppState.screenWidth * 100 / 320;
            AppState.heightPercent = (AppState.screenHeight + AppState.contentTop) * 100 / 480;
            AppState.fontPercent = AppState.heightPercent;

            // 缩放倍数还是以竖屏为准的，
            AppState.scaleX = AppState.screenWidth / 320.0F;
            AppState.scaleY = (AppState.screenHeight + AppState.contentTop) / 480.0F;
            AppState.scaleLong = AppState.scaleY;
            AppState.scaleBase = 1;
            AppState.textSize = AppState.textSize20 = AppState.widthPercent * 20 / 100;
            AppState.textSize16 = AppState.widthPercent * 16 / 100;
            AppState.textSize12 = AppState.widthPercent * 12 / 100;
            AppState.textSizeSmall = AppState.widthPercent * 12 / 100;
            AppState.textSize18 = AppState.widthPercent * 18 / 100;
            AppState.textSize24 = AppState.widthPercent * 24 / 100;
            AppState.textSizeMedium = AppState.widthPercent * 15 / 100;
            AppState.textSize15 = AppState.widthPercent * 15 / 100;
            AppState.textSize10 = AppState.widthPercent * 10 / 100;
            AppState.textSize54 = AppState.widthPercent * 54 / 100;
            if (AppState.textSize20 < 16) {
                DrawUtils.fontLevel = 2;
            } else {
                DrawUtils.fontLevel = 4;
            }
        } else {// 横屏
            AppState.widthPercent = AppState.screenWidth * 100 / 320;
            AppState.heightPercent = (AppState.screenHeight + AppState.contentTop) * 100 / 480;
            // In landscape the fonts follow the full height over 320. For example, height plus
            // content top of 480 gives fontPercent 150 and textSize20 30.
            AppState.fontPercent = (AppState.screenHeight + AppState.contentTop) * 100 / 320;

            // 缩放倍数还是以竖屏为准的，
            AppState.scaleX = AppState.screenWidth / 320.0F;
            AppState.scaleY = (AppState.screenHeight + AppState.contentTop) / 480.0F;
            AppState.scaleLong = (AppState.screenHeight + AppState.contentTop) / 320.0F;
            AppState.scaleBase = 1;

            AppState.textSize = AppState.textSize20 = AppState.fontPercent * 20 / 100;
            AppState.textSize16 = AppState.fontPercent * 16 / 100;
            AppState.textSizeSmall = AppState.fontPercent * 13 / 100;
            AppState.textSize18 = AppState.fontPercent * 18 / 100;
            AppState.textSize24 = AppState.fontPercent * 24 / 100;
            AppState.textSizeMedium = AppState.fontPercent * 18 / 100;
            AppState.textSize15 = AppState.fontPercent * 15 / 100;
            AppState.textSize10 = AppState.fontPercent * 10 / 100;
            AppState.textSize54 = AppState.fontPercent * 54 / 100;
            if (AppState.textSize20 < 16) {
                DrawUtils.fontLevel = 2;
            } else {
                DrawUtils.fontLevel = 4;
            }
        }

        // Bar heights scale with density only. For example, density 1.5 gives 63 and 60 pixels.
        AppState.barHeightLarge = (int) (42 * AppState.density);
        AppState.barHeightSmall = (int) (40 * AppState.density);

        // 详细信息中图标的坐标运算
        AppState.detailIconX = AppState.fontPercent * 48 / 100;
        // Detail rows are twice textSize15 plus 10, with a gap of 80 percent of that. For example,
        // textSize15 22 gives 54 and 43.
        AppState.detailRowHeight = AppState.textSize15 * 2 + 10;// 行数
        AppState.detailRowGap = AppState.detailRowHeight * 80 / 100;// 详细数量字符图表行差值
        // 缩放坐标
        AppState.zoomX = 79;
        // The progress view loads its images after every size above has been set.
        progressView.loadImages();
    }

    private String appName = "";
    private String mineUrl;
    private String tag = "InitScreen";

}
