/*
 * Target for byte buffers; write gets a buffer plus a byte count.
 */
package brivono.provider.audio;

public interface DataSink {
	int write(byte[] data, int length);
}
