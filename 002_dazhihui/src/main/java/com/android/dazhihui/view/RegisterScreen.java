/*
 * Runs the registration and login screens. initScreen reads the screenId extra and builds one of
 * several layouts: SMS, one-key phone entry, word confirmation, account login or a rights list.
 * The listeners on those layouts call back into the request methods here. Each request method
 * builds a RequestPacket with a numeric type and sends it. onResponse later parses whichever typed
 * sections come back and saves phone, user id, limits, login key and menu data into AppState,
 * persisting them through rmsAdapter. The loginMode and screenId fields, set before a request,
 * decide what onResponse does next, such as showing a WarnActivity or rebuilding the word page.
 */
package com.android.dazhihui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.AppController;
import com.android.dazhihui.R;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.ctrl.ControlItem;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.TitleView;

import java.util.Random;

/**
 * A WindowsManager screen whose init methods swap the content view in place, so each view field
 * below is valid only for the layout that assigned it last.
 */
public class RegisterScreen extends WindowsManager {
    private Button smsButton1;
    private Button smsButton2;
    EditText smsInput;

    /**
     * Views of the rights list. They are assigned only by initRegisterListScreen, and onResponse
     * writes to them when an info section arrives, so that section must only be handled after this
     * layout is built.
     */
    private TextView zjjgText;
    private TextView yjText;
    private TextView jdtjText;
    private TextView zbText;
    private TextView ggscText;
    private TextView whscText;
    private TextView wmzsText;
    private TextView lv2Text;
    private TextView lv2ShText;
    private TextView hmText;
    private TextView jfText;
    private TextView lvText;
    private TextView bsText;
    private TextView hjncText;
    private TextView yhmText;
    private TextView gpcText;
    private TextView ddeText;
    private TextView fxjText;

    /**
     * Buttons of the layout set by initIconScreen.
     */
    private Button registerButton;
    private Button quitButton;

    /**
     * Bound by initAccountLoginScreen to the same two views as accountField and passwordField.
     */
    EditText accountInput;
    EditText passwordInput;
    private Button loginButton;
    private Button altLoginButton;

    /**
     * Which layout is showing: 2 is SMS, 3 the rights list, 4 the word or icon page, 5 account
     * login and 6 one-key entry. Each init method sets it before building its layout.
     */
    int screenState;
    /** The screen this one was opened from. */
    static WindowsManager lastScreen;

    EditText passwordField;

    EditText accountField;

    /**
     * Created in initScreen. Every save in this class is followed by a close before the next save.
     */
    RmsAdapter rmsAdapter;
    /**
     * userId is parsed as an int by requestRegister. userName and userPassword are sent by
     * requestLogin and copied into AppState only after a successful login reply.
     */
    String userId = "";
    String userName = "";
    String userPassword = "";
    /**
     * Mode 0 sends login with the true flag and shows a WarnActivity after the reply.
     * requestRegister sets 1 and the 505 start path sets 2; both send with false and suppress the
     * warning.
     */
    int loginMode = 0;

    /**
     * Shows the SMS verification page. Its two buttons hand off to verify and refresh listeners,
     * and the phone image to a hotline listener.
     */
    final void initSmsScreen() {
        screenState = 2;
        setContentView(R.layout.sms_layout);
        TitleView upBar = (TitleView) findViewById(R.id.sms_upbar);

        smsButton1 = (Button) findViewById(R.id.sms_btn1);
        smsButton2 = (Button) findViewById(R.id.sms_btn2);
        smsInput = (EditText) findViewById(R.id.sms_et1);

        ImageView phoneImage = (ImageView) findViewById(R.id.sms_btn3);
        phoneImage.setOnClickListener(new CallHotlineClickListener(this));

        BottomButton bottomButton = (BottomButton) findViewById(R.id.sms_button);

        smsButton1.setOnClickListener(new VerifyCodeClickListener(this));

        smsButton2.setOnClickListener(new RegisterRefreshClickListener(this));
    }

    /**
     * Builds the rights list screen and fills the view fields that onResponse later writes points,
     * level and rights into.
     */
    private void initRegisterListScreen() {
        screenState = 3;
        setContentView(R.layout.registerlist_layout);
        TitleView upBar = (TitleView) findViewById(R.id.registerlist_upbar);

        zjjgText = (TextView) findViewById(R.id.rl_tx_zjjg);
        yjText = (TextView) findViewById(R.id.rl_tx_yj);
        jdtjText = (TextView) findViewById(R.id.rl_tx_jdtj);
        zbText = (TextView) findViewById(R.id.rl_tx_zb);
        ggscText = (TextView) findViewById(R.id.rl_tx_ggsc);
        whscText = (TextView) findViewById(R.id.rl_tx_whsc);
        wmzsText = (TextView) findViewById(R.id.rl_tx_wmzs);
        lv2Text = (TextView) findViewById(R.id.rl_tx_lv2);
        lv2ShText = (TextView) findViewById(R.id.rl_tx_lv2_sh);
        hmText = (TextView) findViewById(R.id.rl_tx_hm);
        jfText = (TextView) findViewById(R.id.rl_tx_jf);
        lvText = (TextView) findViewById(R.id.rl_tx_lv);

        bsText = (TextView) findViewById(R.id.rl_tx_bs);
        hjncText = (TextView) findViewById(R.id.rl_tx_hjnc);
        yhmText = (TextView) findViewById(R.id.rl_tx_yhm);

        gpcText = (TextView) findViewById(R.id.rl_tx_gpc);
        ddeText = (TextView) findViewById(R.id.rl_tx_dde);
        fxjText = (TextView) findViewById(R.id.rl_tx_fxj);

        TableRow row = (TableRow) findViewById(R.id.rl_row_gpc);
        // The custom menu row shows only if an earlier menu reply enabled it; INVISIBLE keeps the
        // row's space in the table.
        if (AppState.customMenuEnabled) {
            row.setVisibility(View.VISIBLE);
        } else {
            row.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends a type 2903 packet carrying only the phone number. onResponse just logs the single
     * sign byte it returns.
     */
    final void requestSign() {
        RequestPacket request = new RequestPacket(2903);
        request.writeString(AppState.phoneNumber);
        sendRequest(new NetworkRequest(request, screenId), true);
        request.close();
    }

    /**
     * Asks to register userId with the phone number. userId must hold a decimal int, or parseInt
     * throws NumberFormatException before anything is sent.
     */
    final void requestRegister() {
        // Set before sending, so a login that a 503 start triggers after a good 2904 reply runs
        // without a WarnActivity.
        loginMode = 1;
        RequestPacket request = new RequestPacket(2904);
        request.writeInt(Integer.parseInt(userId));
        request.writeString(AppState.phoneNumber);
        sendRequest(new NetworkRequest(request, screenId), true);
        request.close();
    }

    /** One-key registration: the page that registers by a text message from this phone. */
    final void submitRegister() {
        initIconScreen();
    }

    /**
     * Requests points, level and rights for the list. It is only called right after
     * initRegisterListScreen, whose views the reply fills.
     */
    private void requestRegisterInfo() {
        RequestPacket request = new RequestPacket(2910);
        sendRequest(new NetworkRequest(request, screenId), true);
        request.close();
    }

    /**
     * Batches two packets into one request: the login packet with id, phone, name and password,
     * and an empty 2949 packet whose reply carries the custom menu.
     */
    final void requestLogin() {
        RequestPacket[] packets = new RequestPacket[2];
        packets[0] = new RequestPacket(2936);

        String id = AppState.userId;
        // Ids shorter than two characters, empty included, are replaced by the fixed id 100000.
        // Longer ones must parse as an int.
        if (id.length() < 2) {
            packets[0].writeInt(100000);
        } else {
            packets[0].writeInt(Integer.parseInt(id));
        }

        String tell = AppState.phoneNumber;
        // Phone numbers shorter than 11 characters are sent as an empty string.
        if (tell.length() < 11) {
            packets[0].writeString("");
        } else {
            packets[0].writeString(tell);
        }

        if (userName.length() == 0) {
            packets[0].writeString("");
        } else {
            packets[0].writeString(userName);
        }
        if (userPassword.length() == 0) {
            packets[0].writeString("");
        } else {
            packets[0].writeString(userPassword);
        }

        packets[1] = new RequestPacket(2949);

        // The batch is tagged with 500 rather than the current screenId.
        NetworkRequest netWorkRequest = new NetworkRequest(packets, 500);
        // Only the default mode sends with the true flag; modes 1 and 2 pass false.
        if (loginMode == 0) {
            sendRequest(netWorkRequest, true);
        } else {
            sendRequest(netWorkRequest, false);
        }
    }

    @Override
    public void initScreen() {
        // Remembered so the back key can refresh the screen that opened this one.
        lastScreen = WindowsManager.getInstance();
        rmsAdapter = new RmsAdapter(this);

        // Without extras, screenId keeps the value it already had.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            screenId = bundle.getInt("screenId");
        }

        // Screen id 500 builds no layout. Every other id, known or not, builds one, and unknown
        // ids get account login.
        if (screenId != 500) {
            if (screenId == 502) {
                initAccountLoginScreen();
            } else if (screenId == 505) {
                // For 505, login starts at once: the old login key is cleared, and mode 2 keeps
                // the reply from opening a WarnActivity.
                initAccountLoginScreen();
                AppState.loginKey = 0L;
                loginMode = 2;
                requestLogin();
            } else if (screenId == 501) {
                initOneKeyScreen();
            } else if (screenId == 503) {
                // 503 needs both a phone and a user id to skip registration; missing either shows
                // the one-key page.
                if (AppState.phoneNumber.length() == 0 || AppState.userId.length() == 0) {
                    initOneKeyScreen();
                } else {
                    initWordScreen();
                }
            } else if (screenId == 504) {
                // 504 falls back to account login only when registration data is missing and
                // account login is also unusable (loginFlag 1, or no saved name or password).
                // Example: empty phone, loginFlag 0, and saved name and password go to the rights
                // list.
                if ((AppState.phoneNumber.length() == 0 || AppState.userId.length() == 0) &&
                        (AppState.loginFlag == 1 || AppState.userName.length() == 0 || AppState.userPassword.length() == 0)) {
                    initAccountLoginScreen();
                } else {
                    initRegisterListScreen();
                    requestRegisterInfo();
                }
            } else {
                initAccountLoginScreen();
            }
        }
    }

    @Override
    public void refreshScreen() {
    }

    @Override
    public void closeScreen() {
    }

    /**
     * One-key page. Both buttons get the phone input field so their listeners can read the typed
     * number.
     */
    public void initOneKeyScreen() {
        screenState = 6;
        setContentView(R.layout.registeronekey_layout);
        TitleView upBar = (TitleView) findViewById(R.id.regok_upbar);

        Button button = (Button) findViewById(R.id.regok_btn1);
        Button sendSmsButton = (Button) findViewById(R.id.regok_btn2);
        EditText tellInput = (EditText) findViewById(R.id.regok_et1);

        sendSmsButton.setOnClickListener(new RegisterSmsClickListener(this, tellInput));
        button.setOnClickListener(new PhoneInputClickListener(this, tellInput));

        ImageView serviceImage = (ImageView) findViewById(R.id.regok_btn8);
        serviceImage.setOnClickListener(new CallServiceClickListener(this));

        BottomButton bottomButton = (BottomButton) findViewById(R.id.regok_button);
    }

    public void initWordScreen() {
        screenState = 4;
        setContentView(R.layout.register_word2_layout);
        LinearLayout upBar = (LinearLayout) findViewById(R.id.rgww_upbar);

        Button button = (Button) findViewById(R.id.rgww_btn1);

        TextView phoneTextView = (TextView) findViewById(R.id.rgww_tv2);
        phoneTextView.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
        // Text size is the font size divided by screen density, so the number shows the registered
        // phone in bold at that scaled size.
        phoneTextView.setTextSize(AppState.fontSize / AppState.density);
        phoneTextView.setText(AppState.phoneNumber);
        phoneTextView.setTextColor(-3897841);

        button.setOnClickListener(new RegisterRetryClickListener(this));

        ImageView serviceImage = (ImageView) findViewById(R.id.rgww_btn2);
        serviceImage.setOnClickListener(new CallHelpClickListener(this));

        BottomButton bottomButton = (BottomButton) findViewById(R.id.rgww_button);
    }

    /**
     * Uses the same screenState as initWordScreen. The text is message 8 from AppUtils, and the
     * register button sends the SMS.
     */
    public void initIconScreen() {
        screenState = 4;
        setContentView(R.layout.registerword_layout);
        registerButton = (Button) findViewById(R.id.registerword_btn1);
        quitButton = (Button) findViewById(R.id.registerword_btn2);
        TextView textView = (TextView) findViewById(R.id.register_dialog1);
        textView.setText(AppUtils.getMessage(8));
        registerButton.setOnClickListener(new SendSmsClickListener(this));
        registerButton.setText(getString(R.string.register));
        quitButton.setOnClickListener(new RegisterBackClickListener(this));
        quitButton.setText(getString(R.string.quit));
    }

    /**
     * Builds the account login form. Its checkboxes and prefilled fields are set from the
     * auto-login and login flags in AppState.
     */
    public void initAccountLoginScreen() {
        screenState = 5;
        setContentView(R.layout.register_accountlogin);

        accountInput = (EditText) findViewById(R.id.regaccunt_et1);
        passwordInput = (EditText) findViewById(R.id.regaccunt_et2);
        loginButton = (Button) findViewById(R.id.regaccunt_btn1);
        altLoginButton = (Button) findViewById(R.id.regaccunt_btn2);
        TextView loginRemindText = (TextView) findViewById(R.id.regaccunt_txt5);
        loginRemindText.setText(AppUtils.getMessage(3));

        ImageView serviceImage = (ImageView) findViewById(R.id.regaccunt_btn8);
        serviceImage.setOnClickListener(new CallPhoneClickListener(this));

        CheckBox autoLoginCheckBox = (CheckBox) findViewById(R.id.regaccunt_cb2);

        // autoLoginFlag 1 leaves auto login unchecked; any other value checks it.
        if (AppState.autoLoginFlag == 1) {
            autoLoginCheckBox.setChecked(false);
        } else {
            autoLoginCheckBox.setChecked(true);
        }

        CheckBox agreeCheckBox = (CheckBox) findViewById(R.id.regaccunt_cb);

        // Unless loginFlag is 1, agreement is checked and auto login is forced on, resetting
        // autoLoginFlag to 0 so the fields below get prefilled.
        if (AppState.loginFlag == 1) {
            agreeCheckBox.setChecked(false);
        } else {
            agreeCheckBox.setChecked(true);
            autoLoginCheckBox.setChecked(true);
            AppState.autoLoginFlag = 0;
        }

        // Listeners are attached only after the initial setChecked calls, so setting the starting
        // state does not fire them.
        autoLoginCheckBox.setOnCheckedChangeListener(new RegisterCheckListener(this, agreeCheckBox, autoLoginCheckBox));
        agreeCheckBox.setOnCheckedChangeListener(new RegisterAgreeListener(this, autoLoginCheckBox));

        // Same ids as accountInput and passwordInput, so both pairs refer to one pair of views.
        accountField = (EditText) findViewById(R.id.regaccunt_et1);
        passwordField = (EditText) findViewById(R.id.regaccunt_et2);
        // Saved name and password are filled in only when auto login is on (flag 0).
        if (AppState.autoLoginFlag == 0) {
            accountField.setText(AppState.userName);
            passwordField.setText(AppState.userPassword);
        }

        loginButton.setOnClickListener(new RegisterSubmitListener(this));

        altLoginButton.setOnClickListener(new RegisterWebClickListener(this));
    }

    /**
     * Builds an id of 'D', companyId, 16 random decimal digits and a time stamp fitted so the
     * total is 33 characters.
     */
    public String generateDeviceId() {
        StringBuffer buffer = new StringBuffer();
        buffer.append('D');
        buffer.append(AppState.companyId);

        Random random = new Random();
        for (int i = 0; i < 16; i++) {
            int randomValue = random.nextInt();
            // Appends the last decimal digit of the random int's magnitude; for example, -4721
            // gives 1.
            buffer.append(Math.abs(randomValue) % 10);
        }

        // Pad or cut the timestamp so the whole id is 33 characters long
        String timeStr = Long.toString(System.currentTimeMillis());
        // Example: a two-character companyId gives 19 characters so far and a target of 14, so a
        // 13-digit millisecond count gets one leading zero. companyId must stay at most 16
        // characters so the target is not negative.
        int targetLength = 33 - buffer.toString().length();
        // A stamp that is too long keeps its leading digits.
        if (timeStr.length() >= targetLength) {
            timeStr = timeStr.substring(0, targetLength);
        } else {
            int padCount = targetLength - timeStr.length();
            for (int i = 0; i < padCount; i++) {
                timeStr = "0" + timeStr;
            }
        }

        return buffer.append(timeStr).toString();
    }

    @Override
    public void createMenu(Menu menu) {
    }

    @Override
    public void onNetworkError(Exception e) {
    }

    /**
     * Handles each typed section in the response independently, in the order 2903, 2904, 2910,
     * 2936, 2949. One response may carry several, such as the login and menu pair sent by
     * requestLogin.
     */
    @Override
    public void onResponse(NetworkResponse response) {
        byte[] signData = response.getData(2903);
        if (signData != null) {
            PacketReader packetReader = new PacketReader(signData);
            int sign = packetReader.readByte();
            AppUtils.log("register sign = " + sign);
        }

        byte[] checkData = response.getData(2904);
        if (checkData != null) {
            PacketReader checkReader = new PacketReader(checkData);
            int checkSign = checkReader.readByte();
            // Sign 0 is success. The phone, the new user id and the system id are saved one by
            // one, with each save closed before the next.
            if (checkSign == 0) {
                rmsAdapter.save("PHONE_NUMBER", AppState.phoneNumber);
                rmsAdapter.close();
                AppState.userId = "" + checkReader.readInt();
                rmsAdapter.save("USER_ID", AppState.userId);
                rmsAdapter.close();
                // The suffix A is added only once, so repeat registrations keep the same system
                // id.
                if (!AppState.systemId.endsWith("A")) {
                    String systemId = AppState.systemId;
                    AppState.systemId = new StringBuilder(String.valueOf(systemId)).append("A").toString();
                }

                rmsAdapter.save("SYSTEM_ID", AppState.systemId);
                rmsAdapter.close();
                // Limits and their values are read on every success but stored only off screen
                // 503. That path logs in next, and the login reply sets the limits.
                long limits = checkReader.readLong();
                int[] limitValues = checkReader.readIntArray();

                if (screenId != 503) {
                    AppState.limits = limits;
                    AppState.limitValues = limitValues;
                    rmsAdapter.save("LIMITS", AppState.limits);
                    rmsAdapter.close();
                }

                if (screenId == 503) {
                    this.requestLogin();
                }
            } else {
                // Any failure clears the phone number. Signs 2 and 4 show warning type 8; every
                // other non-zero sign shows type 9.
                switch (checkSign) {
                    case 2:
                    case 4: {
                        AppState.phoneNumber = "";
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 8);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(this, WarnActivity.class);
                        this.startActivity(intent);
                        break;
                    }
                    default: {
                        AppState.phoneNumber = "";
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 9);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(this, WarnActivity.class);
                        this.startActivity(intent);
                        break;
                    }
                }
            }

            AppUtils.log("CHECK sign = " + checkSign);
        }

        byte[] infoData = response.getData(2910);
        if (infoData != null) {
            // Reply to requestRegisterInfo: two ints, points first and then level.
            PacketReader infoReader = new PacketReader(infoData);
            int points = infoReader.readInt();
            int level = infoReader.readInt();
            AppUtils.log("积分 = " + points);
            AppUtils.log("等级 = " + level);
            lvText.setText(String.valueOf(level));
            jfText.setText(String.valueOf(points));
            // Without a phone number, the number cell shows the not-bound text.
            if (AppState.phoneNumber.length() > 0) {
                hmText.setText(AppState.phoneNumber);
            } else {
                hmText.setText(getString(R.string.notbind));
            }

            // Rights are drawn only when limit values exist; otherwise the rights cells keep their
            // layout text.
            if (AppState.limitValues != null && AppState.limitValues.length != 0) {
                // Expiry dates are packed as year offset (bits 16-22), month (23-26) and day (27-31)
                if (((int) (AppState.limits >>> 7 & 1L)) == 1) {
                    int value = getLimitValue(7);
                    // Bits 7 to 13 carry expiry dates fetched through getLimitValue. The 7-bit
                    // year field gets 2000 added, and month and day print without zero padding.
                    lv2Text.setText(new StringBuilder(String.valueOf((value >>> 16 & 0x7f) + 2000)).append("/")
                            .append(value >>> 23 & 0xf).append("/").append(value >>> 27 & 0x1f).toString());
                } else {
                    lv2Text.setText(getString(R.string.rightnotopen));
                }

                if (((int) (AppState.limits >>> 8 & 1L)) == 1) {
                    int value = getLimitValue(8);
                    lv2ShText.setText(new StringBuilder(String.valueOf((value >>> 16 & 0x7f) + 2000)).append("/")
                            .append(value >>> 23 & 0xf).append("/").append(value >>> 27 & 0x1f).toString());
                } else {
                    lv2ShText.setText(getString(R.string.rightnotopen));
                }

                // Bits 0 to 6 are plain on/off rights. Bit 5 fills zjjgText and bit 6 fills
                // yjText.
                if (((int) (AppState.limits >>> 0 & 1L)) == 1) {
                    wmzsText.setText(getString(R.string.rightopen));
                } else {
                    wmzsText.setText(getString(R.string.rightnotopen));
                }

                if (((int) (AppState.limits >>> 1 & 1L)) == 1) {
                    whscText.setText(getString(R.string.rightopen));
                } else {
                    whscText.setText(getString(R.string.rightnotopen));
                }

                if (((int) (AppState.limits >>> 2 & 1L)) == 1) {
                    ggscText.setText(getString(R.string.rightopen));
                } else {
                    ggscText.setText(getString(R.string.rightnotopen));
                }

                if (((int) (AppState.limits >>> 3 & 1L)) == 1) {
                    zbText.setText(getString(R.string.rightopen));
                } else {
                    zbText.setText(getString(R.string.rightnotopen));
                }

                if (((int) (AppState.limits >>> 4 & 1L)) == 1) {
                    jdtjText.setText(getString(R.string.rightopen));
                } else {
                    jdtjText.setText(getString(R.string.rightnotopen));
                }

                if (((int) (AppState.limits >>> 6 & 1L)) == 1) {
                    yjText.setText(getString(R.string.rightopen));
                } else {
                    yjText.setText(getString(R.string.rightnotopen));
                }

                if (((int) (AppState.limits >>> 5 & 1L)) == 1) {
                    zjjgText.setText(getString(R.string.rightopen));
                } else {
                    zjjgText.setText(getString(R.string.rightnotopen));
                }

                if (((int) (AppState.limits >>> 9 & 1L)) == 1) {
                    int value = getLimitValue(9);
                    bsText.setText(new StringBuilder(String.valueOf((value >>> 16 & 0x7f) + 2000)).append("/")
                            .append(value >>> 23 & 0xf).append("/").append(value >>> 27 & 0x1f).toString());
                } else {
                    bsText.setText(getString(R.string.rightnotopen));
                }

                if (((int) (AppState.limits >>> 10 & 1L)) == 1) {
                    int value = getLimitValue(10);
                    hjncText.setText(new StringBuilder(String.valueOf((value >>> 16 & 0x7f) + 2000)).append("/")
                            .append(value >>> 23 & 0xf).append("/").append(value >>> 27 & 0x1f).toString());
                } else {
                    hjncText.setText(getString(R.string.rightnotopen));
                }

                if (((int) (AppState.limits >>> 11 & 1L)) == 1) {
                    int value = getLimitValue(11);
                    gpcText.setText(new StringBuilder(String.valueOf((value >>> 16 & 0x7f) + 2000)).append("/")
                            .append(value >>> 23 & 0xf).append("/").append(value >>> 27 & 0x1f).toString());
                } else {
                    gpcText.setText(getString(R.string.rightnotopen));
                }

                if (((int) (AppState.limits >>> 12 & 1L)) == 1) {
                    int value = getLimitValue(12);
                    ddeText.setText(new StringBuilder(String.valueOf((value >>> 16 & 0x7f) + 2000)).append("/")
                            .append(value >>> 23 & 0xf).append("/").append(value >>> 27 & 0x1f).toString());
                } else {
                    ddeText.setText(getString(R.string.rightnotopen));
                }

                if (((int) (AppState.limits >>> 13 & 1L)) == 1) {
                    int value = getLimitValue(13);
                    fxjText.setText(new StringBuilder(String.valueOf((value >>> 16 & 0x7f) + 2000)).append("/")
                            .append(value >>> 23 & 0xf).append("/").append(value >>> 27 & 0x1f).toString());
                } else {
                    fxjText.setText(getString(R.string.rightnotopen));
                }

                // The user name cell comes from AppState, not from this screen's userName field.
                if (AppState.userName.length() > 0) {
                    yhmText.setText(AppState.userName);
                } else {
                    yhmText.setText("");
                }
            }
        }

        // Login reply: a sign byte, then a login key long for signs 0, 6, 7, 9 and 10, then the
        // limits, their values and a count of indexed texts.
        byte[] loginData = response.getData(2936);
        if (loginData != null) {
            int warnType;
            PacketReader loginReader = new PacketReader(loginData);
            int loginSign = loginReader.readByte();
            AppUtils.log("LOGIN sign = " + loginSign);
            switch (loginSign) {
                case 0:
                case 7:
                case 10:
                    // Success signs 0, 7 and 10 save the typed name and password and clear
                    // loginFlag.
                    AppState.loginKey = loginReader.readLong();
                    AppUtils.log("key received");
                    AppState.userName = userName;
                    AppState.userPassword = userPassword;
                    this.rmsAdapter.save("USER_NAME", AppState.userName);
                    this.rmsAdapter.close();
                    this.rmsAdapter.save("USER_PASSWORD", AppState.userPassword);
                    this.rmsAdapter.close();
                    // Sync starts when synchroAuto is 0 or 1, and a 0 is promoted to 1 and saved.
                    // Other values leave sync off.
                    if (AppState.synchroAuto == 0 || AppState.synchroAuto == 1) {
                        AppState.synchroAuto = 1;
                        this.rmsAdapter.save("SYNCHRO_AUTO", AppState.synchroAuto);
                        this.rmsAdapter.close();
                        this.startSynchro(0);
                    }
                    AppState.loginFlag = 0;
                    AppController.getInstance().getSession().refresh();
                    warnType = 7;
                    break;
                case 6:
                    // Sign 6 stores the key but neither saves credentials nor changes loginFlag.
                    AppState.loginKey = loginReader.readLong();
                    AppUtils.log("key received");
                    warnType = 15;
                    break;
                case 9:
                    AppState.loginKey = loginReader.readLong();
                    AppState.loginFlag = 0;
                    warnType = 26;
                    break;
                // Sign 8 carries no key, so the limits follow the sign byte directly.
                case 8:
                    warnType = 26;
                    break;
                default:
                    warnType = 13;
                    break;
            }

            // VIP is set only for signs 0 and 7. Sign 10 logs in but saves 0.
            if (loginSign != 0 && loginSign != 7) {
                AppState.isVip = 0;
                rmsAdapter.save("IS_VIP", AppState.isVip);
                rmsAdapter.close();
            } else {
                AppState.isVip = 1;
                rmsAdapter.save("IS_VIP", AppState.isVip);
                rmsAdapter.close();
            }

            AppState.limits = loginReader.readLong();
            AppUtils.log("Globe.limits = " + AppState.limits);
            AppState.limitValues = loginReader.readIntArray();
            // Each text is an index byte and a string. Indices past loginTexts are still read,
            // then dropped, so parsing stays aligned.
            int textCount = loginReader.readShort();
            for (int i = 0; i < textCount; i++) {
                int index = loginReader.readByte();
                String name = loginReader.readString();
                if (index < AppState.loginTexts.length) {
                    AppState.loginTexts[index] = name;
                }
            }

            // Mode 0 replaces any showing warning with one of the chosen type. Otherwise only the
            // 503 registration path rebuilds the word page.
            if (loginMode == 0) {
                WarnActivity.closeCurrent(this);
                Bundle bundle = new Bundle();
                bundle.putInt("type", warnType);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(this, WarnActivity.class);
                startActivity(intent);
            } else if (screenId == 503) {
                initWordScreen();
            }
        }

        // Menu reply: a short count, then for each item a title, a description, a type short and a
        // sub-item list.
        byte[] listBytes = response.getData(2949);
        if (listBytes != null) {
            if (listBytes.length == 0) {
                AppState.customMenuEnabled = false;
            }

            PacketReader reader = new PacketReader(listBytes);
            int size = reader.readShort();
            int[] tabPos = new int[5];
            // The array is sized from the full count even though at most three items are parsed.
            AppState.menuItems = new ControlItem[size];
            int tabIndex = 5;

            // Three or more items enable the custom menu and cap parsing at three. Fewer disables
            // it, but those items are still parsed.
            if (size >= 3) {
                AppState.customMenuEnabled = true;
                size = 3;
            } else {
                AppState.customMenuEnabled = false;
            }

            for (int index = 0; index < size; index++) {
                String title = reader.readString();
                String desc = reader.readString();
                int type = reader.readShort();
                AppState.menuItems[index] = new ControlItem(title, desc, type, -1);

                // Item types 1 to 4 map to tab positions 2 to 5, and any other type leaves 0.
                // Example: types 2, 1, 4 give tabPos 3, 2, 5, followed by the fixed 0, 1.
                if (type == 1) {
                    tabPos[index] = 2;
                } else if (type == 2) {
                    tabPos[index] = 3;
                } else if (type == 3) {
                    tabPos[index] = 4;
                } else if (type == 4) {
                    tabPos[index] = 5;
                }

                // Tab slots start at 5 and advance only for items with sub-items, so their title
                // arrays land in consecutive tabTitles slots.
                int subItemCount = reader.readShort();
                String[] itemTitles = (String[]) null;
                if (subItemCount > 0) {
                    AppState.menuItems[index].initChildren(subItemCount, tabIndex);
                    itemTitles = new String[subItemCount];
                }

                int subIndex = 0;
                while (subIndex < subItemCount) {
                    String subTitle = reader.readString();
                    String subDesc = reader.readString();
                    int subType = reader.readShort();
                    int stockType = reader.readByte();
                    // The trailing int of each sub-item is read only to move past it.
                    reader.readInt();
                    // Tab titles use the sub-item description, not its title.
                    itemTitles[subIndex] = subDesc;
                    AppState.menuItems[index].children[subIndex] = new ControlItem(subTitle, subDesc, subType, stockType);
                    ++subIndex;
                }

                if (subItemCount > 0) {
                    // Appends while the list is too short and overwrites otherwise, so a repeated
                    // reply replaces earlier titles.
                    if (AppState.tabTitles.size() <= tabIndex) {
                        AppState.tabTitles.add(itemTitles);
                    } else {
                        AppState.tabTitles.set(tabIndex, itemTitles);
                    }

                    ++tabIndex;
                }
            }

            // Slots 3 and 4 are never written by the loop, which parses at most three items, so
            // they get fixed values here.
            tabPos[3] = 0;
            tabPos[4] = 1;
            // Menu positions live at index 10 of tabPositions and are replaced when that index
            // exists. Otherwise they are appended, which lands at 10 only if the list held exactly
            // 10 entries.
            if (AppState.tabPositions.size() >= 11) {
                AppState.tabPositions.set(10, tabPos);
            } else {
                AppState.tabPositions.add(tabPos);
            }
        }
    }

    @Override
    public void onStateChanged(int state) {
    }

    // Index into the limit values is the number of granted limits below the given bit
    public int getLimitValue(int limit) {
        // Counts set bits strictly below limit. Example: limits with bits 0, 2 and 7 set give
        // count 2 for limit 7, so limitValues[2] is returned.
        int count = 0;
        int i = 0;
        while (i < limit) {
            if ((AppState.limits >>> i & 1L) == 1L) {
                count++;
            }
            ++i;
        }

        // An index past the end yields 0, which the caller prints as a zero year offset, month and
        // day.
        if (count >= AppState.limitValues.length) {
            return 0;
        } else {
            return AppState.limitValues[count];
        }
    }

    @Override
    protected Dialog onCreateDialog(int dialogId) {
        Dialog dialog = null;
        // Every dialog id gets the same quit confirmation, with confirm and cancel handled by the
        // two register listeners.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(R.drawable.alert_dialog_icon)
                .setTitle(R.string.ifwantquit)
                .setPositiveButton(R.string.confirm, new RegisterExitDialogListener(this))
                .setNegativeButton(R.string.cancel, new RegisterDialogCancelListener(this));

        dialog = builder.create();
        return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // When opened for registration (503), a browser screen that opened this one
                // reloads its page before this screen closes.
                if (screenId == 503) {
                    WindowsManager wm = RegisterScreen.lastScreen;
                    if (wm != null) {
                        if (wm instanceof BrowserScreen) {
                            ((BrowserScreen) wm).refreshPage();
                        } else {
                            boolean isMainScreen = wm instanceof MainScreen;
                        }
                    }
                }

                // If this is the only screen on the stack, the main screen is opened first, so a
                // screen remains after this one finishes.
                if (AppState.screenStack.size() <= 1) {
                    changeTo(MainScreen.class);
                }

                // Removed from the stack before finish, so later stack size checks no longer count
                // it.
                AppState.screenStack.remove(this);
                finish();
                break;
            }
            case KeyEvent.KEYCODE_SEARCH: {
                changeTo(SearchStockScreen.class);
                break;
            }
            default:
                break;
        }

        // Returns false for every key, including the ones handled above.
        return false;
    }
}
