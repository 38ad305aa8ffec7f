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
  
  public static String loginAccount;
  
  public static String loginPassword;
  
  private static WindowsManager parentWindow;
  
  private String[][] accountTypeTable;
  
  private int selectedTypeIndex;
  
  private String pendingName;
  
  String overrideAccount;
  
  private boolean needsReloadStep1;
  
  private boolean needsReloadStep2;
  
  private boolean needsReloadStep3;
  
  private byte[] handshakeKey;
  
  private String branchCode;
  
  private String branchName;

  private TradeDataCleaner localStore;

  private String[] accountTypeNames;
  
  private String[] accountTypeCodes;
  
  private String[] accountTypeLabels;
  
  private String[] accountTypeIds;
  
  private TitleView titleView;
  
  private TaskBar taskBar;
  
  private BottomButton bottomButton;
  
  ScrollView centerScrollView;
  
  public static int sessionLimit = -1;
  
  public TradeLogin2xiangcai() {
    this.accountTypeTable = new String[][] { { "0", "资金帐户" }, { "1", "客户号" }, { "3", "上海A股" }, { "5", "上海B股" }, { "2", "深圳A股" }, { "4", "深圳B股" }, { "9", "A股特别转让" }, { "10", "B股特别转让" } };
    this.pendingName = null;
    this.overrideAccount = null;
    this.needsReloadStep1 = false;
    this.needsReloadStep2 = false;
    this.needsReloadStep3 = false;
    this.branchCode = "";
    this.branchName = "";
    this.accountTypeLabels = new String[] { "资金帐户", "客户号", "上海A股", "上海B股", "深圳A股", "深圳B股", "A股特别转让", "B股特别转让" };
    this.accountTypeIds = new String[] { "0", "1", "3", "5", "2", "4", "9", "10" };
  }
  
  final void sendLoginRequest() {
    String str1 = this.accountField.getText().toString();
    String str2 = this.passwordField.getText().toString();
    String str3 = this.captchaField.getText().toString();
    TradeRequest tradeRequest = (new TradeRequest("11100")).put("1205", "13").put("1203", TradeDataCleaner.brokerTable[AppState.brokerIndex][0]).put("1016", (this.overrideAccount == null) ? str1 : this.overrideAccount).put("1019", (this.overrideAccount != null) ? this.overrideAccount : str1).put("1005", (this.departCode == null) ? "" : this.departCode).put("1030", str2).put("1324", str3).put("1325", "17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075").put("1329", "").put("1330", "1").put("1021", this.accountTypeCodes[this.accountTypeSpinner.getSelectedItemPosition()]);
    TradePacket tradePacket = new TradePacket(tradeRequest.toBytes());
    NetworkRequest request = new NetworkRequest(new TradePacket[] { tradePacket }, 21000, this.screenId);
    sendRequest(request, 0);
  }
  
  @Override
  public void init() {
    this.localStore = new TradeDataCleaner(this);
    this.localStore.close();
    this.screenId = 3002;
    Bundle bundle = getIntent().getExtras();
    this.departCode = bundle.getString("depart");
    this.departName = bundle.getString("depart_hz");
    initTitleAndBars();
    RelativeLayout relativeLayout1 = (RelativeLayout)findViewById(R.id.table_center);
    RelativeLayout relativeLayout = (RelativeLayout)inflateView(R.layout.account_login_layout2dongfang);
    relativeLayout1.addView(relativeLayout);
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
    this.branchCode = TradeDataCleaner.brokerTable[AppState.brokerIndex][0];
    this.branchName = TradeDataCleaner.brokerTable[AppState.brokerIndex][1];
    showDefaultAccountTypes();
    requestAccountTypes();
    this.extraButton = (Button)findViewById(R.id.accountlogin_button3);
    this.extraButton.setFocusable(true);
    this.extraButton.setOnClickListener(new TradeLogin2xiangcaiLoginClickListener(this));
  }
  
  @Override
  public void refresh() {
    if (this.needsReloadStep1) {
      requestCaptcha();
      this.needsReloadStep1 = false;
    } 
    if (this.needsReloadStep2) {
      requestSessionInfo();
      this.needsReloadStep2 = false;
    } 
    if (this.needsReloadStep3) {
      requestAccountInfo();
      this.needsReloadStep3 = false;
    } 
  }
  
  @Override
  public void cleanUp() {}
  
  @Override
  public void createMenu(Menu paramMenu) {}
  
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
    this.accountTypeCodes = this.accountTypeIds;
    this.accountTypeNames = this.accountTypeLabels;
    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, 17367048, this.accountTypeNames);
    arrayAdapter.setDropDownViewResource(17367049);
    this.accountTypeSpinner.setAdapter(arrayAdapter);
  }
  
  public void requestAccountTypes() {
    TradeRequest tradeRequest = (new TradeRequest("12010")).put("1205", "13").put("1208", "0");
    TradePacket tradePacket = new TradePacket(tradeRequest.toBytes());
    NetworkRequest request = new NetworkRequest(new TradePacket[] { tradePacket }, 21000, this.screenId);
    sendRequest(request, 4);
  }
  
  public void requestCaptcha() {
    TradeRequest tradeRequest = TradeSession.createRequest("11154").put("1206", "0").put("1277", "40");
    TradePacket tradePacket = new TradePacket(tradeRequest.toBytes());
    NetworkRequest request = new NetworkRequest(new TradePacket[] { tradePacket }, 21000, this.screenId);
    sendRequest(request, 1);
  }
  
  public void requestSessionInfo() {
    String str = this.accountField.getText().toString();
    TradeRequest tradeRequest = (new TradeRequest("13006")).put("2002", TradeDataCleaner.brokerTable[AppState.brokerIndex][0]).put("2007", TradeDataCleaner.brokerTable[AppState.brokerIndex][1]).put("1021", this.accountTypeCodes[this.accountTypeSpinner.getSelectedItemPosition()]).put("1016", (this.overrideAccount == null) ? loginAccount : this.overrideAccount).put("1019", (this.overrideAccount == null) ? loginAccount : this.overrideAccount).put("1005", this.departCode);
    TradePacket tradePacket = new TradePacket(tradeRequest.toBytes());
    NetworkRequest request = new NetworkRequest(new TradePacket[] { tradePacket }, 21000, this.screenId);
    sendRequest(request, 2);
  }
  
  public void requestAccountInfo() {
    clearDictionaries();
    TradeRequest tradeRequest = TradeSession.createRequest("12064").put("1325", "17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075");
    TradePacket tradePacket = new TradePacket(tradeRequest.toBytes());
    NetworkRequest request = new NetworkRequest(new TradePacket[] { tradePacket }, 21000, this.screenId);
    sendRequest(request, 3);
  }
  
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
  
  public void saveDepartRecord() {
    if (TradeDataCleaner.accountRecords != null) {
      for (int b1 = 0; b1 < TradeDataCleaner.accountRecords.length; b1++) {
        String str = this.entrustNameField.getText().toString();
        if ((this.accountField.getText().toString()).equals(TradeDataCleaner.accountRecords[b1][2]) && str.equals(TradeDataCleaner.accountRecords[b1][0])) {
          // the record already exists: only move it to the front
          moveRecordFirst(TradeDataCleaner.accountRecords[b1][0], TradeDataCleaner.accountRecords[b1][2]);
          return;
        } 
      } 
      TradeDataCleaner tradeDataCleaner = new TradeDataCleaner(this);
      tradeDataCleaner.close();
      ArrayList<String[]> arrayList = new ArrayList<>();
      for (int b1 = 0; b1 < TradeDataCleaner.accountRecords.length; b1++)
        arrayList.add(TradeDataCleaner.accountRecords[b1]); 
      TradeDataCleaner.accountRecords = (String[][])Array.newInstance(String.class, new int[] { arrayList.size() + 1, 6 });
      for (int b2 = 0; b2 < arrayList.size() + 1; b2++) {
        if (b2 == 0) {
          TradeDataCleaner.accountRecords[b2][0] = this.entrustNameField.getText().toString();
          TradeDataCleaner.accountRecords[b2][1] = this.departCode;
          TradeDataCleaner.accountRecords[b2][2] = this.accountField.getText().toString();
          TradeDataCleaner.accountRecords[b2][3] = this.accountTypeCodes[this.accountTypeSpinner.getSelectedItemPosition()];
          TradeDataCleaner.accountRecords[b2][4] = this.departName;
          TradeDataCleaner.accountRecords[b2][5] = this.accountTypeNames[this.accountTypeSpinner.getSelectedItemPosition()];
        } else {
          TradeDataCleaner.accountRecords[b2] = arrayList.get(b2 - 1);
        } 
      } 
      tradeDataCleaner.save(39);
      tradeDataCleaner.close();
    } else {
      TradeDataCleaner tradeDataCleaner = new TradeDataCleaner(this);
      tradeDataCleaner.close();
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
  public void handleException(Exception paramException) {}
  
  public void moveRecordFirst(String paramString1, String paramString2) {
    TradeDataCleaner tradeDataCleaner = new TradeDataCleaner(this);
    tradeDataCleaner.close();
    String[][] arrayOfString = (String[][])Array.newInstance(String.class, new int[] { TradeDataCleaner.accountRecords.length, 3 });
    int b2;
    for (b2 = 0; b2 < arrayOfString.length; b2++) {
      if (paramString1.equals(TradeDataCleaner.accountRecords[b2][0]) && paramString2.equals(TradeDataCleaner.accountRecords[b2][2]))
        arrayOfString[0] = TradeDataCleaner.accountRecords[b2]; 
    } 
    int b1 = 1;
    for (b2 = 0; b2 < arrayOfString.length; b2++) {
      if (!paramString1.equals(TradeDataCleaner.accountRecords[b2][0]) || !paramString2.equals(TradeDataCleaner.accountRecords[b2][2])) {
        arrayOfString[b1] = TradeDataCleaner.accountRecords[b2];
        b1++;
      } 
    } 
    TradeDataCleaner.accountRecords = arrayOfString;
    tradeDataCleaner.save(39);
    tradeDataCleaner.close();
  }
  
  @Override
  public void handleResponse(NetworkResponse response) {
    TradePacket[] arrayOfTradePacket = response.getPackets();
    if (response.getRequestId() != -1369)
      if (arrayOfTradePacket == null) {
        if (response.getRequestId() == 0) {
          Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
          TradeSession.setLoginRequest((TradeRequest)null);
        } 
      } else {
        if (response.getRequestId() == 6) {
          ResponseReader responseReader2 = new ResponseReader(arrayOfTradePacket[0].getData());
          boolean bool1 = responseReader2.readBoolean();
          byte[] arrayOfByte4 = responseReader2.readBytes(16);
          byte[] arrayOfByte5 = responseReader2.readBytes(16);
          int j = responseReader2.readInt();
          if (bool1) {
            // verify the server handshake with a digest of challenge, broker key and local key
            byte[] arrayOfByte = this.branchName.getBytes();
            int k = arrayOfByte4.length + arrayOfByte.length + this.handshakeKey.length;
            byte[] arrayOfByte6 = new byte[k];
            System.arraycopy(arrayOfByte4, 0, arrayOfByte6, 0, arrayOfByte4.length);
            System.arraycopy(arrayOfByte, 0, arrayOfByte6, arrayOfByte4.length, arrayOfByte.length);
            System.arraycopy(this.handshakeKey, 0, arrayOfByte6, arrayOfByte4.length + arrayOfByte.length, this.handshakeKey.length);
            byte[] arrayOfByte7 = CryptoUtil.digest(arrayOfByte6);
            if (!TradePacket.matches(arrayOfByte4, ByteUtil.decrypt(arrayOfByte5, arrayOfByte7))) {
              (new AlertDialog.Builder(this)).setTitle("　　通信密码错误。").setPositiveButton(R.string.confirm, new TradeLogin2xiangcaiExitOkListener(this)).setOnCancelListener(new TradeLogin2xiangcaiCancelListener(this)).show();
            } else {
              TradePacket.setCipherKey(arrayOfByte7, j);
              Toast toast = Toast.makeText(this, "　　与服务器握手成功...", Toast.LENGTH_SHORT);
              toast.setGravity(Gravity.CENTER, 0, 0);
              toast.show();
            } 
          } else {
            (new AlertDialog.Builder(this)).setTitle("验证失败").setPositiveButton(R.string.confirm, new TradeLogin2xiangcaiOkListener(this)).setOnCancelListener(new TradeLogin2xiangcaiDialogCancelListener(this)).show();
          } 
        } 
        String str = ResponseReader.toRawString(arrayOfTradePacket[0].getData());
        TradeRequest responseReader1 = TradeRequest.parse(arrayOfTradePacket[0].getData());
        if (response.getRequestId() == 0) {
          if (!responseReader1.isSuccess()) {
            Toast toast = Toast.makeText(this, responseReader1.getMessage(), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            TradeSession.setLoginRequest((TradeRequest)null);
          } else {
            AppState.tradeLoginTime = System.currentTimeMillis();
            AppState.tradeActiveTime = System.currentTimeMillis();
            TradeSession.setLoginRequest((new TradeRequest((String)null))
                .put("21010", responseReader1.get(0, "21010"))
                .put("1205", "13")
                .put("1207", responseReader1.get(0, "1207"))
                .put("1203", TradeDataCleaner.brokerTable[AppState.brokerIndex][0])
                .put("1005", responseReader1.get(0, "1005"))
                .put("1016", responseReader1.get(0, "1016"))
                .put("1030", this.passwordField.getText().toString()));
            TradeSession.setSessionInfo(responseReader1.get(0, "1215"), responseReader1.get(0, "1216"));
            loginAccount = this.accountField.getText().toString();
            loginPassword = this.passwordField.getText().toString();
            this.departCode = responseReader1.get(0, "1005");
            String str2 = responseReader1.get(0, "1322");
            if (str2 != null && !str2.equals(""))
              sessionLimit = Integer.parseInt(str2); 
            String str4 = responseReader1.get(0, "1329");
            if (str4 != null)
              if (!TradeDataCleaner.checkToken.equals(str4)) {
                TradeDataCleaner tradeDataCleaner = new TradeDataCleaner(getApplication());
                tradeDataCleaner.close();
                TradeDataCleaner.checkToken = str4;
                tradeDataCleaner.save(29);
                tradeDataCleaner.close();
              }  
            String str5 = responseReader1.get(0, "1331");
            if (str5 == null || str5.length() == 0) {
              this.needsReloadStep3 = true;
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
            int rowCount = responseReader1.getRowCount();
            accountCount = Math.max(0, Math.min(accountCount, rowCount - 1));
            int b2 = Math.max(0, rowCount - accountCount - 1);
            TradeDataCleaner.dictIds = new String[b2];
            TradeDataCleaner.dictValues = new String[b2][];
            TradeDataCleaner.dictKeys = new String[b2][];
            for (int b1 = 0; b1 < b2; b1++) {
              // row format: id,count,key=value:...,key=value:...
              str = responseReader1.get(b1 + accountCount + 1, "1326");
              int k = str.indexOf(",");
              String str8 = str.substring(0, k);
              str = str.substring(k + 1);
              k = str.indexOf(",");
              int m = Integer.parseInt(str.substring(0, k));
              str = str.substring(k + 1);
              m = Math.max(0, Math.min(m, str.length()));
              String[] arrayOfString1 = new String[m];
              String[] arrayOfString = new String[m];
              Arrays.fill(arrayOfString1, "");
              Arrays.fill(arrayOfString, "");
              for (int i3 = 0; i3 < m; i3++) {
                k = str.indexOf("=");
                int k1 = str.indexOf(":");
                int k2 = str.indexOf(",");
                if (k < 0 || k1 < k)
                  break; 
                arrayOfString1[i3] = "";
                arrayOfString[i3] = "";
                String str9 = str.substring(0, k);
                arrayOfString1[i3] = str.substring(k + 1, k1);
                arrayOfString[i3] = str9;
                str = str.substring(k2 + 1);
              } 
              if (str8.equals("11133")) {
                TradeLogin1.values11133 = arrayOfString1;
                TradeLogin1.keys11133 = arrayOfString;
              } else if (str8.equals("11105")) {
                TradeLogin1.values11105 = arrayOfString1;
                TradeLogin1.keys11105 = arrayOfString;
              } else if (str8.equals("11147")) {
                TradeLogin1.values11147 = arrayOfString1;
                TradeLogin1.keys11147 = arrayOfString;
              } else if (str8.equals("11135")) {
                TradeLogin1.values11135 = arrayOfString1;
                TradeLogin1.keys11135 = arrayOfString;
              } else if (str8.equals("11141")) {
                TradeLogin1.values11141 = arrayOfString1;
                TradeLogin1.keys11141 = arrayOfString;
              } else if (str8.equals("11143")) {
                TradeLogin1.values11143 = arrayOfString1;
                TradeLogin1.keys11143 = arrayOfString;
              } else if (str8.equals("11149")) {
                TradeLogin1.values11149 = arrayOfString1;
                TradeLogin1.keys11149 = arrayOfString;
              } else if (str8.equals("11151")) {
                TradeLogin1.values11151 = arrayOfString1;
                TradeLogin1.keys11151 = arrayOfString;
              } else if (str8.equals("11165")) {
                TradeLogin1.values11165 = arrayOfString1;
                TradeLogin1.keys11165 = arrayOfString;
              } else if (str8.equals("11125")) {
                TradeLogin1.values11125 = arrayOfString1;
                TradeLogin1.keys11125 = arrayOfString;
              } else if (str8.equals("11927")) {
                TradeLogin1.values11927 = arrayOfString1;
                TradeLogin1.keys11927 = arrayOfString;
              } else if (str8.equals("11917")) {
                TradeLogin1.values11917 = arrayOfString1;
                TradeLogin1.keys11917 = arrayOfString;
              } else if (str8.equals("11909")) {
                TradeLogin1.values11909 = arrayOfString1;
                TradeLogin1.keys11909 = arrayOfString;
              } else if (str8.equals("11913")) {
                TradeLogin1.values11913 = arrayOfString1;
                TradeLogin1.keys11913 = arrayOfString;
              } else if (str8.equals("11907")) {
                TradeLogin1.values11907 = arrayOfString1;
                TradeLogin1.keys11907 = arrayOfString;
              } else if (str8.equals("11137")) {
                TradeLogin1.values11137 = arrayOfString1;
                TradeLogin1.keys11137 = arrayOfString;
              } else if (str8.equals("12075")) {
                TradeLogin1.values12075 = arrayOfString1;
                TradeLogin1.keys12075 = arrayOfString;
              } 
              TradeDataCleaner.dictIds[b1] = str8;
              TradeDataCleaner.dictValues[b1] = arrayOfString1;
              TradeDataCleaner.dictKeys[b1] = arrayOfString;
            } 
            this.localStore.save(30);
            this.localStore.close();
            this.localStore.save(31);
            this.localStore.close();
            this.localStore.save(32);
            this.localStore.close();
            String[][] arrayOfString4 = (String[][])Array.newInstance(String.class, new int[] { accountCount, 2 });
            for (int b3 = 0; b3 < accountCount; b3++) {
              arrayOfString4[b3][0] = responseReader1.get(b3 + 1, "1021");
              arrayOfString4[b3][1] = responseReader1.get(b3 + 1, "1019");
            } 
            TradeSession.accounts = arrayOfString4;
            saveDepartRecord();
            TradeDataCleaner.entrustName = this.entrustNameField.getText().toString();
            this.localStore.save(34);
            this.localStore.close();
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
          if (responseReader1.isSuccess()) {
            int j = responseReader1.getRowCount();
            this.accountTypeCodes = new String[j];
            this.accountTypeNames = new String[j];
            for (int b1 = 0; b1 < j; b1++) {
              this.accountTypeCodes[b1] = responseReader1.get(b1, "1021");
              this.accountTypeNames[b1] = lookupTypeName(this.accountTypeCodes[b1]);
            } 
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, 17367048, this.accountTypeNames);
            arrayAdapter.setDropDownViewResource(17367049);
            this.accountTypeSpinner.setAdapter(arrayAdapter);
          } else {
            Toast toast = Toast.makeText(this, responseReader1.getMessage(), Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            this.accountTypeCodes = new String[this.accountTypeIds.length];
            this.accountTypeNames = new String[this.accountTypeLabels.length];
            showDefaultAccountTypes();
          } 
        } 
      }  
  }
  
  public String lookupTypeName(String paramString) {
    byte b1 = 0;
    while (b1 < this.accountTypeTable.length) {
      if (this.accountTypeTable[b1][0].equals(paramString) || this.accountTypeTable[b1][1].equals(paramString))
        return this.accountTypeTable[b1][1]; 
      b1++;
    } 
    return "无";
  }
  
  @Override
  public void handleAction(int paramInt) {}
  
  public void showLoginHint(int paramInt) {
    Toast toast;
    if (paramInt == 0) {
      toast = Toast.makeText(this, "　　账号密码都必须填写。", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    } else if (paramInt == 3) {
      toast = Toast.makeText(this, "　　未读取到服务器IP。", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    } else {
      toast = Toast.makeText(this, "　　正在登录，请稍候……", Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0, 0);
      toast.show();
    } 
  }
  
  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
    return super.onKeyDown(paramInt, paramKeyEvent);
  }
}
