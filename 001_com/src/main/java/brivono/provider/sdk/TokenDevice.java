/*
 * Contract for a token device: direct calls for connecting, certificates, serial number, signing,
 * decryption and PIN change, alongside Async variants reporting through ResultHandler or
 * DataSession callbacks. It also covers slot selection, connection listeners, status and mode, and
 * access to the channel, token, OTP, card and mini-pay interfaces.
 */
package brivono.provider.sdk;

import java.security.cert.X509Certificate;
import java.util.List;

import brivono.provider.sdk.callback.DataSession;
import brivono.provider.sdk.callback.ResultHandler;
import brivono.provider.sdk.callback.SessionBuffer;
import brivono.provider.sdk.io.ICard;
import brivono.provider.sdk.io.IComm;
import brivono.provider.sdk.io.IMiniPay;
import brivono.provider.sdk.io.IOTP;
import brivono.provider.sdk.io.IToken;
import brivono.provider.sdk.io.OnDeviceConnectionListener;
import brivono.provider.sdk.io.SignParam;

public  interface TokenDevice
{
	public void setSlot(int slot);

	public int getSlotCount();

	public void setStateHandler(Class<TaskHost> activity);

	public boolean hasSlot(int slot);

	public void setBuffer(SessionBuffer sex);

	public void getCertificatesAsync(ResultHandler<X509Certificate[]> callback);

	public void getSerialNumberAsync(ResultHandler<byte[]> callback);

	public void verifyState(int slot, ResultHandler<Boolean> callback);

	/**
	 * The cn argument chooses the key by certificate common name, as DecryptTask's matchCN call
	 * does.
	 */
	public void decryptAsync(byte[] value, String cn, DataSession<byte[]> callback7);

	public String getDeviceName();

	public void selectSlot(int slot);

	public void addConnectionListener(OnDeviceConnectionListener listener);

	public IComm getComm();

	/**
	 * Takes the same SignParam and DataSession pair that SignTask consumes.
	 */
	public void getSignResultAsync(SignParam signParam, DataSession<byte[]> callback8);

	public List<Integer> getSupportedSlots();

	public void removeConnectionListener(OnDeviceConnectionListener listener);

	public void loadCertificates(ResultHandler<X509Certificate[]> callback);

	public IToken getToken();

	public byte[] decrypt(byte[] value, String cn);

	public void checkState(int slot, ResultHandler<Boolean> callback);

	public X509Certificate[] getCertificates();

	public String getSerialNumber();

	public void resetAsync(ResultHandler<Void> callback);

	public void reset();

	public void disconnect();

	public void readParamAsync(ResultHandler<byte[]> callback);

	public boolean isConnected();

	public void connectAsync(ResultHandler<Boolean> callback);

	public void connect();

	public void signAsync(SignParam signParam, DataSession<byte[]> callback7);

	public void encryptAsync(byte[] value, String cn, DataSession<byte[]> callback7);

	/**
	 * Same PIN arguments as PinChangeTask's constructor; there a null in either string makes the
	 * change wait for the pair in the SessionBuffer.
	 */
	public void changePin(String oldPin, String newPin, SessionBuffer sessionBuffer);

	public byte[] sign(SignParam signParam);

	public IOTP getOtp();
	
	public ICard getCard();
	
	public IMiniPay getMiniPay();

	public int getStatus();

	/**
	 * Cancels the operation in progress, if any.
	 */
	public void cancel();

	/**
	 * True while an operation started on this device is running.
	 */
	public boolean isBusy();

	public void setMode(int mode);

	/**
	 * Runs the channel test; the callback gets a null result when the channel works.
	 */
	public void test(ResultHandler<Void> callback);
}
