/*
 * Base screen for IC card features. onCreate installs an ActivityHandler through HandlerHolder,
 * registers headset-plug and phone-state receivers, and prepares NFC foreground dispatch. A card
 * is read through the audio-jack reader when headsetPlugged is set, or from the shared lastNfcTag
 * when isNfc is set. processCard branches on the concrete subclass, reads the card, and sends an
 * AES-encrypted balance request for the account in the first card field. UI changes are posted
 * back with runOnUiThread, and loading or toast states are signalled with the msg* codes.
 */
package com.ixdelor.iccard;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.ixdelor.ui.BaseViewCopy;
import com.lannenex.card.CardManager;
import com.lannenex.card.CardReaderManager;
import com.zalnolia.tools.crypto.AESCipher;
import com.zalnolia.tools.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;

public class BaseActivity extends BaseViewCopy
{
	Dialog progressDialog2;
  private int savedMusicVolume;
  /**
   * Each inner array is one alternative, so a tag offering IsoDep, NfcV or NfcF matches.
   */
  public static String[][] nfcTechLists;
  public static IntentFilter[] nfcFilters;
  public Object cachedObject;
  public boolean headsetPlugged = false;
  private int savedRingVolume;
  public Dialog loadingDialog;
  private NfcAdapter nfcAdapter;
  protected CardReaderManager cardReader;
  boolean isNfc = false;
  BroadcastReceiver headsetReceiver;
  private PhoneStateReceiver phoneStateReceiver;
  private PendingIntent nfcPendingIntent;
  private AudioManager audioManager;
  /**
   * Static, so it is shared by every BaseActivity instance and overwritten by each onNewIntent,
   * including with null.
   */
  public static Parcelable lastNfcTag = null;

  public HashMap<String, String> results = new HashMap<String, String>();
  private int savedNotificationVolume;
  /**
   * Query string that ends with "account="; processCard appends the escaped first card field to
   * it.
   */
  String requestPrefix = new StringBuilder().append("ewp_tran_action=").append(Utils.escapeURIComponent("iccard_balance_query")).append("&account=").toString();
  public HashMap<String, String> params = new HashMap<String, String>();
  String responseText = "";
  /**
   * Any cardInfo of length 2 is treated as a read failure, so this initial value takes the error
   * path when neither reader branch runs.
   */
  String cardInfo = "er";
  protected LinearLayout balanceItemView;
  LinearLayout layout;
  /**
   * Message codes sent to the HandlerHolder handler; HeadsetPlugReceiver sends 1005, the same
   * value as msgRestoreVolumes.
   */
  static int msgHideLoading = 1001;
  static int msgShowLoading = 1002;
  static int msgShowToast = 1003;
  static int msgCallNotice = 1004;
  static int msgRestoreVolumes = 1005;
  NotificationManager notificationManager;
  Notification notification;
  String[] cardInfoArray;
  double balance = 0.0D;

  static void showNotification(BaseActivity activity, String ticker, String title, String text)
  {
    // The fixed notify id means each call replaces the notification previously posted with that
    // id.
    activity.notificationManager = (NotificationManager)activity.getSystemService("notification");
    activity.notification = new Notification(R.drawable.icon, ticker, System.currentTimeMillis());
    activity.notification.flags = Notification.FLAG_AUTO_CANCEL;
    activity.notification.setLatestEventInfo(activity, title, text, null);
    activity.notificationManager.notify(2131165185, activity.notification);
  }

  public static void showErrorDialog(String message)
  {
    // Delivers the text as msg.obj under msgShowToast.
    Message msg = new Message();
    msg.what = msgShowToast;
    msg.obj = message;
    HandlerHolder.instance.handler.sendMessage(msg);
  }

  public static void sendRefreshMessage() {
    Message msg = new Message();
    msg.what = msgShowLoading;
    HandlerHolder.instance.handler.sendMessage(msg);
  }

  public void finish() {
    super.finish();
    // Runs here as well as in onDestroy, so the receivers are released as soon as the screen
    // finishes.
    releaseReceivers();
  }

  /**
   * Both receivers are registered together in onCreate, so the headsetReceiver check also covers
   * phoneStateReceiver and keeps a second call (finish, then onDestroy) from unregistering twice.
   */
  private void releaseReceivers() {
    if (this.headsetReceiver != null) {
      unregisterReceiver(this.headsetReceiver);
      unregisterReceiver(this.phoneStateReceiver);
      this.phoneStateReceiver.detach(this);
      this.headsetReceiver = null;
      this.phoneStateReceiver = null;
    }
  }
  
  /**
   * Saves the music stream volume before raising it to its maximum; restoreVolumes puts it back.
   */
  protected final void loadSnapshot() {
    this.audioManager = ((AudioManager)getSystemService("audio"));
    int streamMaxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    this.savedMusicVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamMaxVolume, 0);
  }
  
  /**
   * inputStr is a fixed-position record that must be at least 86 chars long. Chars 0-6 hold the
   * date, 12-24 the amount, 44-84 the hex-encoded name, and 84-86 the type code.
   */
  final void addReceiptView(String inputStr, LinearLayout contentLayout) {
    this.balanceItemView = ((LinearLayout)LayoutInflater.from(this).inflate(R.layout.zdomobemppwqmyuda, null));
    TextView dateLabel = (TextView)this.balanceItemView.findViewById(R.id.jkwebwgwbfsxwunh);
    TextView typeLabel = (TextView)this.balanceItemView.findViewById(R.id.wwfpvmyheawsdxfr);
    TextView nameLabel = (TextView)this.balanceItemView.findViewById(R.id.ydipnvnnladozpcz);
    TextView amountLabel = (TextView)this.balanceItemView.findViewById(R.id.ssbdlkofnufislhl);
    String prefix = getString(R.string.vatypjvwbcwcrhnl);
    // the record holds the date as yyMMdd; the century is taken from the current year
    String date = String.valueOf(Calendar.getInstance().get(Calendar.YEAR)).substring(0, 2).concat(inputStr.substring(0, 6));
    dateLabel.setText(prefix.concat(new StringBuilder().append(date.substring(0, 4)).append("-").append(date.substring(4, 6)).append("-").append(date.substring(6, 8)).toString()));
    typeLabel.setText(new StringBuilder().append(getString(R.string.lqiytqdkvmcuhszi)).append(IccardUtils.getErrorMessage(this, inputStr.substring(84, 86))).toString());
    try
    {
      String key = IccardUtils.hexToUtf8(inputStr.substring(44, 84));
      // An empty decoded name shows a fallback string. An UnsupportedEncodingException leaves the
      // name label untouched.
      if (key.equals(""))
        key = getString(R.string.ttzuxquzlscczguo);
      nameLabel.setText(new StringBuilder().append(getString(R.string.dzmkvsuhuftyktwd)).append(key).toString());
    }
    catch (UnsupportedEncodingException e)
    {
    }
    String text = getString(R.string.topphyechbguckyb);
    String value = inputStr.substring(12, 24);
    String result = IccardUtils.formatAmount(value);
    amountLabel.setText(text.concat(result));
    
    contentLayout.addView(this.balanceItemView);
    // The view is inflated with no parent, so it only gets layout params from addView; reading
    // them before that would return null.
    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)this.balanceItemView.getLayoutParams();
    lp.bottomMargin = 10;
  }

  /**
   * Saves the notification and ring streams before muting them; restoreVolumes restores both.
   */
  protected final void muteVolumes() {
    this.audioManager = ((AudioManager)getSystemService("audio"));
    this.savedNotificationVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
    this.savedRingVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_RING);
    this.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 0, 0);
    this.audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
  }
  
  /**
   * Does a blocking HTTP request, so every view change is posted with runOnUiThread. In each
   * branch the jack reader takes priority over NFC; if neither is active, cardInfo keeps its
   * previous value.
   */
  protected final void processCard(Activity activity) {
		  
    if ((activity instanceof ICCard_Balance_Query_Activity)) {
      sendRefreshMessage();
      if (this.headsetPlugged) {
        this.cardInfo = this.cardReader.readCard();
      } else if (this.isNfc) {
        this.cardInfo = CardManager.readCard(lastNfcTag);
      }

      runOnUiThread(new BalanceQueryInitRunnable(this, activity));
      
      // A 2-char result means the read failed, and no request is sent.
      if (this.cardInfo.length() == 2) {
    	    showErrorDialog(getString(R.string.vjtagpwjoylbjxrd));
    	    startBackgroundTask();
      } 
      else {
	    	// Card fields are separated by '|'; field 0 is the account sent in the request.
	    	String[] arr = this.cardInfo.split("\\|");
	      String url = AppConfig2.getBusinessUrl();
	      String content = requestPrefix + Utils.escapeURIComponent(arr[0]);
	      try {
	          // The request uses the client key and IV, and the reply is decrypted with the server
	          // pair. On any exception responseText is reset to "" and the message goes to
	          // handleResponseError.
	          String encrypted = AESCipher.encrypt(content, AESCipher.clientKey_, AESCipher.clientIv_);
	          AppContext app = AppContext.getInstance();
	          responseText = (String)app.httpManager.sendPostRequest(url, encrypted, null, null, null);
	          responseText = AESCipher.decrypt(responseText, AESCipher.serverKey_, AESCipher.serverIv_);
	      }
	      catch (Exception e) {
	        responseText = "";
	        handleResponseError(e.getMessage());
	      }
	      runOnUiThread(new BalanceQueryResultRunnable(this, activity, arr));
      }

      startBackgroundTask();
    }
    
    if ((activity instanceof ICCard_Deal_Logquery_Activity)) {
    	
      sendRefreshMessage();
      runOnUiThread(new LogQueryLayoutRunnable(this, activity));
      if (this.headsetPlugged) {
          this.cardInfo = this.cardReader.readTransactionLog();
      } else if (this.isNfc) {
        this.cardInfo = CardManager.readCardDefault(lastNfcTag);
      }
      if (this.cardInfo.length() == 2)
      {
        showErrorDialog(getString(R.string.vjtagpwjoylbjxrd));
        startBackgroundTask();
      } else {
        runOnUiThread(new LogQueryUpdater(this, activity));
      }
      startBackgroundTask();
    }

    if ((activity instanceof ICCard_Cash_Load_Activity)) {
      // Acts only while the amount input is visible.
      if (((ICCard_Cash_Load_Activity)activity).inputLayout.isShown()) {
        sendRefreshMessage();
        if (this.headsetPlugged) {
          this.cardInfo = this.cardReader.readCard();
        } else if (this.isNfc)
        {
          this.cardInfo = CardManager.readCard(lastNfcTag);
        }
        ICCard_Cash_Load_Activity loadActivity = (ICCard_Cash_Load_Activity)activity;
        runOnUiThread(new FormResetRunnable(this, loadActivity));
        LinearLayout inputLayout = loadActivity.inputLayout;
        // Set before the read so the UI sees a load attempt; it is cleared again if the request
        // fails.
        loadActivity.balanceLoaded = true;
        if (this.cardInfo.length() == 2) {
          showErrorDialog(getString(R.string.vjtagpwjoylbjxrd));
          startBackgroundTask();
        } else {
          boolean failed = false;
          try {
            Utils.printOutToConsole("cardInfoArray  -------  >>>" + cardInfoArray);
            cardInfoArray = this.cardInfo.split("\\|");
	    	  String url = AppConfig2.getBusinessUrl();
	          String content = requestPrefix + Utils.escapeURIComponent(cardInfoArray[0]);
	          String encrypted = AESCipher.encrypt(content, AESCipher.clientKey_, AESCipher.clientIv_);
	          AppContext app = AppContext.getInstance();
	          responseText = (String)app.httpManager.sendPostRequest(url, encrypted, null, null, null);
	          responseText = AESCipher.decrypt(responseText, AESCipher.serverKey_, AESCipher.serverIv_);
	          // Stored under the literal key "accountbalence", which readers of results must use
	          // as spelled.
	          results.put("accountbalence", responseText);  
	          loadActivity.balanceLoaded = true;
          }
          catch (Exception e) {
            failed = true;
            responseText = "";
            handleResponseError(e.getMessage());
            results.clear();
            loadActivity.balanceLoaded = false;
          }
          finally {
            if (failed)
              results.clear();
          }
          runOnUiThread(new BalanceUpdateRunnable(this, inputLayout, loadActivity));
        }

        startBackgroundTask();
      }
    }
  }

  public final void runInBackground(final Activity activity){
	  // Each call starts a new thread.
	  new Thread(new DelayedInitRunnable(this, activity)).start();
  }

  public final void startBackgroundTask()
  {
	  new Thread(new DelayedMessageRunnable(this)).start();
  }

  final void restoreVolumes() {
    // audioManager is only set by loadSnapshot or muteVolumes, so this does nothing if neither has
    // run.
    if (this.audioManager != null) {
      this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedMusicVolume, 0);
      this.audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, this.savedNotificationVolume, 0);
      this.audioManager.setStreamVolume(AudioManager.STREAM_RING, this.savedRingVolume, 0);
    }
  }
  
  public void onCreate(Bundle savedInstanceState )
  {
    super.onCreate(savedInstanceState);
    // The handler is installed before the receivers are registered, so early broadcasts can find
    // it.
    new HandlerHolder().handler = new ActivityHandler(this);
    if (this.headsetReceiver == null) {
      this.headsetReceiver = new HeadsetPlugReceiver();
    }
    IntentFilter jack = new IntentFilter();
    jack.addAction("android.intent.action.HEADSET_PLUG");
    registerReceiver(this.headsetReceiver, jack);
    if (this.phoneStateReceiver == null) {
      this.phoneStateReceiver = new PhoneStateReceiver();
    }
    IntentFilter phone = new IntentFilter();
    phone.addAction("android.intent.action.PHONE_STATE");
    registerReceiver(this.phoneStateReceiver, phone);
    this.nfcAdapter = NfcAdapter.getDefaultAdapter(this);
    // SINGLE_TOP makes a dispatched tag come back to this instance through onNewIntent instead of
    // starting a new activity.
    this.nfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    AppContext.getInstance();
    this.loadingDialog = AppContext.createLoadingDialog(getString(R.string.vhcwhwjjncsynuej), this);
    this.loadingDialog.setCanceledOnTouchOutside(false);
    // Handles the launching intent too, so a tag that started the activity is processed at once.
    onNewIntent(getIntent());
  }

  static
  {
    try {
      // The MIME wildcard constructor can throw; if it does, the exception is swallowed and both
      // static arrays stay null.
      nfcFilters = new IntentFilter[] { new IntentFilter("android.nfc.action.TECH_DISCOVERED", "*/*") };
      nfcTechLists = new String[][] { new String[] { IsoDep.class.getName() }, new String[] { NfcV.class.getName() }, new String[] { NfcF.class.getName() } };
    }
    catch (Exception e)
    {
    }
  }
  
  protected void onNewIntent(Intent intent)
  {
    lastNfcTag = intent.getParcelableExtra("android.nfc.extra.TAG");
    if (lastNfcTag != null) {
      this.isNfc = true;
      // Reading the tag is done on a new thread, away from the UI thread.
      new Thread(new ActivityRunnable(this)).start();
    } else {
      this.isNfc = false;
    }
  }

  protected void onPause() {
    super.onPause();
    // Foreground dispatch is only allowed while the activity is resumed, so it is turned off here
    // and back on in onResume.
    if (this.nfcAdapter != null)
      this.nfcAdapter.disableForegroundDispatch(this);
  }

  public void onResume() {
    super.onResume();
    if (this.nfcAdapter != null)
      this.nfcAdapter.enableForegroundDispatch(this, this.nfcPendingIntent, nfcFilters, nfcTechLists);
  }

  public void onDestroy() {
    releaseReceivers();
    super.onDestroy();
  }
}
