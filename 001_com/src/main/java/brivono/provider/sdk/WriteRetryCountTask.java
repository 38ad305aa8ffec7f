/*
 * Writes a count to token parameter 4 as one byte and returns true; errors are thrown rather than
 * returned as false. Values outside -128..127 wrap, e.g. 300 is stored as 44.
 */
package brivono.provider.sdk;

import android.content.Context;

import brivono.provider.sdk.callback.ResultHandler;
import brivono.provider.sdk.io.AKeyException;

public class WriteRetryCountTask extends AKeyTask
{
	private int retryCount;

	public WriteRetryCountTask(Context context, TokenDevice token, int retryCount, ResultHandler<Boolean> callback)
	{
		super(context, token, callback);
		this.retryCount = retryCount;
	}

	protected Boolean execute() throws AKeyException
	{
		getToken().init(getComm(), 0,(SdkConfig.isVerbose() ? 512 : 256));
		getToken().writeParam(0, 4, new byte[] { (byte)this.retryCount });
		return Boolean.valueOf(true);
	}

	@Override
	protected Object doWork() throws AKeyException
	{
		return this.execute();
	}
}
