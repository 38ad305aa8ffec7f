package com.android.dazhihui.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.RefreshTimer;
import com.android.dazhihui.data.DataConfig;
import com.android.dazhihui.dzh.dzh;
import com.android.dazhihui.net.NetworkRequest;
import com.android.dazhihui.net.NetworkResponse;
import com.android.dazhihui.net.PacketReader;
import com.android.dazhihui.net.RequestPacket;
import com.android.dazhihui.util.AppUtils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Runs beside the screens so the refresh timer keeps ticking for the price warnings when no
 * screen is in front (RefreshHandler then calls refreshActive/refreshIdle in market hours).
 * refreshActive asks the quote server for the stocks that have a warning (2955); a quote that
 * meets a limit is told in the notification bar, once a day for each warning and limit. Touching
 * it starts the app on the stock's intraday chart (dzh with isNotification, code and name).
 */
public class WarningService extends Service {
	/** Set when a screen asked for the service to start. */
	public static boolean startRequested;
	private static final String CHANNEL = "warning";
	/** The limits told today, as "id:limit". */
	private final Set<String> told = new HashSet<String>();
	private int toldDay;

	@Override
	public void onCreate() {
		super.onCreate();
		RefreshTimer.getInstance().setWarningService(this);
	}

	@Override
	public void onDestroy() {
		RefreshTimer.getInstance().setWarningService(null);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * A tick while warnings are set: the quotes of their stocks are asked for. The tick comes too
	 * while the warnings were never loaded (a null list); then there is nothing to ask.
	 */
	public void refreshActive() {
		if (AppState.pendingList == null)
			return;
		Vector<String> codes = new Vector<String>();
		for (int i = 0; i < AppState.pendingList.size(); i++) {
			String code = ((DataConfig) AppState.pendingList.get(i)).getCode();
			if (!codes.contains(code))
				codes.add(code);
		}
		RequestPacket packet = new RequestPacket(2955);
		packet.writeShort(107);
		packet.writeShort(0);
		packet.writeCodes(codes);
		RefreshTimer.getInstance().getHolder().send(new NetworkRequest(packet, 0), false);
	}

	/** A tick while no warning is set: there is nothing to ask for. */
	public void refreshIdle() {
	}

	/** The answer to refreshActive, which the request loop hands on while no screen is in front. */
	public void onResponse(NetworkResponse response) {
		byte[] data = response.getData(2955);
		List warnings = AppState.pendingList;
		if (data == null || warnings == null)
			return;
		int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if (day != toldDay) {
			told.clear();
			toldDay = day;
		}
		PacketReader reader = new PacketReader(data);
		reader.readShort();
		reader.readShort();
		reader.readShort();
		int count = reader.readShort();
		for (int i = 0; i < count; i++) {
			reader.readString();
			String code = reader.readString();
			reader.readByte();
			reader.readByte();
			int prevClose = reader.readInt();
			reader.readInt();
			int price = reader.readInt();
			int high = reader.readInt();
			int low = reader.readInt();
			reader.readInt();
			for (int j = 0; j < warnings.size(); j++) {
				DataConfig config = (DataConfig) warnings.get(j);
				if (config.getCode().equals(code))
					check(config, price, prevClose, high, low);
			}
		}
	}

	/**
	 * The limits of the warning against the quote: A price at or above, B at or below, C rise, D
	 * fall, E amplitude (both in hundredths of a percent of the previous close).
	 */
	private void check(DataConfig config, int price, int prevClose, int high, int low) {
		if (price <= 0 || prevClose <= 0)
			return;
		int percent = (int) Math.round((price - prevClose) * 10000.0 / prevClose);
		int amplitude = (int) Math.round((high - low) * 10000.0 / prevClose);
		int[] limits = { config.getValueA(), config.getValueB(), config.getValueC(), config.getValueD(),
				config.getValueE() };
		boolean[] met = { price >= limits[0], price <= limits[1], percent >= limits[2], -percent >= limits[3],
				amplitude >= limits[4] };
		for (int i = 0; i < limits.length; i++) {
			if (limits[i] >= 0 && met[i] && told.add(config.getId() + ":" + i))
				tell(config, i, limits[i]);
		}
	}

	private void tell(DataConfig config, int limit, int value) {
		String[] names = getResources().getStringArray(R.array.message_warning_set);
		String text = names[limit] + AppUtils.formatValue(value, limit < 2 ? config.getDecimals() : 2)
				+ (limit < 2 ? "" : "%");
		Intent intent = new Intent(this, dzh.class);
		intent.putExtra("isNotification", true);
		intent.putExtra("code", config.getCode());
		intent.putExtra("name", config.getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pending = PendingIntent.getActivity(this, config.getId() * 8 + limit, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.gjyj),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(R.drawable.alert_dialog_icon).setContentTitle(config.getName() + "(" + config.getCode() + ")")
				.setContentText(text).setContentIntent(pending).setAutoCancel(true);
		manager.notify(config.getId() * 8 + limit, builder.build());
	}
}
