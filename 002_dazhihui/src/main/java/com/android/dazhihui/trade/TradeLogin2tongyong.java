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
import android.widget.TextView;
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

public class TradeLogin2tongyong extends WindowsManager {
   private static WindowsManager parentManager = null;
   public static int selectedAccountIndex = -1;
   public static String lastAccount;
   public static String lastPassword;
   public static Integer lastErrorCode;
   public static String[] cachedOptions01;
   public static String[] cachedOptions02;
   public static String[] cachedOptions03;
   public static String[] cachedOptions04;
   public static String[] cachedOptions05;
   public static String[] cachedOptions06;
   public static String[] cachedOptions07;
   public static String[] cachedOptions08;
   public static String[] cachedOptions09;
   public static String[] cachedOptions10;
   public static String[] cachedOptions11;
   public static String[] cachedOptions12;
   public static String[] cachedOptions13;
   public static String[] cachedOptions14;
   public static String[] cachedOptions15;
   public static String[] cachedOptions16;
   public static String[] cachedOptions17;
   public static String[] cachedOptions18;
   public static String[] cachedOptions19;
   public static String[] cachedOptions20;
   public static String[] cachedOptions21;
   public static String[] cachedOptions22;
   public static String[] cachedOptions23;
   public static String[] cachedOptions24;
   public static String[] cachedOptions25;
   public static String[] cachedOptions26;
   public static String[] cachedOptions27;
   public static String[] cachedOptions28;
   public static String[] cachedOptions29;
   public static String[] cachedOptions30;
   public static String[] cachedOptions31;
   public static String[] cachedOptions32;
   public static String[] cachedOptions33;
   public static String[] cachedOptions34;
   EditText accountEdit;
   EditText passwordEdit;
   EditText verifyInputEdit;
   Spinner verifyTypeSpinner;
   TextView loginLink;
   private EditText departEdit;
   private Spinner accountTypeSpinner;
   private Button loginButton;
   private Button deleteButton;
   private Button loginButton3;
   private TradeDataCleaner tradeStore;
   private TitleView titleView;
   private TaskBar taskBar;
   private BottomButton bottomButton;
   private String[] accountTypeCodes;
   private String[] accountTypeNames;
   private String departCode = "";
   private String departName = "";
   private String pendingAccount = null;
   String overrideAccount = null;
   private int selectedTypeIndex;
   private String[] accountTypeLabels = new String[]{"资金帐户", "客户号", "上海A股", "上海B股", "深圳A股", "深圳B股", "A股特别转让", "B股特别转让"};
   private String[] accountTypeIds = new String[]{"0", "1", "3", "5", "2", "4", "9", "10"};
   private boolean needSetupCache = false;
   private boolean needSecondLogin = false;
   private boolean needServerConfig = false;
   private String entrustNameCache = "";
   private String sessionSalt = "";
   private byte[] sessionKey;
   String[][] verifyModeTable = new String[][]{{"东方证券", "校验柜台通讯密码", "1"}, {"东方证券", "不验证", "n"}, {"上海证券", "本地验证", "b"}, {"上海证券", "动态口令", "2"}, {"东兴证券", "认证口令", "0"}, {"东兴证券", "动态口令", "5"}, {"山西证券", "无口令", "n"}, {"山西证券", "通讯密码", "0"}, {"山西证券", "动态口令", "5"}};
   String[] verifyModeNames = null;
   String[] verifyModeCodes = null;
   int loginState;
   /** The check code shown for verify mode "b". */
   String flagD;
   ScrollView scrollView;
   private EditText entrustNameEdit;
   public String disclaimerText = "本着对投资者负责的态度,示例金融在此郑重提醒投资者,示例金融手机理财系统是指用户通过无线互联网络,用手机等无线终端进行行情浏览,自行下达证券交易指令,获取成交结果及其他相关资讯的一种服务方式.投资者在得到服务的同时存在以下风险:\n"
         + "由于无线通信网、互联网上存在恶意攻击、感染病毒的可能性,无线通信网、互联网服务器可能会出现故障及其他不可预测的因素，交易指令可能会出现中断、停顿、延迟、数据错误等情况，行情信息及其他证券信息可能会出现错误或延迟；手机内的证券交易、资讯信息及相关信息可能被他人获知，投资者须谨慎保管手机和信息，如投资者由于丢失或泄露交易密码和资金密码可能导致投资者被仿冒身份从事交易等，由此带来的经济损失的风险；\n"
         + "投资者的移动通信设备（手机）配置、性能或软件系统与所提供的交易系统不相匹配，无法下达委托或委托失败；\n"
         + "如投资者不具备一定的网上委托、手机操作经验，可能因操作不当造成委托失败或委托失误；\n"
         + "由其他不可抗拒原因导致投资者未能完成其移动证券委托指令的风险。\n"
         + "证券监督管理机关认定的其它风险。\n"
         + "手机理财仅需要投资者支付移动信号提供商收取的GPRS流量费，（建议客户使用流量包月）软件使用无需再支付使用费。\n"
         + "本人已经阅读并充分了解上述风险，现申请开通手机理财并自愿承担开通此项业务后因上述风险引致的一切后果。\n";
   private String[][] accountTypeTable = {{"0", "资金帐户"}, {"1", "客户号"}, {"3", "上海A股"}, {"5", "上海B股"}, {"2", "深圳A股"}, {"4", "深圳B股"}, {"9", "A股特别转让"}, {"10", "B股特别转让"}};

   final void sendAccountLogin() {
      String accountNo = this.accountEdit.getText().toString();
      String accountPwd = this.passwordEdit.getText().toString();
      TradeRequest requestBuilder;
      requestBuilder = new TradeRequest("12120").put("1205", "13").put("1203", TradeDataCleaner.brokerTable[AppState.brokerIndex][0]).put("1016", this.overrideAccount != null ? this.overrideAccount : accountNo).put("1005", this.departCode == null ? "" : this.departCode).put("1030", accountPwd).put("1207", "0");
      TradePacket[] packets = new TradePacket[]{new TradePacket(requestBuilder.toBytes())};
      NetworkRequest request = new NetworkRequest(packets, 21000, this.requestCode);
      this.sendRequest(request, 9);
   }

   final void sendTradeLogin() {
      String accountNo = this.accountEdit.getText().toString();
      String accountPwd = this.passwordEdit.getText().toString();
      String verifyCode = "";
      String verifyMode = "";
      int pos = this.verifyTypeSpinner.getSelectedItemPosition();
      String verifyCodeType = pos < 0 ? "n" : this.verifyModeCodes[pos];
      if (!verifyCodeType.equals("n") && !verifyCodeType.equals("b")) {
         pos = this.verifyTypeSpinner.getSelectedItemPosition();
         verifyMode = this.verifyModeCodes[pos];
         verifyCode = this.verifyInputEdit.getText().toString();
      }

      String twoStepCode = "";
      String entrustName = this.entrustNameEdit.getText().toString();
      if (TradeDataCleaner.entrustName.equals(entrustName)) {
         twoStepCode = TradeDataCleaner.checkToken;
      }

      TradeRequest loginRequest = new TradeRequest("11100").put("1205", "13").put("1203", TradeDataCleaner.brokerTable[AppState.brokerIndex][0]).put("1016", this.overrideAccount == null ? accountNo : this.overrideAccount).put("1019", this.overrideAccount != null ? this.overrideAccount : accountNo).put("1005", this.departCode == null ? "" : this.departCode).put("1030", accountPwd).put("1324", verifyCode).put("1332", verifyMode).put("1325", "17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075").put("1329", twoStepCode).put("1330", "1").put("1021", this.accountTypeCodes[this.accountTypeSpinner.getSelectedItemPosition()]);
      TradePacket[] packets = new TradePacket[]{new TradePacket(loginRequest.toBytes())};
      NetworkRequest request = new NetworkRequest(packets, 21000, this.requestCode);
      this.sendRequest(request, 0);
   }

   public static void setParentManager(WindowsManager manager) {
      parentManager = manager;
   }

   @Override
   public void onInit() {
      this.tradeStore = new TradeDataCleaner(this);
      this.tradeStore.close();
      this.requestCode = 3002;
      Bundle bundle = this.getIntent().getExtras();
      this.departCode = bundle.getString("depart");
      this.departName = bundle.getString("depart_hz");
      this.initTitleBar();
      RelativeLayout tableCenter = (RelativeLayout)this.findViewById(R.id.table_center);
      RelativeLayout loginLayout = (RelativeLayout)this.inflateLayout(R.layout.account_login_layout2tongyong);
      tableCenter.addView(loginLayout);
      this.scrollView = (ScrollView)this.findViewById(R.id.scrollView_table_center);
      this.entrustNameEdit = (EditText)this.findViewById(R.id.entrust_name);
      this.departEdit = (EditText)this.findViewById(R.id.accountlogin_depart);
      this.accountEdit = (EditText)this.findViewById(R.id.accountlogin_sp1);
      this.accountTypeSpinner = (Spinner)this.findViewById(R.id.accountlogin_type);
      this.passwordEdit = (EditText)this.findViewById(R.id.accountlogin_password);
      this.loginButton = (Button)this.findViewById(R.id.accountlogin_denglu_button);
      this.deleteButton = (Button)this.findViewById(R.id.accountlogin_shanchu_button);
      this.verifyTypeSpinner = (Spinner)this.findViewById(R.id.accountlogin_yanzhengfs);
      this.verifyInputEdit = (EditText)this.findViewById(R.id.accountlogin_yanzhengsr);
      this.loginLink = (TextView)this.findViewById(R.id.tl_login);
      this.accountTypeSpinner.setOnItemSelectedListener(new TradeLogin2tongyongExchangeSelectListener(this));
      String selectedEntity = TradeSession.getBrokerName();
      int verifyModeNameCount = 0;

      // Collect the verification modes offered by the current broker
      int verifyModeNameIdx;
      for(verifyModeNameIdx = 0; verifyModeNameIdx < this.verifyModeTable.length; ++verifyModeNameIdx) {
         if(selectedEntity.equals(this.verifyModeTable[verifyModeNameIdx][0])) {
            ++verifyModeNameCount;
         }
      }

      this.verifyModeNames = new String[verifyModeNameCount];
      this.verifyModeCodes = new String[verifyModeNameCount];
      verifyModeNameIdx = 0;

      for(int i = 0; i < this.verifyModeTable.length; ++i) {
         if(selectedEntity.equals(this.verifyModeTable[i][0])) {
            this.verifyModeNames[verifyModeNameIdx] = this.verifyModeTable[i][1];
            this.verifyModeCodes[verifyModeNameIdx] = this.verifyModeTable[i][2];
            ++verifyModeNameIdx;
         }
      }

      ArrayAdapter verifyModeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.verifyModeNames);
      verifyModeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      this.verifyTypeSpinner.setAdapter(verifyModeAdapter);
      this.verifyTypeSpinner.setOnItemSelectedListener(new TradeLogin2tongyongItemSelectListener(this));
      this.loginLink.setOnClickListener(new TradeLogin2tongyongRefreshCodeListener(this));
      String brokerName = TradeSession.getBrokerName();
      this.entrustNameEdit.setText(brokerName);
      this.departEdit.setText(this.departName);
      this.entrustNameCache = TradeDataCleaner.brokerTable[AppState.brokerIndex][0];
      this.sessionSalt = TradeDataCleaner.brokerTable[AppState.brokerIndex][1];
      showDefaultAccountTypes();
      this.requestAccountTypes();
      this.loginButton3 = (Button)this.findViewById(R.id.accountlogin_button3);
      this.loginButton3.setFocusable(true);
      this.loginButton3.setOnClickListener(new TradeLogin2tongyongLoginClickListener(this));
   }

   @Override
   public void onRefresh() {
      if(this.needSetupCache) {
         this.requestAccountInfo();
         this.needSetupCache = false;
      }

      if(this.needSecondLogin) {
         this.requestSecondLogin();
         this.needSecondLogin = false;
      }

      if(this.needServerConfig) {
         this.requestServerConfig();
         this.needServerConfig = false;
      }

   }

   @Override
   public void onRelease() {
   }

   @Override
   public void onCreateMenu(Menu menu) {
   }

   @Override
   public void handleResponse(NetworkResponse response) {
      TradePacket[] packets = response.getTradePackets();
      if(response.getRequestType() != -1369) {
         if(packets == null) {
            if(response.getRequestType() == 0) {
               Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
               toast.setGravity(Gravity.CENTER, 0, 0);
               toast.show();
               TradeSession.setLoginRequest(null);
            }

         } else {
            if(response.getRequestType() == 6) {
               ResponseReader reader = new ResponseReader(packets[0].getData());
               boolean verified = reader.readBoolean();
               byte[] challenge = reader.readBytes(16);
               byte[] encryptedKey = reader.readBytes(16);
               int serverCount = reader.readInt();
               if(verified) {
                  // Key material: server value + salt + session key
                  byte[] saltBytes = this.sessionSalt.getBytes();
                  byte[] digestInput = new byte[challenge.length + saltBytes.length + this.sessionKey.length];
                  System.arraycopy(challenge, 0, digestInput, 0, challenge.length);
                  System.arraycopy(saltBytes, 0, digestInput, challenge.length, saltBytes.length);
                  int valueLength = challenge.length;
                  System.arraycopy(this.sessionKey, 0, digestInput, saltBytes.length + valueLength, this.sessionKey.length);
                  byte[] key = CryptoUtil.hash(digestInput);
                  byte[] decryptedData = ByteUtil.decrypt(encryptedKey, key);
                  boolean valid = TradePacket.bytesEqual(challenge, decryptedData);
                  if(!valid) {
                     (new AlertDialog.Builder(this)).setTitle("　　通信密码错误。").setPositiveButton(R.string.confirm, new TradeLogin2tongyongExitOkListener(this)).setOnCancelListener(new TradeLogin2tongyongExitCancelListener(this)).show();
                  } else {
                     TradePacket.setSessionKey(key, serverCount);
                     Toast handshakeToast = Toast.makeText(this, "　　与服务器握手成功...", Toast.LENGTH_SHORT);
                     handshakeToast.setGravity(Gravity.CENTER, 0, 0);
                     handshakeToast.show();
                  }
               } else {
                  (new AlertDialog.Builder(this)).setTitle("验证失败").setPositiveButton(R.string.confirm, new TradeLogin2tongyongErrorOkListener(this)).setOnCancelListener(new TradeLogin2tongyongErrorCancelListener(this)).show();
               }
            }

            String responseText = ResponseReader.toText(packets[0].getData());
            TradeRequest reply = TradeRequest.parse(packets[0].getData());
            if(response.getRequestType() == 9) {
               String confirmString = reply.getString(0, "1208");
               AlertDialog.Builder builder = new AlertDialog.Builder(this);
               AlertDialog confirm = builder.setTitle("提示信息").setMessage(confirmString).setPositiveButton("确定", new TradeLogin2tongyongResetListener(this)).create();
               confirm.show();
            }

            if(response.getRequestType() == 0) {
               lastErrorCode = reply.getInteger("1459");
               if(!reply.isSuccess()) {
                  if(lastErrorCode.intValue() == 1) {
                     this.showConfirmDialog(reply.getMessage());
                  } else {
                     Toast toast = Toast.makeText(this, reply.getMessage(), Toast.LENGTH_SHORT);
                     toast.setGravity(Gravity.CENTER, 0, 0);
                     toast.show();
                     TradeSession.setLoginRequest(null);
                  }
               } else {
                  AppState.loginTime = System.currentTimeMillis();
                  AppState.lastActiveTime = System.currentTimeMillis();
                  TradeRequest loginRequest = (new TradeRequest(null)).put("21010", reply.getString(0, "21010")).put("1205", "13").put("1207", reply.getString(0, "1207")).put("1203", TradeDataCleaner.brokerTable[AppState.brokerIndex][0]).put("1005", reply.getString(0, "1005")).put("1016", reply.getString(0, "1016")).put("1030", this.passwordEdit.getText().toString());
                  TradeSession.setLoginRequest(loginRequest);
                  TradeSession.setSessionInfo(reply.getString(0, "1215"), reply.getString(0, "1216"));
                  lastAccount = this.accountEdit.getText().toString();
                  lastPassword = this.passwordEdit.getText().toString();
                  this.departCode = reply.getString(0, "1005");
                  String accountIndexText = reply.getString(0, "1322");
                  if(accountIndexText != null && !accountIndexText.equals("")) {
                     selectedAccountIndex = Integer.parseInt(accountIndexText);
                  }

                  String token = reply.getString(0, "1329");
                  if(token != null && !TradeDataCleaner.checkToken.equals(token)) {
                     TradeDataCleaner tokenStore = new TradeDataCleaner(this.getApplication());
                     tokenStore.close();
                     TradeDataCleaner.checkToken = token;
                     tokenStore.save(29);
                     tokenStore.close();
                  }

                  String configFlags = reply.getString(0, "1331");
                  if(configFlags != null && configFlags.length() != 0) {
                     if(!configFlags.substring(1, 2).equals("1")) {
                        // Reuse the option lists stored locally
                        for(int k = 0; k < TradeDataCleaner.dictIds.length; ++k) {
                           String functionCode = TradeDataCleaner.dictIds[k];
                           String[] values = TradeDataCleaner.dictValues[k];
                           String[] labels = TradeDataCleaner.dictKeys[k];
                           if(functionCode.equals("11133")) {
                              TradeLogin1.values11133 = values;
                              TradeLogin1.keys11133 = labels;
                           } else if(functionCode.equals("11105")) {
                              TradeLogin1.values11105 = values;
                              TradeLogin1.keys11105 = labels;
                           } else if(functionCode.equals("11147")) {
                              TradeLogin1.values11147 = values;
                              TradeLogin1.keys11147 = labels;
                           } else if(functionCode.equals("11135")) {
                              TradeLogin1.values11135 = values;
                              TradeLogin1.keys11135 = labels;
                           } else if(functionCode.equals("11141")) {
                              TradeLogin1.values11141 = values;
                              TradeLogin1.keys11141 = labels;
                           } else if(functionCode.equals("11143")) {
                              TradeLogin1.values11143 = values;
                              TradeLogin1.keys11143 = labels;
                           } else if(functionCode.equals("11149")) {
                              TradeLogin1.values11149 = values;
                              TradeLogin1.keys11149 = labels;
                           } else if(functionCode.equals("11151")) {
                              TradeLogin1.values11151 = values;
                              TradeLogin1.keys11151 = labels;
                           } else if(functionCode.equals("11165")) {
                              TradeLogin1.values11165 = values;
                              TradeLogin1.keys11165 = labels;
                           } else if(functionCode.equals("11125")) {
                              TradeLogin1.values11125 = values;
                              TradeLogin1.keys11125 = labels;
                           } else if(functionCode.equals("11927")) {
                              TradeLogin1.values11927 = values;
                              TradeLogin1.keys11927 = labels;
                           } else if(functionCode.equals("11917")) {
                              TradeLogin1.values11917 = values;
                              TradeLogin1.keys11917 = labels;
                           } else if(functionCode.equals("11909")) {
                              TradeLogin1.values11909 = values;
                              TradeLogin1.keys11909 = labels;
                           } else if(functionCode.equals("11913")) {
                              TradeLogin1.values11913 = values;
                              TradeLogin1.keys11913 = labels;
                           } else if(functionCode.equals("11907")) {
                              TradeLogin1.values11907 = values;
                              TradeLogin1.keys11907 = labels;
                           } else if(functionCode.equals("11137")) {
                              TradeLogin1.values11137 = values;
                              TradeLogin1.keys11137 = labels;
                           } else if(functionCode.equals("12075")) {
                              TradeLogin1.values12075 = values;
                              TradeLogin1.keys12075 = labels;
                           }
                        }

                        // The account row count is the value of the second 21000 field
                        int countStart = responseText.indexOf("\u000121000=");
                        int accountCount;
                        if(countStart != -1) {
                           countStart += 7;
                           int second = responseText.indexOf("\u000121000=", countStart);
                           int countBegin = second + 7;
                           int countEnd = second == -1 ? -1 : responseText.indexOf("\u0001", countBegin);
                           if(countEnd != -1 && countEnd > countBegin) {
                              accountCount = DrawUtils.parseIntSafe(responseText.substring(countBegin, countEnd).trim());
                           } else {
                              accountCount = 0;
                           }
                        } else {
                           accountCount = 0;
                        }

                        accountCount = boundCount(accountCount, reply.getRowCount() - 1);
                        String[][] accounts = (String[][])Array.newInstance(String.class, new int[]{accountCount, 3});

                        for(int row = 0; row < accountCount; ++row) {
                           accounts[row][0] = reply.getString(row + 1, "1021");
                           accounts[row][1] = reply.getString(row + 1, "1019");
                        }

                        TradeSession.accounts = accounts;
                        this.saveAccountRecord();
                        TradeDataCleaner.entrustName = this.entrustNameEdit.getText().toString();
                        this.tradeStore.save(34);
                        this.tradeStore.close();
                        TradeSession.loggedIn = true;
                        AppState.menuIndex = 0;
                        this.startWindow(TradeMenuNew.class);
                        this.finish();
                        this.finishWindow(30021);
                        this.finishWindow(3003);
                        this.finishWindow(3004);
                        this.finishWindow(30023);
                        if(parentManager != null) {
                           parentManager.finish();
                        }

                        TradeManager.getInstance().register(this);
                        return;
                     }

                     int countStart = responseText.indexOf("\u000121000=");
                     int accountCount;
                     if(countStart != -1) {
                        countStart += 7;
                        int second = responseText.indexOf("\u000121000=", countStart);
                        int countBegin = second + 7;
                        int countEnd = second == -1 ? -1 : responseText.indexOf("\u0001", countBegin);
                        if(countEnd != -1 && countEnd > countBegin) {
                           accountCount = DrawUtils.parseIntSafe(responseText.substring(countBegin, countEnd).trim());
                        } else {
                           accountCount = 0;
                        }
                     } else {
                        accountCount = 0;
                     }

                     accountCount = boundCount(accountCount, reply.getRowCount() - 1);
                     // Rows after the accounts hold "code,count,label=value:...," option lists
                     int len = boundCount(reply.getRowCount() - accountCount - 1, reply.getRowCount());
                     TradeDataCleaner.dictIds = new String[len];
                     TradeDataCleaner.dictValues = new String[len][];
                     TradeDataCleaner.dictKeys = new String[len][];

                     for(int trailingIndex = 0; trailingIndex < len; ++trailingIndex) {
                        String entry = reply.getString(trailingIndex + accountCount + 1, "1326");
                        int comma = entry.indexOf(",");
                        String key = entry.substring(0, comma);
                        String rest = entry.substring(comma + 1);
                        int countComma = rest.indexOf(",");
                        String options = rest.substring(countComma + 1);
                        int vVCount = boundCount(Integer.parseInt(rest.substring(0, countComma)), options.length());
                        String[] vValues = new String[vVCount];
                        String[] vLabels = new String[vVCount];

                        for(int s = 0; s < vVCount; ++s) {
                           int equal = options.indexOf("=");
                           int colon = options.indexOf(":");
                           int nextComma = options.indexOf(",");
                           vValues[s] = "";
                           vLabels[s] = "";
                           String label = options.substring(0, equal);
                           vValues[s] = options.substring(equal + 1, colon);
                           vLabels[s] = label;
                           options = options.substring(nextComma + 1);
                        }

                        if(key.equals("11133")) {
                           TradeLogin1.values11133 = vValues;
                           TradeLogin1.keys11133 = vLabels;
                        } else if(key.equals("11105")) {
                           TradeLogin1.values11105 = vValues;
                           TradeLogin1.keys11105 = vLabels;
                        } else if(key.equals("11147")) {
                           TradeLogin1.values11147 = vValues;
                           TradeLogin1.keys11147 = vLabels;
                        } else if(key.equals("11135")) {
                           TradeLogin1.values11135 = vValues;
                           TradeLogin1.keys11135 = vLabels;
                        } else if(key.equals("11141")) {
                           TradeLogin1.values11141 = vValues;
                           TradeLogin1.keys11141 = vLabels;
                        } else if(key.equals("11143")) {
                           TradeLogin1.values11143 = vValues;
                           TradeLogin1.keys11143 = vLabels;
                        } else if(key.equals("11149")) {
                           TradeLogin1.values11149 = vValues;
                           TradeLogin1.keys11149 = vLabels;
                        } else if(key.equals("11151")) {
                           TradeLogin1.values11151 = vValues;
                           TradeLogin1.keys11151 = vLabels;
                        } else if(key.equals("11165")) {
                           TradeLogin1.values11165 = vValues;
                           TradeLogin1.keys11165 = vLabels;
                        } else if(key.equals("11125")) {
                           TradeLogin1.values11125 = vValues;
                           TradeLogin1.keys11125 = vLabels;
                        } else if(key.equals("11927")) {
                           TradeLogin1.values11927 = vValues;
                           TradeLogin1.keys11927 = vLabels;
                        } else if(key.equals("11917")) {
                           TradeLogin1.values11917 = vValues;
                           TradeLogin1.keys11917 = vLabels;
                        } else if(key.equals("11909")) {
                           TradeLogin1.values11909 = vValues;
                           TradeLogin1.keys11909 = vLabels;
                        } else if(key.equals("11913")) {
                           TradeLogin1.values11913 = vValues;
                           TradeLogin1.keys11913 = vLabels;
                        } else if(key.equals("11907")) {
                           TradeLogin1.values11907 = vValues;
                           TradeLogin1.keys11907 = vLabels;
                        } else if(key.equals("11137")) {
                           TradeLogin1.values11137 = vValues;
                           TradeLogin1.keys11137 = vLabels;
                        } else if(key.equals("12075")) {
                           TradeLogin1.values12075 = vValues;
                           TradeLogin1.keys12075 = vLabels;
                        }

                        TradeDataCleaner.dictIds[trailingIndex] = key;
                        TradeDataCleaner.dictValues[trailingIndex] = vValues;
                        TradeDataCleaner.dictKeys[trailingIndex] = vLabels;
                     }

                     this.tradeStore.save(30);
                     this.tradeStore.close();
                     this.tradeStore.save(31);
                     this.tradeStore.close();
                     this.tradeStore.save(32);
                     this.tradeStore.close();
                     String[][] accounts = (String[][])Array.newInstance(String.class, new int[]{accountCount, 2});

                     for(int row = 0; row < accountCount; ++row) {
                        accounts[row][0] = reply.getString(row + 1, "1021");
                        accounts[row][1] = reply.getString(row + 1, "1019");
                     }

                     TradeSession.accounts = accounts;
                     this.saveAccountRecord();
                     TradeDataCleaner.entrustName = this.entrustNameEdit.getText().toString();
                     this.tradeStore.save(34);
                     this.tradeStore.close();
                     TradeSession.loggedIn = true;
                     AppState.menuIndex = 0;
                     this.startWindow(TradeMenuNew.class);
                     this.finish();
                     this.finishWindow(30021);
                     this.finishWindow(3003);
                     this.finishWindow(3004);
                     this.finishWindow(30023);
                     if(parentManager != null) {
                        parentManager.finish();
                     }

                     TradeManager.getInstance().register(this);
                     return;
                  }

                  this.needServerConfig = true;
               }
            } else if(response.getRequestType() == 4) {
               if(reply.isSuccess()) {
                  int typeCount = reply.getRowCount();
                  this.accountTypeCodes = new String[typeCount];
                  this.accountTypeNames = new String[typeCount];

                  for(int i = 0; i < typeCount; ++i) {
                     this.accountTypeCodes[i] = reply.getString(i, "1021");
                     this.accountTypeNames[i] = this.lookupAccountTypeName(this.accountTypeCodes[i]);
                  }

                  ArrayAdapter typeAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.accountTypeNames);
                  typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                  this.accountTypeSpinner.setAdapter(typeAdapter);
               } else {
                  Toast toast = Toast.makeText(this, reply.getMessage(), Toast.LENGTH_SHORT);
                  toast.setGravity(Gravity.CENTER, 0, 0);
                  toast.show();
                  this.accountTypeCodes = new String[this.accountTypeIds.length];
                  this.accountTypeNames = new String[this.accountTypeLabels.length];
                  showDefaultAccountTypes();
               }
            }

         }
      }
   }

   @Override
   public void onCommand(int offset) {
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      return super.onKeyDown(keyCode, event);
   }

   public void initTitleBar() {
      this.setContentView(R.layout.framemain_layout);
      this.titleView = (TitleView)this.findViewById(R.id.mainmenu_upbar);
      this.titleView.setTitle("委托登录");
      this.taskBar = (TaskBar)this.findViewById(R.id.mainmenu_btnbar);
      this.taskBar.setBarType(14);
      this.taskBar.setCurrentItem(5);
      this.bottomButton = (BottomButton)this.findViewById(R.id.mainmenu_button);
   }

   @Override
   public void onNetException(Exception e) {
   }

   /** Shows the built-in account types until the server's list arrives, or when it fails. */
   private void showDefaultAccountTypes() {
      this.accountTypeCodes = this.accountTypeIds;
      this.accountTypeNames = this.accountTypeLabels;
      ArrayAdapter defaultAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, this.accountTypeNames);
      defaultAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      this.accountTypeSpinner.setAdapter(defaultAdapter);
   }

   public void requestAccountTypes() {
      TradeRequest requestBuilder = (new TradeRequest("12010")).put("1205", "13").put("1208", "0");
      TradePacket[] packets = new TradePacket[]{new TradePacket(requestBuilder.toBytes())};
      NetworkRequest request = new NetworkRequest(packets, 21000, this.requestCode);
      this.sendRequest(request, 4);
   }

   public void requestAccountInfo() {
      TradeRequest requestBuilder = TradeSession.createRequest("11154").put("1206", "0").put("1277", "40");
      TradePacket[] packets = new TradePacket[]{new TradePacket(requestBuilder.toBytes())};
      NetworkRequest request = new NetworkRequest(packets, 21000, this.requestCode);
      this.sendRequest(request, 1);
   }

   public void requestSecondLogin() {
      this.accountEdit.getText().toString();
      TradeRequest requestBuilder = (new TradeRequest("13006")).put("2002", TradeDataCleaner.brokerTable[AppState.brokerIndex][0]).put("2007", TradeDataCleaner.brokerTable[AppState.brokerIndex][1]).put("1021", this.accountTypeCodes[this.accountTypeSpinner.getSelectedItemPosition()]).put("1016", this.overrideAccount == null? lastAccount : this.overrideAccount).put("1019", this.overrideAccount == null? lastAccount : this.overrideAccount).put("1005", this.departCode);
      TradePacket[] packets = new TradePacket[]{new TradePacket(requestBuilder.toBytes())};
      NetworkRequest request = new NetworkRequest(packets, 21000, this.requestCode);
      this.sendRequest(request, 2);
   }

   public void requestServerConfig() {
      this.clearCachedLists();
      TradeRequest requestBuilder = TradeSession.createRequest("12064").put("1325", "17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075");
      TradePacket[] packets = new TradePacket[]{new TradePacket(requestBuilder.toBytes())};
      NetworkRequest request = new NetworkRequest(packets, 21000, this.requestCode);
      this.sendRequest(request, 3);
   }

   public void clearCachedLists() {
      cachedOptions01 = null;
      cachedOptions02 = null;
      cachedOptions03 = null;
      cachedOptions04 = null;
      cachedOptions05 = null;
      cachedOptions06 = null;
      cachedOptions07 = null;
      cachedOptions08 = null;
      cachedOptions09 = null;
      cachedOptions10 = null;
      cachedOptions11 = null;
      cachedOptions12 = null;
      cachedOptions13 = null;
      cachedOptions14 = null;
      cachedOptions15 = null;
      cachedOptions16 = null;
      cachedOptions31 = null;
      cachedOptions32 = null;
      cachedOptions17 = null;
      cachedOptions18 = null;
      cachedOptions19 = null;
      cachedOptions20 = null;
      cachedOptions21 = null;
      cachedOptions22 = null;
      cachedOptions23 = null;
      cachedOptions24 = null;
      cachedOptions25 = null;
      cachedOptions26 = null;
      cachedOptions27 = null;
      cachedOptions28 = null;
      cachedOptions29 = null;
      cachedOptions30 = null;
      cachedOptions33 = null;
      cachedOptions34 = null;
   }

   public void saveAccountRecord() {
      String entrustName;
      if(TradeDataCleaner.accountRecords != null) {
         for(int i = 0; i < TradeDataCleaner.accountRecords.length; ++i) {
            entrustName = this.entrustNameEdit.getText().toString();
            if(this.accountEdit.getText().toString().equals(TradeDataCleaner.accountRecords[i][2]) && entrustName.equals(TradeDataCleaner.accountRecords[i][0])) {
               this.updateAccountRecord(TradeDataCleaner.accountRecords[i][0], TradeDataCleaner.accountRecords[i][2]);
               return;
            }
         }

         TradeDataCleaner recordStore = new TradeDataCleaner(this);
         recordStore.close();
         ArrayList records = new ArrayList();

         for(int i = 0; i < TradeDataCleaner.accountRecords.length; ++i) {
            records.add(TradeDataCleaner.accountRecords[i]);
         }

         TradeDataCleaner.accountRecords = (String[][])Array.newInstance(String.class, new int[]{records.size() + 1, 6});

         // The new record goes first, older ones follow
         for(int i = 0; i < records.size() + 1; ++i) {
            if(i == 0) {
               TradeDataCleaner.accountRecords[i][0] = this.entrustNameEdit.getText().toString();
               TradeDataCleaner.accountRecords[i][1] = this.departCode;
               TradeDataCleaner.accountRecords[i][2] = this.accountEdit.getText().toString();
               TradeDataCleaner.accountRecords[i][3] = this.accountTypeCodes[this.accountTypeSpinner.getSelectedItemPosition()];
               TradeDataCleaner.accountRecords[i][4] = this.departName;
               TradeDataCleaner.accountRecords[i][5] = this.accountTypeNames[this.accountTypeSpinner.getSelectedItemPosition()];
            } else {
               TradeDataCleaner.accountRecords[i] = (String[])records.get(i - 1);
            }
         }

         recordStore.save(39);
         recordStore.close();
      } else {
         TradeDataCleaner recordStore = new TradeDataCleaner(this);
         recordStore.close();
         TradeDataCleaner.accountRecords = (String[][])Array.newInstance(String.class, new int[]{1, 6});
         TradeDataCleaner.accountRecords[0][0] = this.entrustNameEdit.getText().toString();
         TradeDataCleaner.accountRecords[0][1] = this.departCode;
         TradeDataCleaner.accountRecords[0][2] = this.accountEdit.getText().toString();
         TradeDataCleaner.accountRecords[0][3] = this.accountTypeCodes[this.accountTypeSpinner.getSelectedItemPosition()];
         TradeDataCleaner.accountRecords[0][4] = this.departName;
         TradeDataCleaner.accountRecords[0][5] = this.accountTypeNames[this.accountTypeSpinner.getSelectedItemPosition()];
         recordStore.save(39);
         recordStore.close();
      }

   }

   public void showConfirmDialog(String result) {
      (new AlertDialog.Builder(this)).setTitle("提示信息").setMessage(result).setPositiveButton("确定", new TradeLogin2tongyongRetryListener(this)).setNegativeButton("取消", new TradeLogin2tongyongClearListener(this)).show();
   }

   public String lookupAccountTypeName(String type) {
      for(int i = 0; i < this.accountTypeTable.length; ++i) {
         if(this.accountTypeTable[i][0].equals(type) || this.accountTypeTable[i][1].equals(type)) {
            return this.accountTypeTable[i][1];
         }
      }

      return "无";
   }

   private static int boundCount(int count, int max) {
      return Math.max(0, Math.min(count, max));
   }

   public void showLoginError(int alertType) {
      if(alertType == 0) {
         Toast toast = Toast.makeText(this, "　　账号密码都必须填写。", Toast.LENGTH_SHORT);
         toast.setGravity(Gravity.CENTER, 0, 0);
         toast.show();
      } else if(alertType == 3) {
         Toast toast = Toast.makeText(this, "　　未读取到服务器IP。", Toast.LENGTH_SHORT);
         toast.setGravity(Gravity.CENTER, 0, 0);
         toast.show();
      } else if(alertType == 2) {
         Toast toast = Toast.makeText(this, "　　验证码输入错误。", Toast.LENGTH_SHORT);
         toast.setGravity(Gravity.CENTER, 0, 0);
         toast.show();
      } else {
         Toast toast = Toast.makeText(this, "　　正在登录，请稍候……", Toast.LENGTH_SHORT);
         toast.setGravity(Gravity.CENTER, 0, 0);
         toast.show();
      }

   }

   /** Empties the account, password and verify code inputs. */
   public void clearFields() {
      this.accountEdit.setText("");
      this.passwordEdit.setText("");
      this.verifyInputEdit.setText("");
   }

   // Moves the matching record to the front of the saved list
   public void updateAccountRecord(String entrustName, String accountNo) {
      TradeDataCleaner store = new TradeDataCleaner(this);
      store.close();
      int recordCount = TradeDataCleaner.accountRecords.length;
      String[][] records = (String[][])Array.newInstance(String.class, new int[]{recordCount, 3});

      for(int i = 0; i < records.length; ++i) {
         if(entrustName.equals(TradeDataCleaner.accountRecords[i][0]) && accountNo.equals(TradeDataCleaner.accountRecords[i][2])) {
            records[0] = TradeDataCleaner.accountRecords[i];
         }
      }

      int count = 1;

      for(int i = 0; i < records.length; ++i) {
         if(!entrustName.equals(TradeDataCleaner.accountRecords[i][0]) || !accountNo.equals(TradeDataCleaner.accountRecords[i][2])) {
            records[count] = TradeDataCleaner.accountRecords[i];
            ++count;
         }
      }

      TradeDataCleaner.accountRecords = records;
      store.save(39);
      store.close();
   }
}
