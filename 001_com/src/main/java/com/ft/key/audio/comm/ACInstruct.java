/*
 * Copies a slice of a caller's buffer into its own command array, with a 3000 default timeout.
 */
package com.ft.key.audio.comm;

public class ACInstruct {
	
	public int timeoutTime=3000;
	public byte sendData[];
	
	public ACInstruct(byte[] buffer, int start, int length){
		sendData=new byte[length];
		System.arraycopy(buffer, start, sendData, 0, length);
	}
	
	public byte[] toBytes(){
		return sendData;
	}
}
