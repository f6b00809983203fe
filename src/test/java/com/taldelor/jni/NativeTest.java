package com.taldelor.jni;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeTest {
	private static JitterBufferPacket packet(int timestamp, int len) {
		JitterBufferPacket p = new JitterBufferPacket();
		p.data = new byte[len];
		p.data[0] = (byte) (timestamp / 320);
		p.len = len;
		p.timestamp = timestamp;
		p.span = 320;
		return p;
	}

	private static int get(long jb) {
		JitterBufferPacket p = packet(0, 16);
		return Native.ailiao_buffer_get(jb, p, 80, new int[1]) == 0 ? p.timestamp : -1;
	}

	@Test
	public void jitterBufferPlaysInOrderReportsGapsAndDropsLatePackets() {
		long jb = Native.ailiao_buffer_init(80);
		Native.ailiao_buffer_put(jb, packet(640, 3));
		Native.ailiao_buffer_put(jb, packet(1600, 3));
		Native.ailiao_buffer_put(jb, packet(320, 3));
		int[] count = new int[1];
		Native.ailiao_buffer_ctl(jb, 3, count);
		assertEquals(3, count[0]);
		assertEquals(0, Native.ailiao_buffer_get_pointer_timestamp(jb));

		assertEquals(320, get(jb));
		assertEquals(640, get(jb));
		// nothing from 960 to 1600: each get reports a gap of 80
		for (int t = 960; t < 1600; t += 80)
			assertEquals(-1, get(jb));
		Native.ailiao_buffer_put(jb, packet(320, 3));
		Native.ailiao_buffer_ctl(jb, 3, count);
		assertEquals(1, count[0]);
		assertEquals(1600, get(jb));
		assertEquals(1920, Native.ailiao_buffer_get_pointer_timestamp(jb));
	}

	@Test
	public void resamplerKeepsLengthAndPitch() {
		long r = Native.ailiao_resampler_init(1, 16000, 8000, 3);
		short[] in = new short[320], out = new short[160];
		float[] all = new float[8000];
		int n = 0;
		for (int frame = 0; frame < 50; frame++) {
			for (int i = 0; i < 320; i++)
				in[i] = (short) (10000 * Math.sin(2 * Math.PI * 1000 * (frame * 320 + i) / 16000));
			int[] inLen = { 320 }, outLen = { 160 };
			Native.ailiao_resampler_process_int(r, 0, in, inLen, out, outLen);
			for (int i = 0; i < outLen[0]; i++)
				all[n++] = out[i];
		}
		Native.ailiao_resampler_destroy(r);
		assertEquals(8000, n, 40);
		int crossings = 0;
		for (int i = 100; i < n; i++)
			if ((all[i - 1] < 0) != (all[i] < 0))
				crossings++;
		assertEquals(1000, crossings / 2.0 * 8000 / (n - 100), 10);
	}
}
