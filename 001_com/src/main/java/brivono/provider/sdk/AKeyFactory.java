package brivono.provider.sdk;

import android.content.Context;

import brivono.provider.sdk.io.CommType;
import brivono.provider.sdk.io.IoControler;

/**
 * Hands out the one TokenDevice of the process. The channel types are fixed by the first call,
 * as IoControler keeps the first CommType it is given.
 */
public class AKeyFactory {

	private static TokenDevice device;

	/**
	 * Same as createWithType with the audio-jack channel only.
	 */
	public static TokenDevice create(Context context) {
		return createWithType(context, new CommType(CommType.FLAG_ONE, CommType.TYPE_TWO));
	}

	public static synchronized TokenDevice createWithType(Context context, CommType commType) {
		if (device == null) {
			device = new AKeyImpl(context, IoControler.getInstance(context, commType));
		}
		return device;
	}
}
