/*
 * Mutable holder with public fields only; len gives how many bytes of data are in use.
 */
package com.taldelor.jni;

/** One packet going into or out of the jitter buffer (speexdsp's JitterBufferPacket). */
public class JitterBufferPacket {
	public byte[] data;
	public int len;
	public int timestamp;
	public int span;
	public int sequence;
}
