/*
 * Abstract base that routes getReaderInterface and init to native code through the inherited
 * jCommState handle. getReaderInterface turns an AKeyError into a printed trace and 0. test
 * returns null and getParams returns a zeroed four-byte array.
 */
package brivono.provider.comm;

import brivono.provider.sdk.io.AKeyException;
import brivono.provider.sdk.ionative.AKeyError;
import brivono.provider.sdk.ionative.AKeyJComm;

public abstract class JCommBase extends AKeyJComm {

	protected static final String tag = JCommBase.class.getSimpleName();

	@Override
	public int getReaderInterface() {
		try {
			return native_getReaderInterface(jCommState);
		} catch (AKeyError e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public void init() throws AKeyException {
		try {
			jCommState = native_init(jCommState);
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}

	@Override
	public byte[] test() {
		return null;
	}

	@Override
	public byte[] getParams(int item) {
		return new byte[4];
	}
}
