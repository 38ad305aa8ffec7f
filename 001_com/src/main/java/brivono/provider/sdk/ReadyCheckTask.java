/*
 * Confirms a token can proceed: execute opens and prepares the token and returns true when byte 2
 * of status block 7 is positive, otherwise throws AKeyException -522163837, so it never returns
 * false.
 */
package brivono.provider.sdk;

import android.content.Context;

import brivono.provider.sdk.callback.ResultHandler;
import brivono.provider.sdk.io.AKeyException;

public class ReadyCheckTask extends AKeyTask
{
	public ReadyCheckTask(Context context, AKeyImpl impl, ResultHandler<Boolean> callback)
	{
		super(context, impl, callback);
	}

	public Boolean execute()
			throws InterruptedException, AKeyException
	{
		getToken().init(getComm(), 0, (SdkConfig.isVerbose() ? 512 : 256));
		getToken().prepare(0);
		if ((getToken().readParam(0, 7)[2] <= 0))
		{
			throw new AKeyException(-522163837);
		}
		return Boolean.valueOf(true);
	}

	@Override
	public Object doWork()
			throws InterruptedException, AKeyException
	{
		return this.execute();
	}
}
