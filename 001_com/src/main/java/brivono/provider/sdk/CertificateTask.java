/*
 * Reads the certificates held by the token as an asynchronous task: doWork delegates to execute,
 * which initialises the token over the device channel and returns certificate entry 0x8 cast to an
 * X509Certificate array.
 */
package brivono.provider.sdk;

import android.content.Context;

import java.security.cert.X509Certificate;

import brivono.provider.sdk.callback.ResultHandler;
import brivono.provider.sdk.io.AKeyException;

public class CertificateTask extends AKeyTask<X509Certificate[]>
{
	public CertificateTask(Context context, TokenDevice token, ResultHandler<X509Certificate[]> callback)
	{
		super(context, token, callback);
	}

	protected X509Certificate[] execute()
			throws InterruptedException, AKeyException
	{
		getToken().init(getComm(), 0, (SdkConfig.isVerbose() ? 512 : 256));
		return (X509Certificate[])getToken().getCert(0x8);
	}

	@Override
	protected Object doWork()
			throws InterruptedException, AKeyException
	{
		return this.execute();
	}
}
