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
import java.util.List;

public class TradeLogin2dongfang extends WindowsManager{
	ScrollView scrollView;
	private EditText entrustNameInput;
	private EditText departInput;
	private String[][] typeTable = {
			{"0","资金帐户"},
			{"1","客户号"},
			{"3","上海A股"},
			{"5","上海B股"},
			{"2","深圳A股"},
			{"4","深圳B股"},
			{"9","A股特别转让"},
			{"10","B股特别转让"}
	};
	
	private TitleView titleView;
	private TaskBar taskBar;
	private BottomButton bottomButton;
	private Spinner accountTypeSpinner;
	private EditText captchaInput;
	EditText accountInput,passwordInput;
	private Button loginButton,deleteButton;
	private TradeDataCleaner loginStore;
	private Button button3;
	static private WindowsManager lastWindowsManager;
	public static String lastAccount;
	public static String lastPassword;
	public static int sessionLimit=-1;
	private final static int TRANS_REG = 3002;
	private final static int TRANS_NET = 3003;
	private final static int TRANS_DIC = 3004;

    private String savedAccount=null;
    private String[] typeNames,typeCodes;
    private String[] typeNamesDefault = {
			"资金帐户",
			"客户号",
			"上海A股",
			"上海B股",
			"深圳A股",
			"深圳B股",
			"A股特别转让",
			"B股特别转让"
	};
	private String[] typeCodesDefault = {
			"0",
			"1",
			"3",
			"5",
			"2",
			"4",
			"9",
			"10"
    	};
    private byte[] sessionKey;

	//首选帐号替代
	String alternateAccount=null;

	private String departCode="";
	private String departName="";

	public static String[] dict11133Values;
	public static String[] dict11133Keys;
	public static String[] dict11105Values;
	public static String[] dict11105Keys;
	public static String[] dict11147Values;
	public static String[] dict11147Keys;
	public static String[] dict11135Values;
	public static String[] dict11135Keys;
	public static String[] dict11141Values;
	public static String[] dict11141Keys;
	public static String[] dict11143Values;
	public static String[] dict11143Keys;
	public static String[] dict11149Values;
	public static String[] dict11149Keys;
	public static String[] dict11151Values;
	public static String[] dict11151Keys;
	public static String[] dict11125Values;
	public static String[] dict11125Keys;
	public static String[] dict11927Values;
	public static String[] dict11927Keys;
	public static String[] dict11917Values;
	public static String[] dict11917Keys;
	public static String[] dict11909Values;
	public static String[] dict11909Keys;
	public static String[] dict11913Values;
	public static String[] dict11913Keys;
	public static String[] dict11907Values;
	public static String[] dict11907Keys;
	public static String[] dict11137Values;
	public static String[] dict11137Keys;
    public static String[] dict11165Values;	
    public static String[] dict11165Keys;
	public static String[] dict12075Values;
	public static String[] dict12075Keys;


	private int selectedTypeIndex;

	private String branchCode = "";
    private String branchName = "";
    
    private boolean pendingNetworkError = false;
    
    private boolean pendingDictionaries = false;
    
    private boolean pendingAccountList = false;
    
    private boolean pendingLogin = false;
    
    private boolean requestInFlight = false;

	@Override
	public void initView() {
	    loginStore = new TradeDataCleaner(this);
        loginStore.close();
        this.screenId = TRANS_REG;
        Bundle extras=getIntent().getExtras();
        departCode=extras.getString("depart");
        departName=extras.getString("depart_hz");
		initTitleBar();
		((RelativeLayout)findViewById(R.id.table_center)).addView((RelativeLayout)inflateView(R.layout.account_login_layout2dongfang));
		scrollView = ((ScrollView) findViewById(R.id.scrollView_table_center));
		entrustNameInput=((EditText) findViewById(R.id.entrust_name));
		departInput=((EditText) findViewById(R.id.accountlogin_depart));
		accountInput = ((EditText) findViewById(R.id.accountlogin_sp1));
		accountTypeSpinner = (Spinner) findViewById(R.id.accountlogin_type);
		passwordInput = (EditText) findViewById(R.id.accountlogin_password);
		loginButton = (Button) findViewById(R.id.accountlogin_denglu_button);
		deleteButton = (Button) findViewById(R.id.accountlogin_shanchu_button);
		captchaInput = (EditText) findViewById(R.id.accountlogin_yanzhengma);

		accountTypeSpinner.setOnItemSelectedListener(new TradeLogin2dongfangExchangeSelectListener(this));
		entrustNameInput.setText(TradeSession.getEntrustName());
		departInput.setText(departName);
		branchCode=TradeDataCleaner.brokerTable[AppState.brokerIndex][0];
		branchName=TradeDataCleaner.brokerTable[AppState.brokerIndex][1];
		showDefaultAccountTypes();
		requestAccountTypes();

		button3 = (Button) findViewById(R.id.accountlogin_button3);
        button3.setFocusable(true);
        button3.setOnClickListener(new TradeLogin2dongfangLoginClickListener(this));

	}

    final void sendLoginRequest() {
        String account = this.accountInput.getText()
                .toString();
        String password = this.passwordInput.getText()
                .toString();
        String captcha = this.captchaInput.getText()
                .toString();
        TradeRequest request = new TradeRequest("11100").put("1205", "13")
                .put("1203", TradeDataCleaner.brokerTable[AppState.brokerIndex][0])
                .put("1016", this.alternateAccount == null ? account : this.alternateAccount)
                .put("1019", this.alternateAccount != null ? this.alternateAccount : account)
                .put("1005", this.departCode == null ? "" : this.departCode)
                .put("1030", password)
                .put("1324", captcha)
                .put("1325", "17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075")
                .put("1329", "")
                .put("1330","1")
                .put("1021", this.typeCodes[this.accountTypeSpinner.getSelectedItemPosition()]);
        TradePacket[] packets = new TradePacket[]{new TradePacket(request.toBytes())};
        sendRequest(new NetworkRequest(packets, 21000, this.screenId), 0);
        this.requestInFlight = true;
    }
    
	@Override
	public void checkPending() {
		if(this.pendingNetworkError) {
            showNetworkStatus(1);
            this.pendingNetworkError = false;
        }
	    if(this.pendingAccountList) {
	        requestAccountList();
            this.pendingAccountList = false;
        }
	    if(this.pendingLogin) {
	        requestRefresh();
            this.pendingLogin = false;
        }
	    if(this.pendingDictionaries) {
	        requestDictionaries();
            this.pendingDictionaries = false;
        }
		
	}

	@Override
	public void onIdle() {

	}

	public void initTitleBar() {
	    setContentView(R.layout.framemain_layout);
		this.titleView = ((TitleView) findViewById(R.id.mainmenu_upbar));
		this.titleView.setTitle("委托登录");
	        this.taskBar = ((TaskBar) findViewById(R.id.mainmenu_btnbar));
	        this.taskBar.setSelectedIndex(14);
	        this.taskBar.setMode(5);
	        this.bottomButton = ((BottomButton) findViewById(R.id.mainmenu_button));
	}

	/** Shows the built-in account types until the server's list arrives, or when it fails. */
	private void showDefaultAccountTypes() {
		this.typeCodes = typeCodesDefault;
		this.typeNames = typeNamesDefault;
		ArrayAdapter<String> bAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeNames);
		bAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountTypeSpinner.setAdapter(bAdapter);
	}

	public void requestAccountTypes() {
		TradePacket[] packets;
		TradeRequest request = new TradeRequest("12010").put("1205", "13").put("1208", "0");
		packets = new TradePacket[1];
        packets[0] = new TradePacket(request.toBytes());
		sendRequest(new NetworkRequest(packets, 21000, this.screenId), 4);
		requestInFlight=true;
	}

	public void requestAccountList() {
		TradeRequest hXRequest = TradeSession.createRequest("11154")
				.put("1206", "0")
				.put("1277", "40");
		TradePacket[] tradePackets = new TradePacket[1];
		tradePackets[0] = new TradePacket(hXRequest.toBytes());
		sendRequest(new NetworkRequest(tradePackets, 21000, this.screenId), 1);
	}

    public void requestRefresh() {
        this.accountInput.getText().toString();
		TradeRequest request = new TradeRequest("13006")
				.put("2002", TradeDataCleaner.brokerTable[AppState.brokerIndex][0])
				.put("2007", TradeDataCleaner.brokerTable[AppState.brokerIndex][1])
				.put("1021",this.typeCodes[this.accountTypeSpinner.getSelectedItemPosition()])
				.put("1016",this.alternateAccount == null ? lastAccount : this.alternateAccount)
				.put("1019",this.alternateAccount == null ? lastAccount : this.alternateAccount)
				.put("1005",this.departCode);
		TradePacket[] packet = new TradePacket[1];
		packet[0] = new TradePacket(request.toBytes());
		sendRequest(new NetworkRequest(packet, 21000, this.screenId), 2);
    }
 
	public void requestDictionaries() {
		clearDictionaries();
		TradeRequest hXRequest = TradeSession.createRequest("12064")
				.put("1325", "17,11105,11133,11135,11141,11143,11137,11147,11151,11125,11149,11917,11909,11913,11907,11165,11927,12075");
		TradePacket[] tradePackets = new TradePacket[1];
		tradePackets[0] = new TradePacket(hXRequest.toBytes());
		sendRequest(new NetworkRequest(tradePackets, 21000, this.screenId), 3);
	}

	public void clearDictionaries() {
		dict11133Values = null;
		dict11133Keys = null;
		dict11105Values = null;
		dict11105Keys = null;
		dict11147Values = null;
		dict11147Keys = null;
		dict11135Values = null;
		dict11135Keys = null;
		dict11141Values = null;
		dict11141Keys = null;
		dict11143Values = null;
		dict11143Keys = null;
		dict11149Values = null;
		dict11149Keys = null;
		dict11151Values = null;
		dict11151Keys = null;
		dict11165Values = null;
		dict11165Keys = null;
		dict11125Values = null;
		dict11125Keys = null;
		dict11927Values = null;
		dict11927Keys = null;
		dict11917Values = null;
		dict11917Keys = null;
		dict11909Values = null;
		dict11909Keys = null;
		dict11913Values = null;
		dict11913Keys = null;
		dict11907Values = null;
		dict11907Keys = null;
		dict11137Values = null;
		dict11137Keys = null;
		dict12075Values = null;
		dict12075Keys = null;
	}

	/**
	 * 保存本次登录记录，已有相同记录时将其移到最前
	 */
    public void saveLoginRecord() {
        if (TradeDataCleaner.accountRecords != null) {
            for (int i = 0; i < TradeDataCleaner.accountRecords.length; i++) {
                String entrustName = this.entrustNameInput.getText().toString();
                if (this.accountInput.getText().toString().equals(TradeDataCleaner.accountRecords[i][2])
                        && entrustName.equals(TradeDataCleaner.accountRecords[i][0])) {
                    this.promoteLoginRecord(TradeDataCleaner.accountRecords[i][0], TradeDataCleaner.accountRecords[i][2]);
                    return;
                }
            }
            TradeDataCleaner localDataStore = new TradeDataCleaner(this);
            localDataStore.close();
            List<String[]> arrayList = new ArrayList<>();
            for (int i = 0; i < TradeDataCleaner.accountRecords.length; i++) {
                arrayList.add(TradeDataCleaner.accountRecords[i]);
            }
            int[] dimensions = new int[]{arrayList.size() + 1, 6};
            TradeDataCleaner.accountRecords = (String[][]) Array.newInstance(String.class, dimensions);
            for (int i = 0; i < arrayList.size() + 1; i++) {
                if (i == 0) {
                    TradeDataCleaner.accountRecords[i][0] = this.entrustNameInput.getText().toString();
                    TradeDataCleaner.accountRecords[i][1] = this.departCode;
                    TradeDataCleaner.accountRecords[i][2] = this.accountInput.getText().toString();
                    TradeDataCleaner.accountRecords[i][3] = this.typeCodes[this.accountTypeSpinner.getSelectedItemPosition()];
                    TradeDataCleaner.accountRecords[i][4] = this.departName;
                    TradeDataCleaner.accountRecords[i][5] = this.typeNames[this.accountTypeSpinner.getSelectedItemPosition()];
                } else {
                    TradeDataCleaner.accountRecords[i] = arrayList.get(i - 1);
                }
            }
            localDataStore.save(39);
            localDataStore.close();
            return;
        }
        TradeDataCleaner localDataStore = new TradeDataCleaner(this);
        localDataStore.close();
        int[] dimensions = new int[]{1, 6};
        TradeDataCleaner.accountRecords = (String[][]) Array.newInstance(String.class, dimensions);
        TradeDataCleaner.accountRecords[0][0] = this.entrustNameInput.getText().toString();
        TradeDataCleaner.accountRecords[0][1] = this.departCode;
        TradeDataCleaner.accountRecords[0][2] = this.accountInput.getText().toString();
        TradeDataCleaner.accountRecords[0][3] = this.typeCodes[this.accountTypeSpinner.getSelectedItemPosition()];
        TradeDataCleaner.accountRecords[0][4] = this.departName;
        TradeDataCleaner.accountRecords[0][5] = this.typeNames[this.accountTypeSpinner.getSelectedItemPosition()];
        localDataStore.save(39);
        localDataStore.close();
    }

    @Override
    public void onCreateMenu(Menu menu) {

    }

    @Override
    public void onRequestError(Exception e) {
		if(this.requestInFlight) {
			this.pendingNetworkError = true;
            this.requestInFlight = false;
        }
	}

	@Override
    public void onResponse(NetworkResponse networkResponse) {
    	TradePacket[] packets = networkResponse.getPackets();
        if (networkResponse.getTag() != -1369) {
            if (packets != null) {
                if (networkResponse.getTag() == 6) {
                    // 握手：校验服务器返回的密钥并设置会话密钥
                    ResponseReader reader = new ResponseReader(packets[0].getData());
                    boolean authCode = reader.readBoolean();
                    byte[] companyKey = reader.readBytes(16);
                    byte[] signedKey = reader.readBytes(16);
                    int randomNumber = reader.readInt();
                    if (authCode) {
                        byte[] branchNameBytes = this.branchName.getBytes();
                        byte[] concatenated = new byte[((companyKey.length + branchNameBytes.length) + this.sessionKey.length)];
                        System.arraycopy(companyKey, 0, concatenated, 0, companyKey.length);
                        System.arraycopy(branchNameBytes, 0, concatenated, companyKey.length, branchNameBytes.length);
                        System.arraycopy(this.sessionKey, 0, concatenated, companyKey.length + branchNameBytes.length, this.sessionKey.length);
                        byte[] sessionDigest = CryptoUtil.digest(concatenated);
                        if (!TradePacket.bytesEqual(companyKey, ByteUtil.decrypt(signedKey, sessionDigest))) {
                            new AlertDialog.Builder(this).setTitle("　　通信密码错误。").setPositiveButton(R.string.confirm, new TradeLogin2dongfangExitOkListener(this)).setOnCancelListener(new TradeLogin2dongfangExitCancelListener(this)).show();
                        }else{
                        	TradePacket.setSessionKey(sessionDigest, randomNumber);
                        	Toast toast = Toast.makeText(this, "　　与服务器握手成功...", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    } else {
                        new AlertDialog.Builder(this).setTitle("验证失败").setPositiveButton(R.string.confirm, new TradeLogin2dongfangErrorOkListener(this)).setOnCancelListener(new TradeLogin2dongfangErrorCancelListener(this)).show();
                    }
                }
                String responseText = ResponseReader.toText(packets[0].getData());
                TradeRequest request = TradeRequest.parse(packets[0].getData());
                if (networkResponse.getTag() == 0) {
                    if (!request.isOk()) {
                        Toast toast = Toast.makeText(this, request.getMessage(), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        TradeSession.setLoginRequest(null);
                        return;
                    }
                    AppState.loginTime = System.currentTimeMillis();
                    AppState.lastActiveTime = System.currentTimeMillis();
                    TradeSession.setLoginRequest(new TradeRequest(null).put("21010", request.get(0, "21010")).put("1205", "13").put("1207", request.get(0, "1207")).put("1203", TradeDataCleaner.brokerTable[AppState.brokerIndex][0]).put("1005", request.get(0, "1005")).put("1016", request.get(0, "1016")).put("1030", this.passwordInput.getText().toString()));
                    TradeSession.setSessionInfo(request.get(0,"1215") , request.get(0,"1216"));
                    lastAccount = this.accountInput.getText().toString();
                    lastPassword = this.passwordInput.getText().toString();
                    this.departCode = request.get(0,"1005");
                    String maxLimit = request.get(0, "1322");
                    if (maxLimit != null && !maxLimit.equals("")) {
                        sessionLimit = Integer.parseInt(maxLimit);
                    }
                    String token = request.get(0, "1329");
                    if (!(token == null  || TradeDataCleaner.checkToken.equals(token))) {
                        TradeDataCleaner dataStore = new TradeDataCleaner(getApplication());
                        dataStore.close();
                        TradeDataCleaner.checkToken = token;
                        dataStore.save(29);
                        dataStore.close();
                    }
                    String dictFlag = request.get(0, "1331");
                    if (dictFlag == null || dictFlag.length() == 0) {
                        this.pendingDictionaries = true;
                    } else {
                        //字典数据储存
                        int separatorIndex = responseText.indexOf("\u000121000=");
                        int accountCount=0;
                        if (separatorIndex != -1) {
                            separatorIndex += 7;
                            int nextIndex = responseText.indexOf("\u000121000=", separatorIndex);
                            int valueStart = nextIndex + 7;
                            int valueEnd = nextIndex == -1 ? -1 : responseText.indexOf("\u0001", valueStart);
                            if (valueEnd != -1 && valueEnd > valueStart) {
                                accountCount = DrawUtils.parseIntSafe(responseText.substring(valueStart, valueEnd).trim());
                            }
                        }
                        accountCount = Math.max(0, Math.min(accountCount, request.getRowCount() - 1));
                        int count = Math.max(0, (request.getRowCount() - accountCount) - 1);
                        TradeDataCleaner.dictIds = new String[count];
                        TradeDataCleaner.dictValues = new String[count][];
                        TradeDataCleaner.dictKeys = new String[count][];
                        for (int t = 0; t < count; t++) {
                            String row = request.get(t + accountCount + 1, "1326");
                            int index = row.indexOf(",");
                            String dictId = row.substring(0, index);
                            String rest = row.substring(index + 1);
                            index = rest.indexOf(",");
                            int pairCount = Integer.parseInt(rest.substring(0, index));
                            rest = rest.substring(index + 1);
                            pairCount = Math.max(0, Math.min(pairCount, rest.length()));
                            String[] dictValues = new String[pairCount];
                            String[] dictKeys = new String[pairCount];
                            for (int k = 0; k < pairCount; k++) {
                                index = rest.indexOf("=");
                                int colon = rest.indexOf(":");
                                int comma = rest.indexOf(",");
                                dictValues[k] = "";
                                dictKeys[k] = "";
                                if (index < 0 || colon < index) {
                                    continue;
                                }
                                String key = rest.substring(0, index);
                                dictValues[k] = rest.substring(index + 1, colon);
                                dictKeys[k] = key;
                                rest = rest.substring(comma + 1);
                            }
                            //必要的话单独保存到数组里面
                            if (dictId.equals("11133")) {
                                TradeLogin1.values11133 = dictValues;
                                TradeLogin1.keys11133 = dictKeys;
                            } else {
                                if (dictId.equals("11105")) {
                                    TradeLogin1.values11105 = dictValues;
                                    TradeLogin1.keys11105 = dictKeys;
                                } else {
                                    if (dictId.equals("11147")) {
                                        TradeLogin1.values11147 = dictValues;
                                        TradeLogin1.keys11147 = dictKeys;
                                    } else {
                                        if (dictId.equals("11135")) {
                                            TradeLogin1.values11135 = dictValues;
                                            TradeLogin1.keys11135 = dictKeys;
                                        } else {
                                            if (dictId.equals("11141")) {
                                                TradeLogin1.values11141 = dictValues;
                                                TradeLogin1.keys11141 = dictKeys;
                                            } else {
                                                if (dictId.equals("11143")) {
                                                    TradeLogin1.values11143 = dictValues;
                                                    TradeLogin1.keys11143 = dictKeys;
                                                } else {
                                                    if (dictId.equals("11149")) {
                                                        TradeLogin1.values11149 = dictValues;
                                                        TradeLogin1.keys11149 = dictKeys;
                                                    } else {
                                                        if (dictId.equals("11151")) {
                                                            TradeLogin1.values11151 = dictValues;
                                                            TradeLogin1.keys11151 = dictKeys;
                                                        } else {
                                                            if (dictId.equals("11165")) {
                                                                TradeLogin1.values11165 = dictValues;
                                                                TradeLogin1.keys11165 = dictKeys;
                                                            } else {
                                                                if (dictId.equals("11125")) {
                                                                    TradeLogin1.values11125 = dictValues;
                                                                    TradeLogin1.keys11125 = dictKeys;
                                                                } else {
                                                                    if (dictId.equals("11927")) {
                                                                        TradeLogin1.values11927 = dictValues;
                                                                        TradeLogin1.keys11927 = dictKeys;
                                                                    } else {
                                                                        if (dictId.equals("11917")) {
                                                                            TradeLogin1.values11917 = dictValues;
                                                                            TradeLogin1.keys11917 = dictKeys;
                                                                        } else {
                                                                            if (dictId.equals("11909")) {
                                                                                TradeLogin1.values11909 = dictValues;
                                                                                TradeLogin1.keys11909 = dictKeys;
                                                                            } else {
                                                                                if (dictId.equals("11913")) {
                                                                                    TradeLogin1.values11913 = dictValues;
                                                                                    TradeLogin1.keys11913 = dictKeys;
                                                                                } else {
                                                                                    if (dictId.equals("11907")) {
                                                                                        TradeLogin1.values11907 = dictValues;
                                                                                        TradeLogin1.keys11907 = dictKeys;
                                                                                    } else {
                                                                                        if (dictId.equals("11137")) {
                                                                                            TradeLogin1.values11137 = dictValues;
                                                                                            TradeLogin1.keys11137 = dictKeys;
                                                                                        } else {
                                                                                            if (dictId.equals("12075")) {
                                                                                                TradeLogin1.values12075 = dictValues;
                                                                                                TradeLogin1.keys12075 = dictKeys;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            TradeDataCleaner.dictIds[t] = dictId;
                            TradeDataCleaner.dictValues[t] = dictValues;
                            TradeDataCleaner.dictKeys[t] = dictKeys;
                        }
                        this.loginStore.save(30);
                        this.loginStore.close();
                        this.loginStore.save(31);
                        this.loginStore.close();
                        this.loginStore.save(32);
                        this.loginStore.close();
                        int[] dimensions = new int[]{accountCount, 2};
                        String[][] accounts = (String[][])Array.newInstance(String.class, dimensions);
                        for (int i = 0; i < accountCount; i += 1) {
                            accounts[i][0] = request.get(i + 1, "1021");
                            accounts[i][1] = request.get(i + 1, "1019");
                        }
                        TradeSession.accounts = accounts;
                        this.saveLoginRecord();
                        TradeDataCleaner.entrustName = this.entrustNameInput.getText().toString();
                        this.loginStore.save(34);
                        this.loginStore.close();
                        TradeSession.loggedIn = true;
                        AppState.menuIndex = 0;
                        startWindow(TradeMenuNew.class);
                        finish();
                        closeWindow(30021);
                        closeWindow(TRANS_NET);
                        closeWindow(TRANS_DIC);
                        closeWindow(30023);
                        if (lastWindowsManager != null) {
                            lastWindowsManager.finish();
                        } 
                        TradeManager.getInstance().register(this);
                    }
                } else if (networkResponse.getTag() == 3) {
                    if (request.isOk()) {
                        int rowCount = request.getRowCount();
                        for (int row = 0; row < rowCount; row++) {
                            String entry = request.get(row, "1326");
                            int index = entry.indexOf(",");
                            String dictId = entry.substring(0, index);
                            entry = entry.substring(index + 1);
                            index = entry.indexOf(",");
                            int pairCount = Integer.parseInt(entry.substring(0, index));
                            entry = entry.substring(index + 1);
                            pairCount = Math.max(0, Math.min(pairCount, entry.length()));
                            String[] dictValues = new String[pairCount];
                            String[] dictKeys = new String[pairCount];
                            for (int k = 0; k < pairCount; k++) {
                                index = entry.indexOf("=");
                                int colon = entry.indexOf(":");
                                int comma = entry.indexOf(",");
                                dictValues[k] = "";
                                dictKeys[k] = "";
                                if (index < 0 || colon < index) {
                                    continue;
                                }
                                String key = entry.substring(0, index);
                                dictValues[k] = entry.substring(index + 1, colon);
                                dictKeys[k] = key;
                                entry = entry.substring(comma + 1);
                            }
                            if (dictId.equals("11133")) {
                                dict11133Values = dictValues;
                                dict11133Keys = dictKeys;
                            } else {
                                if (dictId.equals("11105")) {
                                    dict11105Values = dictValues;
                                    dict11105Keys = dictKeys;
                                } else {
                                    if (dictId.equals("11147")) {
                                        dict11147Values = dictValues;
                                        dict11147Keys = dictKeys;
                                    } else {
                                        if (dictId.equals("11135")) {
                                            dict11135Values = dictValues;
                                            dict11135Keys = dictKeys;
                                        } else {
                                            if (dictId.equals("11141")) {
                                                dict11141Values = dictValues;
                                                dict11141Keys = dictKeys;
                                            } else {
                                                if (dictId.equals("11143")) {
                                                    dict11143Values = dictValues;
                                                    dict11143Keys = dictKeys;
                                                } else {
                                                    if (dictId.equals("11149")) {
                                                        dict11149Values = dictValues;
                                                        dict11149Keys = dictKeys;
                                                    } else {
                                                        if (dictId.equals("11151")) {
                                                            dict11151Values = dictValues;
                                                            dict11151Keys = dictKeys;
                                                        } else {
                                                            if (dictId.equals("11165")) {
                                                                dict11165Values = dictValues;
                                                                dict11165Keys = dictKeys;
                                                            } else {
                                                                if (dictId.equals("11125")) {
                                                                    dict11125Values = dictValues;
                                                                    dict11125Keys = dictKeys;
                                                                } else {
                                                                    if (dictId.equals("11927")) {
                                                                        dict11927Values = dictValues;
                                                                        dict11927Keys = dictKeys;
                                                                    } else {
                                                                        if (dictId.equals("11917")) {
                                                                            dict11917Values = dictValues;
                                                                            dict11917Keys = dictKeys;
                                                                        } else {
                                                                            if (dictId.equals("11909")) {
                                                                                dict11909Values = dictValues;
                                                                                dict11909Keys = dictKeys;
                                                                            } else {
                                                                                if (dictId.equals("11913")) {
                                                                                    dict11913Values = dictValues;
                                                                                    dict11913Keys = dictKeys;
                                                                                } else {
                                                                                    if (dictId.equals("11907")) {
                                                                                        dict11907Values = dictValues;
                                                                                        dict11907Keys = dictKeys;
                                                                                    } else {
                                                                                        if (dictId.equals("11137")) {
                                                                                            dict11137Values = dictValues;
                                                                                            dict11137Keys = dictKeys;
                                                                                        } else {
                                                                                            if (dictId.equals("12075")) {
                                                                                                dict12075Values = dictValues;
                                                                                                dict12075Keys = dictKeys;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        
                        this.pendingAccountList = true;    
                    } else {
                        this.pendingAccountList = true;
                        return;
                    }
                } else if (networkResponse.getTag() == 1) {
                    if (request.isOk()) {
                        int count = request.getRowCount();
                        int[] dimensions = new int[]{count, 2};
                        String[][] accounts = (String[][])Array.newInstance(String.class, dimensions);
                        for (int i = 0; i < count; i++) {
                            accounts[i][0] = request.get(i, "1021");
                            accounts[i][1] = request.get(i, "1019");
                        }
                        TradeSession.accounts = accounts;
                        this.saveLoginRecord();
                        TradeDataCleaner.entrustName = this.entrustNameInput.getText().toString();
                        this.loginStore.save(34);
                        this.loginStore.close();
                        TradeSession.loggedIn = true;
                        AppState.menuIndex = 0;
                        startWindow(TradeMenuNew.class);
                        finish();
                        closeWindow(30021);
                        closeWindow(TRANS_NET);
                        closeWindow(TRANS_DIC);
                        closeWindow(30023);
                        if (lastWindowsManager != null) {
                            lastWindowsManager.finish();
                        }
                        TradeManager.getInstance().register(this);
                    } else {
                        Toast toast=Toast.makeText(this, request.getMessage(), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        return;
                    }
                } else if (networkResponse.getTag() == 4) {
                    if (request.isOk()) {
                        int count = request.getRowCount();
                        this.typeCodes = new String[count];
                        this.typeNames = new String[count];
                        for (int i = 0; i < count; i++) {
                            this.typeCodes[i] = request.get(i, "1021");
                            this.typeNames[i] = getAccountTypeName(this.typeCodes[i]);
                        }
                        ArrayAdapter<String> bAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.typeNames);
                        bAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        this.accountTypeSpinner.setAdapter(bAdapter);
                    } else {
                        Toast toast=Toast.makeText(this, request.getMessage(), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        this.typeCodes = new String[typeCodesDefault.length];
                        this.typeNames = new String[typeNamesDefault.length];
                        showDefaultAccountTypes();
                        return;
                    }
                }
                this.requestInFlight = false;
			} else {
                if (networkResponse.getTag() == 0) {
                    Toast toast = Toast.makeText(this, "　　连接失败，请重试!", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    TradeSession.setLoginRequest(null);
                }
            }
        }
    }

	@Override
	public void onProgressUpdate(int progress) {

	}

    public String getAccountTypeName(String typeStr) {
        for (int i = 0; i < this.typeTable.length; i++) {
            if (this.typeTable[i][0].equals(typeStr) || this.typeTable[i][1].equals(typeStr)) {
                return this.typeTable[i][1];
            }
        }
        return "无";
    }

    public void showLoginError(int type) {
		if (type == 0) {
			Toast toast = Toast.makeText(this, "　　账号密码都必须填写。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else if (type == 3) {
			Toast toast = Toast.makeText(this, "　　未读取到服务器IP。", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			Toast toast = Toast.makeText(this, "　　正在登录，请稍候……", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return super.onKeyDown(keyCode, keyEvent);
    }
    public void showNetworkStatus(int type) {
        if(type == 0){
			Toast toast = Toast.makeText(this, "未从服务器上取到数据请重试！",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
		if (type == 1){
			Toast toast = Toast.makeText(this, "  网络连接超时请重试......",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * 登录记录从新排列
	 */
	public void promoteLoginRecord(String keyWord,String type){
		TradeDataCleaner  storeData= new TradeDataCleaner(this);
		storeData.close();
		String[][] tradeDataTemp=new String[TradeDataCleaner.accountRecords.length][3];
		for(int i=0; i<tradeDataTemp.length; i++){
			if(keyWord.equals(TradeDataCleaner.accountRecords[i][0])&&type.equals(TradeDataCleaner.accountRecords[i][2])){
				tradeDataTemp[0]=TradeDataCleaner.accountRecords[i];
			}
		}
		int back=1;
		for(int i=0; i<tradeDataTemp.length; i++){
			if(!(keyWord.equals(TradeDataCleaner.accountRecords[i][0])&&type.equals(TradeDataCleaner.accountRecords[i][2]))){
				tradeDataTemp[back]=TradeDataCleaner.accountRecords[i];
				back++;
			}
		}
		TradeDataCleaner.accountRecords=tradeDataTemp;
		storeData.save(39);
	    storeData.close();
	}
	     
}
