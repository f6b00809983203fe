package com.taldelor.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketStreamTest {
	private static final long[] VALUES = { 0, 1, 127, 128, 16383, 16384, 2097151, 2097152,
			268435455, 268435456, 4294967295L, 4294967296L, Long.MAX_VALUE, -1, -2, -4, -5, -300,
			-4294967296L, Long.MIN_VALUE };

	@Test
	public void writtenValuesReadBackTheSameNegativesIncluded() {
		byte[] buf = new byte[256];
		PacketStream out = new PacketStream(buf);
		out.next();
		for (long v : VALUES)
			out.writeLong(v);
		out.append(new byte[] { 5, 6 });
		int size = out.size();

		PacketStream in = new PacketStream(buf);
		in.next();
		for (long v : VALUES)
			assertEquals(v, in.readLong());
		assertArrayEquals(new byte[] { 5, 6 }, in.readBytes(2));
		assertEquals(size, in.size());
		assertTrue(in.isValid());
	}

	@Test
	public void readingOrWritingPastTheEndMakesTheStreamInvalid() {
		PacketStream in = new PacketStream(new byte[] { (byte) 0xF0, 1 });
		in.readLong();
		assertFalse(in.isValid());
		in.skip();
		assertEquals(0xF0, in.next());
		assertTrue(in.isValid());
		in.readBytes(2);
		assertFalse(in.isValid());

		PacketStream out = new PacketStream(new byte[2]);
		out.writeLong(300);
		assertTrue(out.isValid());
		out.writeLong(1);
		assertFalse(out.isValid());
	}
}
