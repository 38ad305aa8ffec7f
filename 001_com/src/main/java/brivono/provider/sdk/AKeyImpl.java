package brivono.provider.sdk;

import android.content.Context;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;

import brivono.provider.sdk.callback.DataSession;
import brivono.provider.sdk.callback.ResultHandler;
import brivono.provider.sdk.callback.SessionBuffer;
import brivono.provider.sdk.io.AKeyException;
import brivono.provider.sdk.io.ICard;
import brivono.provider.sdk.io.IComm;
import brivono.provider.sdk.io.IMiniPay;
import brivono.provider.sdk.io.IOTP;
import brivono.provider.sdk.io.IToken;
import brivono.provider.sdk.io.IoControler;
import brivono.provider.sdk.io.OnDeviceConnectionListener;
import brivono.provider.sdk.io.SignParam;

/**
 * TokenDevice over the IoControler's channel and token. The Async methods run their task on a
 * worker thread; the plain ones run on the calling thread and return null (or do nothing) on a
 * device error, which they only print. The connection state is the one the channel last reported:
 * 0 connected, 1 not connected.
 */
public class AKeyImpl implements TokenDevice {

	/**
	 * The task started last, while it runs. Set and cleared by AKeyTask.
	 */
	static volatile AKeyTask<?> runningTask;

	private Context context;
	private IoControler controler;
	private int slot = 0;
	private int mode = 0;
	private int connectState = 1;
	private SessionBuffer buffer;
	private Class<TaskHost> stateHandler;

	private final OnDeviceConnectionListener stateListener = new OnDeviceConnectionListener() {
		@Override
		public void onConnectionChange(int state, int commType) {
			connectState = state;
		}
	};

	AKeyImpl(Context context, IoControler controler) {
		this.context = context;
		this.controler = controler;
		getComm().registOnStateChangeListener(stateListener);
	}

	@Override
	public void setSlot(int slot) {
		this.slot = slot;
	}

	@Override
	public int getSlotCount() {
		return getSupportedSlots().size();
	}

	@Override
	public void setStateHandler(Class<TaskHost> activity) {
		this.stateHandler = activity;
	}

	@Override
	public boolean hasSlot(int slot) {
		return getSupportedSlots().contains(slot);
	}

	@Override
	public void setBuffer(SessionBuffer sex) {
		this.buffer = sex;
	}

	@Override
	public void getCertificatesAsync(ResultHandler<X509Certificate[]> callback) {
		new CertificateTask(context, this, callback).start();
	}

	@Override
	public void getSerialNumberAsync(ResultHandler<byte[]> callback) {
		new ReadParamTask(context, this, callback).start();
	}

	@Override
	public void verifyState(int slot, ResultHandler<Boolean> callback) {
		setSlot(slot);
		new ReadyCheckTask(context, this, callback).start();
	}

	@Override
	public void decryptAsync(byte[] value, String cn, DataSession<byte[]> callback7) {
		new DecryptTask(context, this, value, cn, callback7).start();
	}

	@Override
	public String getDeviceName() {
		return getSerialNumber();
	}

	@Override
	public void selectSlot(int slot) {
		setSlot(slot);
	}

	@Override
	public void addConnectionListener(OnDeviceConnectionListener listener) {
		getComm().registOnStateChangeListener(listener);
	}

	@Override
	public IComm getComm() {
		return controler.getComm();
	}

	@Override
	public void getSignResultAsync(final SignParam signParam, DataSession<byte[]> callback8) {
		new AKeyTask<byte[]>(context, this, callback8) {
			@Override
			protected Object doWork() throws Exception {
				getToken().init(getComm(), 0, SdkConfig.isVerbose() ? 512 : 256);
				return getToken().getSignResult(signParam);
			}
		}.start();
	}

	@Override
	public List<Integer> getSupportedSlots() {
		return Arrays.asList(0);
	}

	@Override
	public void removeConnectionListener(OnDeviceConnectionListener listener) {
		getComm().unregistOnStateChangeListener(listener);
	}

	@Override
	public void loadCertificates(ResultHandler<X509Certificate[]> callback) {
		new CertificateTask(context, this, callback).start();
	}

	@Override
	public IToken getToken() {
		return controler.getToken();
	}

	@Override
	public byte[] decrypt(byte[] value, String cn) {
		getToken().init(getComm(), slot, SdkConfig.isVerbose() ? 512 : 256);
		getToken().prepare(0);
		getToken().matchCN(cn);
		return getToken().decrypt(value);
	}

	@Override
	public void checkState(int slot, ResultHandler<Boolean> callback) {
		verifyState(slot, callback);
	}

	@Override
	public X509Certificate[] getCertificates() {
		try {
			getToken().init(getComm(), slot, SdkConfig.isVerbose() ? 512 : 256);
			return (X509Certificate[]) getToken().getCert(0x8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getSerialNumber() {
		try {
			byte[] dev = getComm().checkDevice();
			byte[] info = getComm().getParams(32);
			byte n = 0;
			for (byte b : info) {
				n |= b;
			}
			if (n == 0) {
				getToken().init(getComm(), slot, 1);
				info = getToken().readParam(dev[3], 2);
			}
			return new String(info, "gbk");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void resetAsync(ResultHandler<Void> callback) {
		new AKeyTask<Void>(context, this, callback) {
			@Override
			protected Object doWork() throws Exception {
				reset();
				return null;
			}
		}.start();
	}

	@Override
	public void reset() {
		disconnect();
		connect();
	}

	@Override
	public void disconnect() {
		getComm().cancel();
		getComm().release();
	}

	@Override
	public void readParamAsync(ResultHandler<byte[]> callback) {
		new ReadParamTask(context, this, callback).start();
	}

	@Override
	public boolean isConnected() {
		return connectState == 0;
	}

	@Override
	public void connectAsync(ResultHandler<Boolean> callback) {
		new AKeyTask<Boolean>(context, this, callback) {
			@Override
			protected Object doWork() throws Exception {
				getComm().init();
				return Boolean.TRUE;
			}
		}.start();
	}

	@Override
	public void connect() {
		try {
			getComm().init();
		} catch (AKeyException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void signAsync(SignParam signParam, DataSession<byte[]> callback7) {
		new SignTask(context, this, signParam, callback7).start();
	}

	/**
	 * Encrypts with the public key of the token certificate whose subject DN equals or contains
	 * cn; the first certificate when cn is null or empty.
	 */
	@Override
	public void encryptAsync(final byte[] value, final String cn, DataSession<byte[]> callback7) {
		new AKeyTask<byte[]>(context, this, callback7) {
			@Override
			protected Object doWork() throws Exception {
				getToken().init(getComm(), slot, SdkConfig.isVerbose() ? 512 : 256);
				Certificate[] certs = getToken().getCert(0x8);
				for (Certificate cert : certs) {
					String dn = ((X509Certificate) cert).getSubjectDN().toString();
					if (cn == null || cn.length() == 0 || dn.equals(cn) || dn.contains(cn)) {
						Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
						cipher.init(Cipher.ENCRYPT_MODE, cert.getPublicKey());
						return cipher.doFinal(value);
					}
				}
				throw new AKeyException(AKeyException.ERROR_CERT_MISMATCH);
			}
		}.start();
	}

	@Override
	public void changePin(String oldPin, String newPin, SessionBuffer sessionBuffer) {
		new PinChangeTask(context, this, oldPin, newPin, sessionBuffer).start();
	}

	@Override
	public byte[] sign(SignParam signParam) {
		try {
			getToken().init(getComm(), slot, SdkConfig.isVerbose() ? 512 : 256);
			getToken().prepare(0);
			getToken().matchCN(signParam.getCertCN());
			return getToken().sign(signParam);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public IOTP getOtp() {
		return controler.getOTP();
	}

	@Override
	public ICard getCard() {
		return controler.getICard();
	}

	@Override
	public IMiniPay getMiniPay() {
		return controler.getMiniPay();
	}

	@Override
	public int getStatus() {
		return connectState;
	}

	@Override
	public void cancel() {
		AKeyTask<?> task = runningTask;
		if (task != null) {
			task.cancel();
		}
	}

	@Override
	public boolean isBusy() {
		return runningTask != null;
	}

	@Override
	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public void test(ResultHandler<Void> callback) {
		new TestTask(context, this, callback, mode).start();
	}
}
