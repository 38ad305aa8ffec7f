/*
 * PIN prompt host that RetryPinTask starts with a retry range and pauses.
 */
package brivono.provider.sdk;

import android.content.Context;

public  interface TaskHost
{
	void setCallback(ResultListener callback);

	void startTask(Context context,int maxRetries,int retriesLeft);

	void pauseTask();
}
