package com.android.dazhihui.view;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.data.DataConfig;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.widget.TitleView;

import java.util.Vector;

/**
 * 预警设置画面。
 * The price warning of one stock (extras "name" and "code"): screenId 8001 sets a new one, 8002
 * edits AppState.currentConfig. The five limits (price at or above, price at or below, rise, fall,
 * amplitude) and the messages option go to AppState.pendingItems, which WarningService checks.
 * The stock's quote (2955) gives its price decimals.
 */
public class AddWarningScreen extends WindowsManager implements View.OnClickListener {
	private static final int[] INPUT_IDS = { R.id.add_warn_input0, R.id.add_warn_input1, R.id.add_warn_input2,
			R.id.add_warn_input3, R.id.add_warn_input4 };
	private static final int[] LABEL_IDS = { R.id.add_warn_label0, R.id.add_warn_label1, R.id.add_warn_label2,
			R.id.add_warn_label3, R.id.add_warn_label4 };
	/** A and B (prices), then C, D and E (percents). */
	EditText[] priceInputs = new EditText[INPUT_IDS.length];
	String stockCode;
	/** The kind of the stock its quote gives (1: an index). */
	int stockType;
	private String stockName;
	private int decimals = 2;
	private View flagView;
	private TextView priceText;

	@Override
	public void setupViews() {
		setContentView(R.layout.add_warning_layout);
		setParentView(findViewById(R.id.add_warn_layout));
		Bundle extras = getIntent().getExtras();
		screenId = extras.getInt("screenId");
		stockName = extras.getString("name");
		stockCode = extras.getString("code");
		((TitleView) findViewById(R.id.add_warn_upbar)).setTitle(stockName + "(" + stockCode + ")");
		priceText = (TextView) findViewById(R.id.add_warn_price);
		String[] names = getResources().getStringArray(R.array.message_warning_set);
		for (int i = 0; i < priceInputs.length; i++) {
			((TextView) findViewById(LABEL_IDS[i])).setText(names[i] + (i < 2 ? "（元）" : "（%）"));
			priceInputs[i] = (EditText) findViewById(INPUT_IDS[i]);
			priceInputs[i].addTextChangedListener(new DecimalTextWatcher(this, i < 2 ? 1 : 2, i));
		}
		flagView = findViewById(R.id.add_warn_flag);
		((TextView) flagView).setText(names[5]);
		flagView.setOnClickListener(new AddWarningToggleListener(this));
		findViewById(R.id.add_warn_save).setOnClickListener(this);

		DataConfig config = AppState.currentConfig;
		if (screenId == 8002 && config != null) {
			decimals = config.getDecimals();
			int[] values = { config.getValueA(), config.getValueB(), config.getValueC(), config.getValueD(),
					config.getValueE() };
			for (int i = 0; i < values.length; i++) {
				if (values[i] >= 0)
					priceInputs[i].setText(AppUtils.formatValue(values[i], i < 2 ? decimals : 2));
			}
			flagView.setSelected(config.getFlag() == 1);
		}

		Vector<String> codes = new Vector<String>();
		codes.add(stockCode);
		RequestPacket packet = new RequestPacket(2955);
		packet.writeShort(107);
		packet.writeShort(0);
		packet.writeCodes(codes);
		sendRequest(new NetworkRequest(packet, screenId), true);
	}

	/** The stock's quote: its decimals and kind, and the price shown above the limits. */
	@Override
	public void onResponse(NetworkResponse response) {
		byte[] data = response.getData(2955);
		if (data == null)
			return;
		PacketReader reader = new PacketReader(data);
		reader.readShort();
		reader.readShort();
		reader.readShort();
		if (reader.readShort() < 1)
			return;
		reader.readString();
		reader.readString();
		decimals = reader.readByte();
		stockType = reader.readByte();
		int prevClose = reader.readInt();
		reader.readInt();
		int price = reader.readInt();
		String percent = prevClose == 0 ? "--"
				: AppUtils.formatValue((int) Math.round((price - prevClose) * 10000.0 / prevClose), 2) + "%";
		priceText.setText("最新价 " + AppUtils.formatValue(price, decimals) + "    涨跌幅 " + percent);
	}

	/** Save: the limits typed in (an empty box sets none) replace the warning of the stock. */
	public void onClick(View v) {
		int[] values = new int[priceInputs.length];
		boolean any = flagView.isSelected();
		try {
			for (int i = 0; i < values.length; i++) {
				String text = priceInputs[i].getText().toString().trim();
				if (text.length() == 0) {
					values[i] = -1;
				} else {
					values[i] = (int) Math.round(Double.parseDouble(text) * Math.pow(10, i < 2 ? decimals : 2));
					any = true;
				}
			}
		} catch (NumberFormatException e) {
			Toast.makeText(this, "请输入正确的数值", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!any) {
			Toast.makeText(this, "请至少设置一项预警条件", Toast.LENGTH_SHORT).show();
			return;
		}
		int id;
		if (screenId == 8002 && AppState.currentConfig != null) {
			id = AppState.currentConfig.getId();
			AppState.pendingItems.remove(AppState.currentConfig);
		} else {
			id = ++AppState.warningId;
			RmsAdapter rms = new RmsAdapter(this);
			rms.put("WARNING_ID", AppState.warningId);
			rms.close();
		}
		int flag = flagView.isSelected() ? 1 : 0;
		AppState.pendingItems.add(new DataConfig(id, stockName, stockCode, decimals, values[0], values[1], values[2],
				values[3], values[4], flag));
		AppState.pendingUpdates++;
		AppState.warnCodes.remove(stockCode);
		if (flag == 1)
			AppState.warnCodes.add(stockCode);
		AppState.dataCache.reloadCache();
		finish();
	}
}
