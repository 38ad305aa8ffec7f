/*
 * Runs an OTP session on the task thread. execute initialises the token link and opens the shared
 * device, then processCommands polls the token status and performs the step it asks for:
 * activation, PIN setting, PIN verification, response code or unlock. Progress goes out through
 * callback.handleCode, and awaitTokenReady blocks until the callback supplies the next input.
 * Listed token error codes become callback codes; any other error ends the task with an
 * AKeyException.
 */
package brivono.akey.prirarix.otp;

import android.content.Context;

import brivono.provider.sdk.AKeyTask;
import brivono.provider.sdk.TokenDevice;
import brivono.provider.sdk.io.AKeyException;

/**
 * @ClassName: OtpWorkerTask
 */
public class OtpWorkerTask extends AKeyTask {
	private OtpCallback<Void> callback;
	private PrirarixOtpDevice device;
	/**
	 * Checked only at the top of each loop round, so cancel stops the loop once the current step
	 * returns.
	 */
	private boolean running = true;

	public OtpWorkerTask(Context context,
			TokenDevice tokenDevice, OtpCallback<Void> sessionCallback) {
		super(context, tokenDevice, sessionCallback);
		this.callback = sessionCallback;
		 device = PrirarixOtpDevice.getInstance(context);
	}

	// Drives the token through the steps its status asks for until cancelled.
	private Void processCommands() throws InterruptedException,
			AKeyException {
		while (this.running) {
			int numSwitch = device.getStatus();
			switch (numSwitch) {
            case 1:
                byte[] keyAttributes = device.getKeyAttributes();
                // Byte 2 of the attributes is ORed into the low bits of the code when it is 1 to
                // 3; for example, 2 gives activateBase|stepFirst|2. Above 3 the code is sent
                // without it, and at 0 or below activation is skipped and the token is polled
                // again.
                if (keyAttributes[2] > 0) {
                    if (keyAttributes[2] <= 3)
                        this.callback.handleCode(OtpCallback.activateBase | OtpCallback.stepFirst | keyAttributes[2]);
                    else
                        this.callback.handleCode(OtpCallback.activateBase | OtpCallback.stepFirst);

                    awaitTokenReady();

                    if (keyAttributes[2] <= 3)
                        this.callback.handleCode(OtpCallback.activateBase | OtpCallback.stepSecond | keyAttributes[2]);
                    else
                        this.callback.handleCode(OtpCallback.activateBase | OtpCallback.stepSecond);

                    try {
                        // Activation and PIN setting take two successive inputs. If activate
                        // throws, setPin is skipped and the next poll decides what follows.
                        this.device.activate(this.callback.getData());
                        this.callback.handleCode(OtpCallback.setPinBase | OtpCallback.stepFirst);
                        awaitTokenReady();
                        this.device.setPin(this.callback.getData());
                    } catch (AKeyException activateError) {
                        // Codes -522165312 and -522163837 are ignored. Any other code in the
                        // 16-value block of -522165312 sends retryStep (for example, -522165309
                        // masks to -522165312), and so does -522163584. Anything else is rethrown.
                        if ((activateError.getErrorCode() != -522165312) && (activateError.getErrorCode() != -522163837))
                            if ((activateError.getErrorCode() & 0xFFFFFFF0) == -522165312) {
                                if (activateError.getErrorCode() != -522165312) {
                                    this.callback.handleCode(OtpCallback.retryStep);
                                }
                            } else if (activateError.getErrorCode() == -522163584)
                                this.callback.handleCode(OtpCallback.retryStep);
                            else
                                throw activateError;
                    }
                    break;
                }
                break;
            case 2:
                this.callback.handleCode(OtpCallback.setPinBase | OtpCallback.stepFirst);
                awaitTokenReady();
                this.device.setPin(this.callback.getData());
                break;
            case 3:
                // Verification reads byte 2 from token parameter 16777216, 7 instead of from
                // getKeyAttributes, then applies the same 1-to-3 rule.
                byte[] pin = getToken().readParam(16777216, 7);
                if(pin[2]>0){
                    if (pin[2] <= 3)
                        this.callback.handleCode(OtpCallback.verifyPinBase | OtpCallback.stepFirst | pin[2]);
                    else
                        this.callback.handleCode(OtpCallback.verifyPinBase | OtpCallback.stepFirst);

                    awaitTokenReady();
                    if (pin[2] <= 3)
                        this.callback.handleCode(OtpCallback.verifyPinBase | OtpCallback.stepSecond | pin[2]);
                    try {
                        this.device.verifyPin(this.callback.getData());
                    } catch (AKeyException verifyError) {
                        // Uses the same filter as activation, except that a code in the masked
                        // block sends errorStep, and -522163584 is rethrown.
                        if ((verifyError.getErrorCode() != -522165312) && (verifyError.getErrorCode() != -522163837))
                            if ((verifyError.getErrorCode() & 0xFFFFFFF0) == -522165312) {
                                if (verifyError.getErrorCode() != -522165312) {
                                    this.callback.handleCode(OtpCallback.errorStep);
                                }
                            }else{
                                throw verifyError;
                            }
                    }
                }
                break;
            case 4:
            	this.callback.handleCode(OtpCallback.responseBase| OtpCallback.stepFirst);
                awaitTokenReady();
                this.callback.handleCode(OtpCallback.responseBase| OtpCallback.stepSecond);
                byte[] inputData = this.callback.getData();
                byte[] responseCode = null;
                try {
                    responseCode = this.device.getResponseCode(this.callback.getData());
                } catch (AKeyException responseError) {
                    if (responseError.getErrorCode() != -522163584){
                        throw responseError;
                    }else{
                        this.callback.handleCode(OtpCallback.emptyResultStep);
                        // This leaves only the switch, so the loop polls again without setting a
                        // result.
                        break;
                    }
                }
                // The input is kept so that its first two bytes can go back with the response.
                // With input '1','2' the result is {response, "12"}. The response bytes are
                // decoded with the platform default charset.
                if ((inputData != null) && (inputData.length > 1))
                    this.callback.setResult(new String[] { new String(responseCode), "" + (char) inputData[0] + (char) inputData[1] });
                else
                    this.callback.setResult(new String[] { new String(responseCode) });
                awaitTokenReady();
                break;
            case 5:
                this.callback.handleCode(OtpCallback.unlockBase | OtpCallback.stepFirst);
                awaitTokenReady();
                this.callback.handleCode(OtpCallback.unlockBase | OtpCallback.stepSecond);
                try {
                    this.device.unlock(this.callback.getData());
                } catch (AKeyException unlockError) {
                    if (unlockError.getErrorCode() == -522163584)
                        this.callback.handleCode(OtpCallback.fallbackStep);
                    else
                        throw unlockError;
                }
                break;
            default:
                // For an unknown status, code 768 is reported and the status itself is thrown as
                // the error code, which ends the task.
                this.callback.handleCode(768);
                throw new AKeyException(numSwitch);

            }
		}
		return null;
	}

	// Blocks until the callback supplies data or the session is stopped.
	private void awaitTokenReady() throws InterruptedException,
			AKeyException {
		this.callback.reset();
		this.callback.checkRange(6, 6);
		synchronized (this.callback.getLock()) {
			// Testing and waiting under the lock means that a notify sent under the same lock
			// after the test is not lost. A single wakeup ends the wait, even if no data has
			// arrived.
			if ((this.callback.getData() == null) && !this.callback.isStopped()) {
				this.callback.getLock().wait();
			}
		}
		// Stopping raises -535822334, the same code PrirarixOtpDevice uses after exit.
		if (this.callback.isStopped()) {
			throw new AKeyException(-535822334);
		}
	}

	protected Void execute() throws InterruptedException, AKeyException {
		this.running = true;
		getToken().init(getComm(), 0, 0);
		// open must come after init and before processCommands, because the first getStatus uses
		// the handle that open stores.
		this.device.open(getToken());

		return processCommands();
	}

	@Override
	public void cancel() {
		this.running = false;

		super.cancel();
	}

	@Override
	protected Object doWork() throws InterruptedException, AKeyException {
		return execute();
	}
}
