/*
 * Lets the user choose a network connection type and an optional proxy. The bundle gives "type"
 * and "gprs"; with type 0, or no bundle, the connection type comes from NetConfig and the hint
 * reports a failed connection by name. When NetConfig.connectionType is 1, a saved proxy host and
 * port are read through RmsAdapter; the proxy fields are filled and shown only if both are
 * present. The radio group, proxy checkbox and confirm button hand the rest to their listeners.
 */
package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetConfig;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.rms.RmsAdapter;

public class NetSelectScreen extends WindowsManager{
	
	/**
	 * 1-based connection type; 1 selects the first radio button and the first name in net_types.
	 */
	int gprsType;
	int type;
	String proxyHost = "";
	int proxyPort = 0;
	
	boolean proxyEnabled;
	RmsAdapter rmsAdapter;
	 private RadioGroup netTypeGroup;
	 private TextView hintText;
	 EditText proxyHostEdit,proxyPortEdit;
	 CheckBox proxyCheck;
	 private Button confirmBtn;
	 private String[] connectionNames = null;

	@Override
	public void onCreate() {
		rmsAdapter = new RmsAdapter(this);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			type = bundle.getInt("type");
			gprsType = bundle.getInt("gprs");
		}
		// type 0 means the screen opened after a failed connection, so the type in use is taken
		// from NetConfig.
		if(type == 0){
			gprsType = NetConfig.connectionType;
		}
		setContentView(R.layout.login);
		connectionNames = getResources().getStringArray(R.array.net_types);
		confirmBtn = (Button) findViewById(R.id.Button01);
		netTypeGroup = (RadioGroup) findViewById(R.id.RadioGroup01);
		proxyCheck = (CheckBox) findViewById(R.id.login_CheckBox);		
		proxyHostEdit = (EditText)findViewById(R.id.login_editText1);			
		proxyPortEdit = (EditText)findViewById(R.id.login_editText2);			
		hintText = (TextView)findViewById(R.id.TextView01);
		
		netTypeGroup.setOnCheckedChangeListener(new NetSelectRadioListener(this));
		if(NetConfig.connectionType != 0){
			// Assumes the radio button ids follow one another from RadioButton01; gprsType 2
			// checks RadioButton01 + 1. gprsType must be at least 1 here.
			netTypeGroup.check((Integer.parseInt(R.id.RadioButton01+(gprsType-1)+"")));
		}else{
			netTypeGroup.check(R.id.RadioButton01);
		}
		if(gprsType > 0 && type == 0){
			// Example: gprsType 2 shows connectionNames[1].
			hintText.setText("连接失败，连接方式:"+connectionNames[gprsType - 1]);
		}else{
			hintText.setText("请选择一种连接方式");
		}
		// The saved proxy is read only for connection type 1.
		if(NetConfig.connectionType == 1){
			proxyHost = rmsAdapter.readString("WIFI_PROXY");	
			rmsAdapter.close();
			proxyPort = rmsAdapter.readInt("WIFI_PORT");
			rmsAdapter.close();						
		}
		// A port above zero and a non-empty host are both needed; otherwise the proxy stays off.
		if(proxyPort > 0 && proxyHost != null && proxyHost.length() > 0){
			proxyEnabled = true;
			proxyCheck.setChecked(true);
			proxyHostEdit.setText(proxyHost);
			proxyPortEdit.setText(proxyPort+"");
		}
		
		if(proxyEnabled){
			proxyHostEdit.setVisibility(View.VISIBLE);
			proxyPortEdit.setVisibility(View.VISIBLE);
		}else{
			proxyHostEdit.setVisibility(View.GONE);
			proxyPortEdit.setVisibility(View.GONE);
		}
		proxyCheck.setOnClickListener(new ProxyToggleListener(this));
		confirmBtn.setOnClickListener(new NetSelectConfirmListener(this));
	}
	
	@Override
	public void onScreenStart() {
		
	}

	@Override
	public void onScreenPause() {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	if(AppState.screenStack.size() <= 1){
            		startScreen(MainScreen.class);
            	}
				AppState.screenStack.removeElement(this);
				finish();
    			break;
        }
		// Returns false for every key, so no key event is reported as handled.
		return false;
	}
	
	@Override
	public void onEvent(int what) {
		
	}

	@Override
	public void onError(Exception e) {
		
	}

	@Override
	public void onResponse(NetworkResponse response) {
		
	}
	@Override
	public void createMenu(Menu menu) {
		
	}

}
