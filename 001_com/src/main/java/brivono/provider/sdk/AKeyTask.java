package brivono.provider.sdk;

import android.content.Context;
import android.os.Handler;

import brivono.akey.prirarix.PinWaitHelper;
import brivono.provider.sdk.callback.ResultHandler;
import brivono.provider.sdk.io.AKeyException;
import brivono.provider.sdk.io.IComm;
import brivono.provider.sdk.io.IToken;

/**
 * One device operation run on its own thread by start(). The callback hears, on the main looper,
 * code 0 when the work starts, any progress codes, then the result or the error, and code 0x300
 * when the task is over. While it runs the device reports itself busy, and cancelling the device
 * cancels this task.
 */
public abstract class AKeyTask<T> {

	protected static final String TAG = AKeyTask.class.getSimpleName();

	/**
	 * The PIN prompt host that RetryPinTask opened last; the ringing broadcast pauses it.
	 */
	protected static TaskHost stateHandler;

	protected Context context;
	protected Handler handler;
	protected TokenDevice device;
	protected ResultHandler<T> callback;
	protected int slot;

	public AKeyTask(Context context, TokenDevice device, ResultHandler<T> callback) {
		this(context, device, callback, 0);
	}

	public AKeyTask(Context context, TokenDevice device, ResultHandler<T> callback, int slot) {
		this.context = context;
		this.device = device;
		this.callback = callback;
		this.slot = slot;
		this.handler = new Handler(context.getMainLooper());
	}

	/**
	 * The work itself, run on the task thread. The returned object goes to handleResult.
	 */
	protected abstract Object doWork() throws Exception;

	public IToken getToken() {
		return device.getToken();
	}

	public IComm getComm() {
		return device.getComm();
	}

	public void start() {
		AKeyImpl.runningTask = this;
		new Thread(TAG) {
			@Override
			public void run() {
				onProgress(ResultHandler.CODE_ZERO);
				try {
					final Object result = doWork();
					handler.post(new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							callback.handleResult((T) result);
						}
					});
				} catch (AKeyException e) {
					postError(e);
				} catch (InterruptedException e) {
					// cancel() interrupts the token call.
					postError(new AKeyException(AKeyException.ERROR_BUTTON_CANCEL));
				} catch (Exception e) {
					e.printStackTrace();
					postError(new AKeyException(AKeyException.ERROR_GENERIC));
				} finally {
					if (AKeyImpl.runningTask == AKeyTask.this) {
						AKeyImpl.runningTask = null;
					}
					onProgress(ResultHandler.CODE_0300);
				}
			}
		}.start();
	}

	private void postError(final AKeyException e) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.handleError(e);
			}
		});
	}

	/**
	 * Hands a state code to the callback's handleCode on the main looper.
	 */
	protected void onProgress(final int code) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.handleCode(code);
			}
		});
	}

	/**
	 * Blocks until the key on the token is pressed.
	 */
	protected void waitForKeyPress() throws InterruptedException, AKeyException {
		PinWaitHelper.waitForKeyPress(getToken());
	}

	protected void awaitKeyPress() throws InterruptedException, AKeyException {
		waitForKeyPress();
	}

	/**
	 * Cancels the token command in progress; the task then ends with a cancel error.
	 */
	public void cancel() {
		try {
			getToken().cancel();
		} catch (AKeyException e) {
			e.printStackTrace();
		}
		getComm().cancel();
	}
}
