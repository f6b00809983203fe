/*
 * Keeps one cursor and a validity flag over a caller's byte array and serves both writing and
 * reading; the array never grows, so writes past its end are dropped and reads past it give 0.
 */
package com.taldelor.service;

/**
 * Reads and writes a voice packet: single bytes, variable-length integers and raw bytes. An
 * integer takes 1 byte below 2^7, 2 below 2^14, 3 below 2^21, 4 below 2^28, else a 0xF0 byte and
 * 4 bytes (below 2^32) or a 0xF4 byte and 8; -1 to -4 take one byte 0xFC | ~v, other negatives a
 * 0xF8 byte followed by ~v. Reading or writing past the end makes the stream invalid.
 */
public class PacketStream {
	private final byte[] data;
	private int offset;
	private boolean ok = true;

	public PacketStream(byte[] data) {
		this.data = data;
	}

	/** Goes back to the start of the packet. */
	public void rewind() {
		offset = 0;
		ok = true;
	}

	/** The next byte, 0 to 255. */
	public int next() {
		if (offset < data.length)
			return data[offset++] & 0xFF;
		// Past the end the result is 0, so a truncated packet still yields numbers; only isValid
		// tells them apart.
		ok = false;
		return 0;
	}

	public int size() {
		return offset;
	}

	public boolean isValid() {
		return ok;
	}

	private void put(int b) {
		if (offset < data.length)
			data[offset++] = (byte) b;
		else
			ok = false;
	}

	public void append(byte[] bytes) {
		for (byte b : bytes)
			put(b);
	}

	public void writeLong(long v) {
		if (v < 0) {
			// Example: -3 is ...FFFD, its top 62 bits all set, so it takes one byte, 0xFC | 2 =
			// 0xFE.
			if ((v & 0xFFFFFFFFFFFFFFFCL) == 0xFFFFFFFFFFFFFFFCL) {
				put(0xFC | (int) (~v));
				return;
			}
			// Example: -5 becomes 0xF8 followed by ~(-5) = 4, written as 0x04.
			put(0xF8);
			v = ~v;
		}
		if (v < 0x80) {
			put((int) v);
		} else if (v < 0x4000) {
			// The prefix bits mark the length: 300 gives 0x81 0x2C, since 300 >> 8 is 1, and
			// readLong masks 0x81 back to 1 and rebuilds 300.
			put((int) (v >> 8) | 0x80);
			put((int) v);
		} else if (v < 0x200000) {
			put((int) (v >> 16) | 0xC0);
			put((int) (v >> 8));
			put((int) v);
		} else if (v < 0x10000000) {
			put((int) (v >> 24) | 0xE0);
			put((int) (v >> 16));
			put((int) (v >> 8));
			put((int) v);
		} else if (v < 0x100000000L) {
			put(0xF0);
			putBytes(v, 4);
		} else {
			put(0xF4);
			putBytes(v, 8);
		}
	}

	private void putBytes(long v, int n) {
		for (int shift = 8 * (n - 1); shift >= 0; shift -= 8)
			put((int) (v >> shift));
	}

	private long nextBytes(int n) {
		long v = 0;
		for (int i = 0; i < n; i++)
			v = (v << 8) | next();
		return v;
	}

	public long readLong() {
		int v = next();
		if ((v & 0x80) == 0)
			return v;
		if ((v & 0xC0) == 0x80)
			return ((long) (v & 0x3F) << 8) | next();
		if ((v & 0xE0) == 0xC0)
			return ((long) (v & 0x1F) << 16) | nextBytes(2);
		if ((v & 0xF0) == 0xE0)
			return ((long) (v & 0x0F) << 24) | nextBytes(3);
		// The top six bits now pick the long forms; 0xFC to 0xFF decode as ~(v & 3), so 0xFE gives
		// ~2 = -3.
		switch (v & 0xFC) {
		case 0xF0:
			return nextBytes(4);
		case 0xF4:
			return nextBytes(8);
		case 0xF8:
			return ~readLong();
		default:
			return ~(long) (v & 3);
		}
	}

	public void readInto(byte[] dst, int len) {
		// A read that does not fit copies nothing, leaves dst and the offset as they were, and
		// marks the stream invalid.
		if (len > data.length - offset) {
			ok = false;
			return;
		}
		System.arraycopy(data, offset, dst, 0, len);
		offset += len;
	}

	public byte[] readBytes(int len) {
		byte[] bytes = new byte[len];
		readInto(bytes, len);
		return bytes;
	}
}
