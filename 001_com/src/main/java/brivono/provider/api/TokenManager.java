package brivono.provider.api;

import android.content.Context;

import brivono.provider.config.AppConfig2;

/**
 * Started by NativeLoader once the native library is loaded: loads the SDK configuration from the
 * manifest meta-data.
 */
public class TokenManager {

	private static TokenManager instance;
	private Context context;

	private TokenManager(Context context) {
		this.context = context;
	}

	public static synchronized TokenManager getInstance(Context context) {
		if (instance == null) {
			instance = new TokenManager(context);
		}
		return instance;
	}

	public void init() {
		AppConfig2.initialize(context);
	}
}
