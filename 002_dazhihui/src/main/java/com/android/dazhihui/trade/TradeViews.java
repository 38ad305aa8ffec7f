package com.android.dazhihui.trade;

import android.app.Activity;
import android.text.InputType;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.trade.protocol.TradePacket;
import com.android.dazhihui.trade.protocol.TradeRequest;

/**
 * Builds the plain forms and lists of the trade screens that have no layout of their own: a
 * title line, then labelled inputs one under the other.
 */
final class TradeViews {
	static final int TEXT = InputType.TYPE_CLASS_TEXT;
	static final int NUMBER = InputType.TYPE_CLASS_NUMBER;
	static final int DECIMAL = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
	static final int PASSWORD = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

	private TradeViews() {
	}

	/** A scrolling form with the title as its first line; it becomes the screen's content. */
	static LinearLayout form(Activity screen, String title) {
		LinearLayout form = titled(screen, title);
		ScrollView scroll = new ScrollView(screen);
		scroll.addView(form);
		screen.setContentView(scroll);
		screen.setTitle(title);
		return form;
	}

	/** A list under the title line; it becomes the screen's content. */
	static ListView list(Activity screen, String title, String[] items) {
		LinearLayout page = titled(screen, title);
		ListView list = new ListView(screen);
		list.setAdapter(new ArrayAdapter<String>(screen, android.R.layout.simple_list_item_1, items));
		page.addView(list);
		screen.setContentView(page);
		screen.setTitle(title);
		return list;
	}

	/** A vertical layout whose first line is the title. */
	private static LinearLayout titled(Activity screen, String title) {
		LinearLayout page = new LinearLayout(screen);
		page.setOrientation(LinearLayout.VERTICAL);
		TextView titleView = new TextView(screen);
		titleView.setText(title);
		titleView.setTextSize(20);
		titleView.setGravity(Gravity.CENTER);
		page.addView(titleView);
		return page;
	}

	static TextView text(LinearLayout form, String label) {
		TextView view = new TextView(form.getContext());
		view.setText(label);
		form.addView(view);
		return view;
	}

	static EditText input(LinearLayout form, String label, int type) {
		text(form, label);
		EditText edit = new EditText(form.getContext());
		edit.setSingleLine(true);
		edit.setInputType(type);
		form.addView(edit);
		return edit;
	}

	static Spinner spinner(LinearLayout form, String label, String[] items) {
		text(form, label);
		Spinner spinner = new Spinner(form.getContext());
		setItems(spinner, items);
		form.addView(spinner);
		return spinner;
	}

	static void setItems(Spinner spinner, String[] items) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(spinner.getContext(), android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	static Button button(LinearLayout form, String label) {
		Button button = new Button(form.getContext());
		button.setText(label);
		form.addView(button);
		return button;
	}

	static void toast(Activity screen, String text) {
		Toast toast = Toast.makeText(screen, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/** Sends the request on the trade channel; its answer comes to the screen's onResponse with the tag. */
	static void send(WindowsManager screen, TradeRequest request, int tag) {
		screen.sendRequest(new NetworkRequest(new TradePacket[] { new TradePacket(request.encode()) }, 21000, screen.screenId), tag);
	}

	/**
	 * The answer to a trade request, or null once the failure (no answer, or the server's message)
	 * is shown; null too for the heartbeat's answer (-1369), which is not the screen's.
	 */
	static TradeRequest answer(Activity screen, NetworkResponse response) {
		if (response.getRequestId() == -1369)
			return null;
		TradePacket[] packets = response.getTradePackets();
		if (packets == null) {
			toast(screen, "　　连接失败，请重试!");
			return null;
		}
		TradeRequest answer = TradeRequest.parse(packets[0].getData());
		if (!answer.isSuccess()) {
			toast(screen, answer.getMessage());
			return null;
		}
		return answer;
	}

	/** The shareholder accounts of the login as "type name account". */
	static String[] accountLabels() {
		String[][] accounts = com.android.dazhihui.trade.protocol.TradeSession.accounts;
		if (accounts == null)
			return new String[0];
		String[] labels = new String[accounts.length];
		for (int i = 0; i < labels.length; i++)
			labels[i] = com.android.dazhihui.trade.protocol.TradeSession.format1021(accounts[i][0]) + " " + accounts[i][1];
		return labels;
	}
}
