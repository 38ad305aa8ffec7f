package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.widget.TitleView;

import java.util.Arrays;

/**
 * 栏目设置: the columns of a quote list, the intent's hot-key set ("hotkey" titles, "ishotkeycheck"
 * flags, "hotkeyid" column numbers; "type" 0 the capital-flow list, 1 the market lists, 2 the own
 * stocks) to check and put in order. The save button makes the set the list's (AppState) and
 * stores it under the keys InitScreen reads.
 */
public class HotKeySettingScreen extends WindowsManager implements View.OnClickListener {
	/** The toggle button's two texts. */
	String selectAllLabel;
	String invertLabel;
	MultiChoiceAdapter adapter;
	/** The row last tapped or moved. */
	int selectedIndex = -1;
	private int type;
	private String[] titles;
	private boolean[] checks;
	private byte[] ids;

	@Override
	public void initScreen() {
		Bundle extras = getIntent().getExtras();
		type = extras.getInt("type");
		titles = extras.getStringArray("hotkey").clone();
		checks = extras.getBooleanArray("ishotkeycheck").clone();
		ids = extras.getByteArray("hotkeyid").clone();
		selectAllLabel = getString(R.string.select_all);
		invertLabel = getString(R.string.select_invert);
		setContentView(R.layout.hotkey_setting_layout);
		TitleView titleView = (TitleView) findViewById(R.id.hotkey_upbar);
		titleView.setTitle(getString(R.string.hotkey_setting));
		ListView listView = (ListView) findViewById(R.id.hotkey_list);
		adapter = new MultiChoiceAdapter(this, titles, checks, ids);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new HotKeySettingItemClickListener(this));
		listView.setOnItemSelectedListener(new HotKeySettingItemSelectedListener(this));
		Button toggle = (Button) findViewById(R.id.hotkey_toggle);
		toggle.setText(selectAllLabel);
		toggle.setOnClickListener(new HotKeyToggleClickListener(this, toggle));
		findViewById(R.id.hotkey_save).setOnClickListener(this);
	}

	/** The save button: the set becomes the list's, is stored, and the screen closes. */
	public void onClick(View view) {
		String suffix = type == 0 ? "" : "_" + (type + 1);
		if (type == 0) {
			AppState.hotkeyTitles = titles;
			AppState.hotkeyChecks = checks;
			AppState.hotkeyIds = ids;
		} else if (type == 1) {
			AppState.hotkeyTitles2 = titles;
			AppState.hotkeyChecks2 = checks;
			AppState.hotkeyIds2 = ids;
		} else {
			AppState.hotkeyTitles3 = titles;
			AppState.hotkeyChecks3 = checks;
			AppState.hotkeyIds3 = ids;
		}
		// the titles in packet form (RmsAdapter.getStringArray), without the packet's head
		RequestPacket packet = new RequestPacket(0);
		packet.writeStringList(Arrays.asList(titles));
		byte[] bytes = packet.encode();
		byte[] flags = new byte[checks.length];
		for (int i = 0; i < checks.length; i++)
			flags[i] = (byte) (checks[i] ? 1 : 0);
		RmsAdapter rms = new RmsAdapter(this);
		rms.put("HOTKEY_TITLE" + suffix, Arrays.copyOfRange(bytes, 6, bytes.length));
		rms.close();
		rms.put("HOTKEY_CHECK" + suffix, flags);
		rms.close();
		rms.put("HOTKEY_ID" + suffix, ids);
		rms.close();
		finish();
	}
}
