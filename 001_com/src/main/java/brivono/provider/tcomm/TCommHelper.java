/*
 * Offers a static way to send raw bytes through the shared token's native transmit.
 */
package brivono.provider.tcomm;

import android.content.Context;

import brivono.provider.sdk.io.AKeyException;

public class TCommHelper {
	
	public static byte[] transmit(Context context, byte[] data) throws AKeyException {
		return TCommToken.getInstance(context).transmit(data);
	}

}
