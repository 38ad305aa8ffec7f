/*
 * Holds a chosen connection flag and a list of supported connection types, set together in the
 * constructor. IoControler hands the object to the comm controller through registCommTypes.
 */
package brivono.provider.sdk.io;

public final class CommType {
	/**
	 * 设备支持的连接方式
	 */
	public static final int TYPE_ONE = 1, TYPE_TWO = 2;
	/**
	 * 设置连接方式
	 */
	public static final int FLAG_ONE = 1, FLAG_TWO = 2, FLAG_THREE = 3;
	private int flag;
	private int[] commList;

	/**
	 * 注册连接方式
	 */
	public CommType(int flag, int... commList) {
		this.flag = flag;
		// The varargs array is kept by reference, so an int[] passed in directly stays shared with
		// the caller, and getCommList returns that same array.
		this.commList = commList;
	}

	public final int[] getCommList() {
		return commList;
	}

	public final int getFlag() {
		return flag;
	}

	public final void setCommList(int[] commList) {
		this.commList = commList;
	}

	public final void setFlag(int flag) {
		this.flag = flag;
	}
}
