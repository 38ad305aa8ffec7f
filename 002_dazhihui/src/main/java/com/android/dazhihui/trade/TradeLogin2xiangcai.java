/*
 * Runs the trade login screen. init builds the form, fills the account-type spinner with built-in
 * defaults and asks the server for its own list (request id 4). sendLoginRequest posts the form as
 * request id 0, and handleResponse routes each reply by request id: 6 is a handshake check, 4 is
 * the account-type list and 0 is the login result. A successful login stores the session template,
 * the dictionary tables and the account rows in shared static state and on disk, then opens the
 * trade menu. The spinner position indexes accountTypeCodes and accountTypeNames, so both arrays
 * must stay parallel to the spinner's adapter.
 */
package com.android.dazhihui.trade;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.ByteUtil;
import com.android.dazhihui.trade.protocol.CryptoUtil;
import com.android.dazhihui.trade.protocol.ResponseReader;
import com.android.dazhihui.trade.protocol.TradeManager;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradeRequest;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.widget.BottomButton;
import com.android.dazhihui.widget.TaskBar;
import com.android.dazhihui.widget.TitleView;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;

public class TradeLogin2xiangcai extends WindowsManager {
  private EditText entrustNameField;
  
  private String departCode = "";
  
  private String departName = "";
  
  private EditText departField;
  
  EditText accountField;
  
  private Spinner accountTypeSpinner;
  
  EditText passwordField;
  
  private EditText captchaField;
  
  private Button extraButton;
  
  private Button loginButton;
  
  private Button deleteButton;
  
  /**
   * Account and password from the last successful login; requestSessionInfo uses loginAccount when
   * overrideAccount is null.
   */
  public static String loginAccount;
  
  public static String loginPassword;
  
  /**
   * Static, so it outlives this instance; if non-null it is finished after a successful login.
   */
  private static WindowsManager parentWindow;
  
  /**
   * Pairs of code and label that lookupTypeName searches; each row holds the same code and label
   * as the same index in accountTypeIds and accountTypeLabels.
   */
  private String[][] accountTypeTable;
  
  private int selectedTypeIndex;
  
  private String pendingName;
  
  /**
   * When non-null, replaces the typed account in both 1016 and 1019 of the login and session
   * requests.
   */
  String overrideAccount;
  
  /**
   * The three needs* flags are read by refresh, which sends one request per set flag and then
   * clears it; only needsAccountInfo is set in this class.
   */
  private boolean needsAccountList;
  
  private boolean needsSessionInfo;
  
  private boolean needsAccountInfo;
  
  /**
   * Appended after the challenge and branchName when the handshake digest is built in
   * handleResponse.
   */
  private byte[] handshakeKey;
  
  /**
   * branchCode and branchName are copied from the selected broker row in init; branchName's bytes
   * go into the handshake digest.
   */
  private String branchCode;
  
  private String branchName;

  private TradeDataCleaner localStore;

  /**
   * Current spinner data: names are shown, and codes at the same index are sent as field 1021 and
   * saved in account records.
   */
  private String[] accountTypeNames;
  
  private String[] accountTypeCodes;
  
  /**
   * Built-in fallback lists, parallel by index, installed by showDefaultAccountTypes.
   */
  private String[] accountTypeLabels;
  
  private String[] accountTypeIds;
  
  private TitleView titleView;
  
  private TaskBar taskBar;
  
  private BottomButton bottomButton;
  
  ScrollView centerScrollView;
  
  /**
   * Stays -1 until a login reply carries a non-empty 1322 value.
   */
  public static int sessionLimit = -1;
  
  /**
   * Sets the default type tables and clears the pending flags; the views are bound later in init.
   */
  public TradeLogin2xiangcai() {
    this.accountTypeTable = new String[][] { { "0", "资金帐户" }, { "1", "客户号" }, { "3", "上海A股" }, { "5", "上海B股" }, { "2", "深圳A股" }, { "4", "深圳B股" }, { "9", "A股特别转让" }, { "10", "B股特别转让" } };
    this.pendingName = null;
    this.overrideAccount = null;
    this.needsAccountList = false;
    this.needsSessionInfo = false;
    this.needsAccountInfo = false;
    this.branchCode = "";
    this.branchName = "";
    this.accountTypeLabels = new String[] { "资金帐户", "客户号", "上海A股", "上海B股", "深圳A股", "深圳B股", "A股特别转让", "B股特别转让" };
    this.accountTypeIds = new String[] { "0", "1", "3", "5", "2", "4", "9", "10" };
  }
  
  /**
   * Reads the form and sends the login as request id 0, whose reply is handled by the requestId ==
   * 0 branch of handleResponse.
   */
  final void sendLoginRequest() {
    String account = this.accountField.getText().toString();
    String password = this.passwordField.getText().toString();
    String captcha = this.captchaField.getText().toString();
    // overrideAccount wins over the typed account for both 1016 and 1019, a null departCode is
    // sent as an empty string, and 1021 takes the code at the spinner's current position.
    TradeRequest tradeRequest = (new TradeRequest("11100")).put("1205", "13").put("1203", TradeDataCleaner.brokerTable[AppState.brokerIndex][0]).put("1016", (this.overrideAccount == null) ? account : this.overrideAccount).put("1019", (this.overrideAccount != null) ? this.overrideAccount : account).put("1005", (this.departCode == null) ? "" : this.departCode).put("1030", password).put("1324", captcha).put("1325", "17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075").put("1329", "").put("1330", "1").put("1021", this.accountTypeCodes[this.accountTypeSpinner.getSelectedItemPosition()]);
    TradePacket tradePacket = new TradePacket(tradeRequest.toBytes());
    NetworkRequest request = new NetworkRequest(new TradePacket[] { tradePacket }, 21000, this.screenId);
    // The second argument is the request id that handleResponse uses to route the reply.
    sendRequest(request, 0);
  }
  
  /**
   * Order matters: initTitleAndBars sets the content view before any findViewById, and the spinner
   * must be bound before showDefaultAccountTypes gives it an adapter.
   */
  @Override
  public void init() {
    this.localStore = new TradeDataCleaner(this);
    this.localStore.close();
    this.screenId = 3002;
    Bundle bundle = getIntent().getExtras();
    // Both extras come from the launching intent; getExtras() returning null would throw here.
    this.departCode = bundle.getString("depart");
    this.departName = bundle.getString("depart_hz");
    initTitleAndBars();
    RelativeLayout centerLayout = (RelativeLayout)findViewById(R.id.table_center);
    RelativeLayout loginLayout = (RelativeLayout)inflateView(R.layout.account_login_layout2dongfang);
    centerLayout.addView(loginLayout);
    this.centerScrollView = (ScrollView)findViewById(R.id.scrollView_table_center);
    this.entrustNameField = (EditText)findViewById(R.id.entrust_name);
    this.departField = (EditText)findViewById(R.id.accountlogin_depart);
    this.accountField = (EditText)findViewById(R.id.accountlogin_sp1);
    this.accountTypeSpinner = (Spinner)findViewById(R.id.accountlogin_type);
    this.passwordField = (EditText)findViewById(R.id.accountlogin_password);
    this.loginButton = (Button)findViewById(R.id.accountlogin_denglu_button);
    this.deleteButton = (Button)findViewById(R.id.accountlogin_shanchu_button);
    this.captchaField = (EditText)findViewById(R.id.accountlogin_yanzhengma);
    this.accountTypeSpinner.setOnItemSelectedListener(new TradeLogin2xiangcaiExchangeSelectListener(this));
    this.entrustNameField.setText(TradeSession.getEntrustName());
    this.departField.setText(this.departName);
    // brokerTable[AppState.brokerIndex] supplies the code at index 0 and the name at index 1.
    this.branchCode = TradeDataCleaner.brokerTable[AppState.brokerIndex][0];
    this.branchName = TradeDataCleaner.brokerTable[AppState.brokerIndex][1];
    // Defaults are shown first so the spinner is never empty while request id 4 is pending; the
    // reply replaces or restores them.
    showDefaultAccountTypes();
    requestAccountTypes();
    this.extraButton = (Button)findViewById(R.id.accountlogin_button3);
    this.extraButton.setFocusable(true);
    this.extraButton.setOnClickListener(new TradeLogin2xiangcaiLoginClickListener(this));
  }
  
  /**
   * Each flag is cleared right after its request is sent, so one setting yields exactly one
   * request.
   */
  @Override
  public void refresh() {
    if (this.needsAccountList) {
      requestAccountList();
      this.needsAccountList = false;
    } 
    if (this.needsSessionInfo) {
      requestSessionInfo();
      this.needsSessionInfo = false;
    } 
    if (this.needsAccountInfo) {
      requestAccountInfo();
      this.needsAccountInfo = false;
    } 
  }
  
  @Override
  public void cleanUp() {}
  
  @Override
  public void createMenu(Menu menu) {}
  
  /**
   * Loads the frame layout and binds the title, task bar and bottom button; it must run before the
   * form views are inflated into table_center.
   */
  public void initTitleAndBars() {
    setContentView(R.layout.framemain_layout);
    this.titleView = (TitleView)findViewById(R.id.mainmenu_upbar);
    this.titleView.setTitle("委托登录");
    this.taskBar = (TaskBar)findViewById(R.id.mainmenu_btnbar);
    this.taskBar.setButtonGroup(14);
    this.taskBar.setSelectedIndex(5);
    this.bottomButton = (BottomButton)findViewById(R.id.mainmenu_button);
  }
  
  /** Shows the built-in account types until the server's list arrives, or when it fails. */
  private void showDefaultAccountTypes() {
    // The fields point at the default arrays themselves rather than copies.
    this.accountTypeCodes = this.accountTypeIds;
    this.accountTypeNames = this.accountTypeLabels;
    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.accountTypeNames);
    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.accountTypeSpinner.setAdapter(arrayAdapter);
  }
  
  /**
   * Asks the server for the account types it accepts; handleResponse treats request id 4 as this
   * reply.
   */
  public void requestAccountTypes() {
    TradeRequest tradeRequest = (new TradeRequest("12010")).put("1205", "13").put("1208", "0");
    TradePacket tradePacket = new TradePacket(tradeRequest.toBytes());
    NetworkRequest request = new NetworkRequest(new TradePacket[] { tradePacket }, 21000, this.screenId);
    sendRequest(request, 4);
  }
  
  /**
   * Built from TradeSession.createRequest, so it carries the session context rather than the form
   * fields, and is sent as request id 1.
   */
  public void requestAccountList() {
    TradeRequest tradeRequest = TradeSession.createRequest("11154").put("1206", "0").put("1277", "40");
    TradePacket tradePacket = new TradePacket(tradeRequest.toBytes());
    NetworkRequest request = new NetworkRequest(new TradePacket[] { tradePacket }, 21000, this.screenId);
    sendRequest(request, 1);
  }
  
  /**
   * Identifies the account through loginAccount (or overrideAccount) and this screen's departCode,
   * and sends request id 2.
   */
  public void requestSessionInfo() {
    String str = this.accountField.getText().toString();
    // The local str is read from the form but not placed in the request; 1016 and 1019 use the
    // stored login account.
    TradeRequest tradeRequest = (new TradeRequest("13006")).put("2002", TradeDataCleaner.brokerTable[AppState.brokerIndex][0]).put("2007", TradeDataCleaner.brokerTable[AppState.brokerIndex][1]).put("1021", this.accountTypeCodes[this.accountTypeSpinner.getSelectedItemPosition()]).put("1016", (this.overrideAccount == null) ? loginAccount : this.overrideAccount).put("1019", (this.overrideAccount == null) ? loginAccount : this.overrideAccount).put("1005", this.departCode);
    TradePacket tradePacket = new TradePacket(tradeRequest.toBytes());
    NetworkRequest request = new NetworkRequest(new TradePacket[] { tradePacket }, 21000, this.screenId);
    sendRequest(request, 2);
  }
  
  /**
   * Clears every dictionary pair in TradeLogin1 before asking for the tables named in 1325, sent
   * as request id 3.
   */
  public void requestAccountInfo() {
    clearDictionaries();
    TradeRequest tradeRequest = TradeSession.createRequest("12064").put("1325", "17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075");
    TradePacket tradePacket = new TradePacket(tradeRequest.toBytes());
    NetworkRequest request = new NetworkRequest(new TradePacket[] { tradePacket }, 21000, this.screenId);
    sendRequest(request, 3);
  }
  
  /**
   * Resets to null the 17 key/value pairs that the login reply can fill, one pair per table id.
   */
  public void clearDictionaries() {
    TradeLogin1.values11133 = null;
    TradeLogin1.keys11133 = null;
    TradeLogin1.values11105 = null;
    TradeLogin1.keys11105 = null;
    TradeLogin1.values11147 = null;
    TradeLogin1.keys11147 = null;
    TradeLogin1.values11135 = null;
    TradeLogin1.keys11135 = null;
    TradeLogin1.values11141 = null;
    TradeLogin1.keys11141 = null;
    TradeLogin1.values11143 = null;
    TradeLogin1.keys11143 = null;
    TradeLogin1.values11149 = null;
    TradeLogin1.keys11149 = null;
    TradeLogin1.values11151 = null;
    TradeLogin1.keys11151 = null;
    TradeLogin1.values11165 = null;
    TradeLogin1.keys11165 = null;
    TradeLogin1.values11125 = null;
    TradeLogin1.keys11125 = null;
    TradeLogin1.values11927 = null;
    TradeLogin1.keys11927 = null;
    TradeLogin1.values11917 = null;
    TradeLogin1.keys11917 = null;
    TradeLogin1.values11909 = null;
    TradeLogin1.keys11909 = null;
    TradeLogin1.values11913 = null;
    TradeLogin1.keys11913 = null;
    TradeLogin1.values11907 = null;
    TradeLogin1.keys11907 = null;
    TradeLogin1.values11137 = null;
    TradeLogin1.keys11137 = null;
    TradeLogin1.values12075 = null;
    TradeLogin1.keys12075 = null;
  }
  
  /**
   * Keeps the local list of saved logins with the current one first, then persists it with
   * save(39).
   */
  public void saveDepartRecord() {
    if (TradeDataCleaner.accountRecords != null) {
      for (int i = 0; i < TradeDataCleaner.accountRecords.length; i++) {
        String entrustName = this.entrustNameField.getText().toString();
        // A record matches when both the account number (column 2) and the entrust name (column 0)
        // are equal; a match is only moved to the front, not rewritten.
        if ((this.accountField.getText().toString()).equals(TradeDataCleaner.accountRecords[i][2]) && entrustName.equals(TradeDataCleaner.accountRecords[i][0])) {
          // the record already exists: only move it to the front
          moveRecordFirst(TradeDataCleaner.accountRecords[i][0], TradeDataCleaner.accountRecords[i][2]);
          return;
        } 
      } 
      TradeDataCleaner tradeDataCleaner = new TradeDataCleaner(this);
      tradeDataCleaner.close();
      ArrayList<String[]> records = new ArrayList<>();
      for (int i = 0; i < TradeDataCleaner.accountRecords.length; i++)
        records.add(TradeDataCleaner.accountRecords[i]); 
      // The new array is one row longer; row 0 takes the current form values and rows 1..n take
      // the old rows in their old order.
      TradeDataCleaner.accountRecords = (String[][])Array.newInstance(String.class, new int[] { records.size() + 1, 6 });
      for (int i = 0; i < records.size() + 1; i++) {
        if (i == 0) {
          TradeDataCleaner.accountRecords[i][0] = this.entrustNameField.getText().toString();
          TradeDataCleaner.accountRecords[i][1] = this.departCode;
          TradeDataCleaner.accountRecords[i][2] = this.accountField.getText().toString();
          // Columns: 0 entrust name, 1 depart code, 2 account, 3 type code, 4 depart name, 5 type
          // label; 3 and 5 come from the same spinner position.
          TradeDataCleaner.accountRecords[i][3] = this.accountTypeCodes[this.accountTypeSpinner.getSelectedItemPosition()];
          TradeDataCleaner.accountRecords[i][4] = this.departName;
          TradeDataCleaner.accountRecords[i][5] = this.accountTypeNames[this.accountTypeSpinner.getSelectedItemPosition()];
        } else {
          TradeDataCleaner.accountRecords[i] = records.get(i - 1);
        } 
      } 
      tradeDataCleaner.save(39);
      tradeDataCleaner.close();
    } else {
      TradeDataCleaner tradeDataCleaner = new TradeDataCleaner(this);
      tradeDataCleaner.close();
      // With no list yet, the list becomes a single row filled the same way as row 0 above.
      TradeDataCleaner.accountRecords = (String[][])Array.newInstance(String.class, new int[] { 1, 6 });
      TradeDataCleaner.accountRecords[0][0] = this.entrustNameField.getText().toString();
      TradeDataCleaner.accountRecords[0][1] = this.departCode;
      TradeDataCleaner.accountRecords[0][2] = this.accountField.getText().toString();
      TradeDataCleaner.accountRecords[0][3] = this.accountTypeCodes[this.accountTypeSpinner.getSelectedItemPosition()];
      TradeDataCleaner.accountRecords[0][4] = this.departName;
      TradeDataCleaner.accountRecords[0][5] = this.accountTypeNames[this.accountTypeSpinner.getSelectedItemPosition()];
      tradeDataCleaner.save(39);
      tradeDataCleaner.close();
    } 
  }
  
  @Override
  public void handleException(Exception error) {}
  
  /**
   * Rebuilds accountRecords with the matching row first and the others after it in their old
   * order. For example, with [A, B, C] and B matching, the result is [B, A, C].
   */
  public void moveRecordFirst(String entrustName, String accountNo) {
    TradeDataCleaner tradeDataCleaner = new TradeDataCleaner(this);
    tradeDataCleaner.close();
    // The inner arrays made here are replaced by whole existing rows in the loops below, so each
    // row keeps all of its original columns.
    String[][] records = (String[][])Array.newInstance(String.class, new int[] { TradeDataCleaner.accountRecords.length, 3 });
    int i;
    // The first pass places the matching row at index 0.
    for (i = 0; i < records.length; i++) {
      if (entrustName.equals(TradeDataCleaner.accountRecords[i][0]) && accountNo.equals(TradeDataCleaner.accountRecords[i][2]))
        records[0] = TradeDataCleaner.accountRecords[i]; 
    } 
    int next = 1;
    // The second pass fills slots 1 onward with every row that does not match, in the same order.
    for (i = 0; i < records.length; i++) {
      if (!entrustName.equals(TradeDataCleaner.accountRecords[i][0]) || !accountNo.equals(TradeDataCleaner.accountRecords[i][2])) {
        records[next] = TradeDataCleaner.accountRecords[i];
        next++;
      } 
    } 
    TradeDataCleaner.accountRecords = records;
    tradeDataCleaner.save(39);
    tradeDataCleaner.close();
  }
  
  /**
   * Routes each reply by request id. Id -1369 is ignored. A missing packet is reported only for
   * the login, and id 6 is checked as a handshake before the shared parse below.
   */
  @Override
  public void handleResponse(NetworkResponse response) {
    TradePacket[] packets = response.getPackets();
    if (response.getRequestId() != -1369)
      if (packets == null) {
        // Only a failed login is reported; the saved login request is cleared so no stale session
        // template stays behind.
        if (response.getRequestId() == 0) {
          Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
          TradeSession.setLoginRequest(null);
        } 
      } else {
        if (response.getRequestId() == 6) {
          ResponseReader reader = new ResponseReader(packets[0].getData());
          boolean verified = reader.readBoolean();
          // Reply layout: a boolean, a 16-byte challenge, 16 encrypted bytes and an int, read in
          // that order.
          byte[] challenge = reader.readBytes(16);
          byte[] encryptedKey = reader.readBytes(16);
          int serverCount = reader.readInt();
          if (verified) {
            // verify the server handshake with a digest of challenge, broker key and local key
            byte[] labelBytes = this.branchName.getBytes();
            // The digest input is the challenge, then branchName's bytes, then handshakeKey, laid
            // out back to back.
            int length = challenge.length + labelBytes.length + this.handshakeKey.length;
            byte[] digestInput = new byte[length];
            System.arraycopy(challenge, 0, digestInput, 0, challenge.length);
            System.arraycopy(labelBytes, 0, digestInput, challenge.length, labelBytes.length);
            System.arraycopy(this.handshakeKey, 0, digestInput, challenge.length + labelBytes.length, this.handshakeKey.length);
            byte[] digest = CryptoUtil.digest(digestInput);
            // The handshake passes only when the encrypted bytes, decrypted with the digest, equal
            // the challenge; on success the digest becomes the packet cipher key along with the
            // server's count.
            if (!TradePacket.matches(challenge, ByteUtil.decrypt(encryptedKey, digest))) {
              (new AlertDialog.Builder(this)).setTitle("　　通信密码错误。").setPositiveButton(R.string.confirm, new TradeLogin2xiangcaiExitOkListener(this)).setOnCancelListener(new TradeLogin2xiangcaiCancelListener(this)).show();
            } else {
              TradePacket.setCipherKey(digest, serverCount);
              Toast toast = Toast.makeText(this, "　　与服务器握手成功...", Toast.LENGTH_SHORT);
              toast.setGravity(Gravity.CENTER, 0, 0);
              toast.show();
            } 
          } else {
            (new AlertDialog.Builder(this)).setTitle("验证失败").setPositiveButton(R.string.confirm, new TradeLogin2xiangcaiOkListener(this)).setOnCancelListener(new TradeLogin2xiangcaiDialogCancelListener(this)).show();
          } 
        } 
        // The raw string is used below to find the account-row count; the parsed reply gives row
        // and field access.
        String str = ResponseReader.toRawString(packets[0].getData());
        TradeRequest reply = TradeRequest.parse(packets[0].getData());
        if (response.getRequestId() == 0) {
          if (!reply.isSuccess()) {
            Toast toast = Toast.makeText(this, reply.getMessage(), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            TradeSession.setLoginRequest(null);
          } else {
            // Login and activity times both start now.
            AppState.tradeLoginTime = System.currentTimeMillis();
            AppState.tradeActiveTime = System.currentTimeMillis();
            // The saved template keeps the password from the form and the 21010, 1207, 1005 and
            // 1016 values from the reply's first row.
            TradeSession.setLoginRequest((new TradeRequest(null))
                .put("21010", reply.get(0, "21010"))
                .put("1205", "13")
                .put("1207", reply.get(0, "1207"))
                .put("1203", TradeDataCleaner.brokerTable[AppState.brokerIndex][0])
                .put("1005", reply.get(0, "1005"))
                .put("1016", reply.get(0, "1016"))
                .put("1030", this.passwordField.getText().toString()));
            TradeSession.setSessionInfo(reply.get(0, "1215"), reply.get(0, "1216"));
            // The static copies are what requestSessionInfo later sends.
            loginAccount = this.accountField.getText().toString();
            loginPassword = this.passwordField.getText().toString();
            this.departCode = reply.get(0, "1005");
            String levelText = reply.get(0, "1322");
            // An absent or empty 1322 leaves sessionLimit unchanged; a non-numeric value throws
            // NumberFormatException.
            if (levelText != null && !levelText.equals(""))
              sessionLimit = Integer.parseInt(levelText); 
            String token = reply.get(0, "1329");
            // The token is saved with save(29) only when it differs from the stored one.
            if (token != null)
              if (!TradeDataCleaner.checkToken.equals(token)) {
                TradeDataCleaner tradeDataCleaner = new TradeDataCleaner(getApplication());
                tradeDataCleaner.close();
                TradeDataCleaner.checkToken = token;
                tradeDataCleaner.save(29);
                tradeDataCleaner.close();
              }  
            String flags = reply.get(0, "1331");
            // Without 1331 the tables are not parsed here; needsAccountInfo makes the next refresh
            // send request 3, and the method returns before the menu opens.
            if (flags == null || flags.length() == 0) {
              this.needsAccountInfo = true;
              return;
            } 
            // number of account rows that precede the dictionary rows
            int accountCount;
            int start = str.indexOf("" + (char)1 + "21000=");
            if (start != -1) {
              start += 7;
              int second = str.indexOf("" + (char)1 + "21000=", start);
              int valueStart = second + 7;
              int valueEnd = (second != -1) ? str.indexOf("" + (char)1, valueStart) : -1;
              if (valueEnd != -1 && valueEnd > valueStart) {
                accountCount = DrawUtils.parseIntSafe(str.substring(valueStart, valueEnd).trim());
              } else {
                accountCount = 0;
              } 
            } else {
              accountCount = 0;
            } 
            int rowCount = reply.getRowCount();
            // Row 0 is the header, rows 1..accountCount are accounts, and the rest are dictionary
            // tables. Example: 10 rows and a count of 3 gives rows 1-3 as accounts and 6 tables in
            // rows 4-9; the clamp keeps the count within 0..rowCount-1.
            accountCount = Math.max(0, Math.min(accountCount, rowCount - 1));
            int tableCount = Math.max(0, rowCount - accountCount - 1);
            TradeDataCleaner.dictIds = new String[tableCount];
            TradeDataCleaner.dictValues = new String[tableCount][];
            TradeDataCleaner.dictKeys = new String[tableCount][];
            // Each table row's 1326 field reads "id,count,key=value:...,key=value:...,".
            for (int t = 0; t < tableCount; t++) {
              // row format: id,count,key=value:...,key=value:...
              str = reply.get(t + accountCount + 1, "1326");
              int k = str.indexOf(",");
              String tableId = str.substring(0, k);
              str = str.substring(k + 1);
              k = str.indexOf(",");
              int count = Integer.parseInt(str.substring(0, k));
              str = str.substring(k + 1);
              // The declared count is clamped to 0..remaining length, so a negative count gives
              // empty arrays.
              count = Math.max(0, Math.min(count, str.length()));
              String[] values = new String[count];
              String[] keys = new String[count];
              Arrays.fill(values, "");
              Arrays.fill(keys, "");
              // Trace of "0=A:x,1=B:y," with count 2: first key "0", value "A", and the rest
              // becomes "1=B:y,"; then key "1", value "B". Parsing stops early when "=" is missing
              // or ":" comes before "=", and the unfilled slots stay "".
              for (int n = 0; n < count; n++) {
                k = str.indexOf("=");
                int colon = str.indexOf(":");
                int comma = str.indexOf(",");
                if (k < 0 || colon < k)
                  break; 
                values[n] = "";
                keys[n] = "";
                String key = str.substring(0, k);
                values[n] = str.substring(k + 1, colon);
                keys[n] = key;
                // Each entry is skipped up to and including its first comma; the text between ":"
                // and "," is not kept.
                str = str.substring(comma + 1);
              } 
              // Each table id named in the 1325 request list after its leading entry gets a
              // matching pair in TradeLogin1; any other id is kept only in the TradeDataCleaner
              // arrays below.
              if (tableId.equals("11133")) {
                TradeLogin1.values11133 = values;
                TradeLogin1.keys11133 = keys;
              } else if (tableId.equals("11105")) {
                TradeLogin1.values11105 = values;
                TradeLogin1.keys11105 = keys;
              } else if (tableId.equals("11147")) {
                TradeLogin1.values11147 = values;
                TradeLogin1.keys11147 = keys;
              } else if (tableId.equals("11135")) {
                TradeLogin1.values11135 = values;
                TradeLogin1.keys11135 = keys;
              } else if (tableId.equals("11141")) {
                TradeLogin1.values11141 = values;
                TradeLogin1.keys11141 = keys;
              } else if (tableId.equals("11143")) {
                TradeLogin1.values11143 = values;
                TradeLogin1.keys11143 = keys;
              } else if (tableId.equals("11149")) {
                TradeLogin1.values11149 = values;
                TradeLogin1.keys11149 = keys;
              } else if (tableId.equals("11151")) {
                TradeLogin1.values11151 = values;
                TradeLogin1.keys11151 = keys;
              } else if (tableId.equals("11165")) {
                TradeLogin1.values11165 = values;
                TradeLogin1.keys11165 = keys;
              } else if (tableId.equals("11125")) {
                TradeLogin1.values11125 = values;
                TradeLogin1.keys11125 = keys;
              } else if (tableId.equals("11927")) {
                TradeLogin1.values11927 = values;
                TradeLogin1.keys11927 = keys;
              } else if (tableId.equals("11917")) {
                TradeLogin1.values11917 = values;
                TradeLogin1.keys11917 = keys;
              } else if (tableId.equals("11909")) {
                TradeLogin1.values11909 = values;
                TradeLogin1.keys11909 = keys;
              } else if (tableId.equals("11913")) {
                TradeLogin1.values11913 = values;
                TradeLogin1.keys11913 = keys;
              } else if (tableId.equals("11907")) {
                TradeLogin1.values11907 = values;
                TradeLogin1.keys11907 = keys;
              } else if (tableId.equals("11137")) {
                TradeLogin1.values11137 = values;
                TradeLogin1.keys11137 = keys;
              } else if (tableId.equals("12075")) {
                TradeLogin1.values12075 = values;
                TradeLogin1.keys12075 = keys;
              } 
              TradeDataCleaner.dictIds[t] = tableId;
              TradeDataCleaner.dictValues[t] = values;
              TradeDataCleaner.dictKeys[t] = keys;
            } 
            // Each save is followed by close; saves 30-32 follow the dictionary arrays filled
            // above.
            this.localStore.save(30);
            this.localStore.close();
            this.localStore.save(31);
            this.localStore.close();
            this.localStore.save(32);
            this.localStore.close();
            // Each account row keeps its type code (1021) and account number (1019), taken from
            // rows 1..accountCount.
            String[][] accounts = (String[][])Array.newInstance(String.class, new int[] { accountCount, 2 });
            for (int i = 0; i < accountCount; i++) {
              accounts[i][0] = reply.get(i + 1, "1021");
              accounts[i][1] = reply.get(i + 1, "1019");
            } 
            TradeSession.accounts = accounts;
            // Done before save(34) so the saved login list includes this account.
            saveDepartRecord();
            TradeDataCleaner.entrustName = this.entrustNameField.getText().toString();
            this.localStore.save(34);
            this.localStore.close();
            // The menu is opened before this window and the other windows named by id are
            // finished.
            TradeSession.loggedIn = true;
            AppState.currentPage = 0;
            startWindow(TradeMenuNew.class);
            finish();
            finishWindow(30021);
            finishWindow(3003);
            finishWindow(3004);
            finishWindow(30023);
            if (parentWindow != null)
              parentWindow.finish(); 
            TradeManager.getInstance().register(this);
          } 
        } else if (response.getRequestId() == 4) {
          // On success the spinner shows the server's codes in the server's row order, each
          // labelled through lookupTypeName.
          if (reply.isSuccess()) {
            int count = reply.getRowCount();
            this.accountTypeCodes = new String[count];
            this.accountTypeNames = new String[count];
            for (int i = 0; i < count; i++) {
              this.accountTypeCodes[i] = reply.get(i, "1021");
              this.accountTypeNames[i] = lookupTypeName(this.accountTypeCodes[i]);
            } 
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.accountTypeNames);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            this.accountTypeSpinner.setAdapter(arrayAdapter);
          } else {
            Toast toast = Toast.makeText(this, reply.getMessage(), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // These fresh arrays are replaced at once by showDefaultAccountTypes, which points
            // both fields at the defaults.
            this.accountTypeCodes = new String[this.accountTypeIds.length];
            this.accountTypeNames = new String[this.accountTypeLabels.length];
            showDefaultAccountTypes();
          } 
        } 
      }  
  }
  
  /**
   * Returns the label for a row whose code or label equals the argument, e.g. "2" gives "深圳A股";
   * with no match it returns "无".
   */
  public String lookupTypeName(String code) {
    byte i = 0;
    while (i < this.accountTypeTable.length) {
      if (this.accountTypeTable[i][0].equals(code) || this.accountTypeTable[i][1].equals(code))
        return this.accountTypeTable[i][1]; 
      i++;
    } 
    return "无";
  }
  
  @Override
  public void handleAction(int id) {}
  
  /**
   * Code 0 reports empty fields and code 3 a missing server IP; any other code shows the
   * logging-in message.
   */
  public void showLoginHint(int code) {
    Toast toast;
    if (code == 0) {
      toast = Toast.makeText(this, "　　账号密码都必须填写。", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    } else if (code == 3) {
      toast = Toast.makeText(this, "　　未读取到服务器IP。", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    } else {
      toast = Toast.makeText(this, "　　正在登录，请稍候……", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    } 
  }
  
  /**
   * Leaves all key handling to the base class.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }
}
