/*
 * Serves as one process-wide entry point for the SDK's transport, card, payment, OTP and token
 * objects. getInstance stores the context and CommType in static fields before the first
 * construction, because the private constructor reads them to build the comm controller and token
 * proxy. A null CommType on that first call fails in the constructor. The card, payment and OTP
 * getters call their own getInstance with the latest stored context.
 */
package brivono.provider.sdk.io;

import android.content.Context;

import brivono.provider.control.AKeyCommControl;
import brivono.provider.control.TokenProxy;
import brivono.provider.card.CardComm;
import brivono.provider.pcomm.PCommDevice;
import brivono.provider.ocomm.OCommSession;

public final class IoControler {
	/**
	 * 通讯内容注册自动匹配控制类
	 */

	private static IoControler ioControler;
	private static Context context;
	private AKeyCommControl commControl;
	private TokenProxy tokenProxy;
	private static CommType commType;

	private IoControler() {
		if (commType.getFlag() == CommType.FLAG_TWO) {
			commControl = new AKeyCommControl(context);
			commControl.registCommTypes(commType);
		} else {
			commControl = new AKeyCommControl(context);
			commControl.registCommTypes(commType);
		}
		tokenProxy = new TokenProxy(context);
	}

	/**
	 * 初始化通讯内容注册自动匹配
	 */
	public static synchronized IoControler getInstance(Context context,
			final CommType commType) {
		// Later calls overwrite both static fields but keep the existing instance, so a different
		// CommType passed later does not change what getComm returns.
		IoControler.context = context;
		IoControler.commType = commType;
		if (ioControler == null) {
			ioControler = new IoControler();
		}
		return ioControler;
	}

	/**
	 * 获取通讯类
	 */
	public final IComm getComm() {
		return commControl;

	}

	/**
	 * 获取IC卡操作类
	 */

	public final ICard getICard() {
		return CardComm.getInstance(context);

	}

	/**
	 * 获取minipay操作类
	 */
	public final IMiniPay getMiniPay() {
		return PCommDevice.getInstance(context);

	}

	/**
	 * 获取OTP操作类
	 */
	public final IOTP getOTP() {
		return OCommSession.getInstance(context);

	}

	/**
	 * 获取token操作类
	 */
	public final IToken getToken() {
		return tokenProxy;

	}
}
