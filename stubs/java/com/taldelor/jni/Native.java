// Stand-in for the maker's native codec library (not rebuilt here): Opus handed on to Concentus,
// with a speexdsp-style jitter buffer and resampler, behind the same static methods.
package com.taldelor.jni;

import android.media.AudioManager;
import android.media.MediaRecorder;

import io.github.jaredmdobson.concentus.OpusApplication;
import io.github.jaredmdobson.concentus.OpusDecoder;
import io.github.jaredmdobson.concentus.OpusEncoder;
import io.github.jaredmdobson.concentus.OpusError;
import io.github.jaredmdobson.concentus.OpusException;
import io.github.jaredmdobson.concentus.OpusPacketInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The codec layer. Opus (encoder, decoder, packet info) is handed on to Concentus; the resampler
 * and the jitter buffer follow speexdsp's calls and return codes. Objects are kept under long
 * handles; 0 is no object.
 */
public class Native {
	private static final Map<Long, Object> handles = new ConcurrentHashMap<Long, Object>();
	private static final AtomicLong nextHandle = new AtomicLong(1);

	private static long keep(Object o) {
		long h = nextHandle.getAndIncrement();
		handles.put(h, o);
		return h;
	}

	@SuppressWarnings("unchecked")
	private static <T> T get(long handle) {
		return (T) handles.get(handle);
	}

	// Opus

	public static long ailiaoEncoderCreate(int fs, int channels, int application) {
		OpusApplication app = application == 2049 ? OpusApplication.OPUS_APPLICATION_AUDIO
				: application == 2051 ? OpusApplication.OPUS_APPLICATION_RESTRICTED_LOWDELAY
						: OpusApplication.OPUS_APPLICATION_VOIP;
		try {
			return keep(new OpusEncoder(fs, channels, app));
		} catch (OpusException e) {
			return 0;
		}
	}

	/** OPUS_SET_BITRATE (4002) and OPUS_SET_VBR (4006). */
	public static int ailiaoEncoderCtl(long handle, int request, int value) {
		OpusEncoder enc = get(handle);
		if (request == 4002)
			enc.setBitrate(value);
		else if (request == 4006)
			enc.setUseVBR(value != 0);
		else
			return OpusError.OPUS_UNIMPLEMENTED;
		return OpusError.OPUS_OK;
	}

	/** Encodes frameSize samples into out; returns the packet's length or an Opus error. */
	public static int ailiaoEncode(long handle, short[] pcm, int frameSize, byte[] out, int maxBytes) {
		OpusEncoder enc = get(handle);
		try {
			return enc.encode(pcm, 0, frameSize, out, 0, Math.min(maxBytes, out.length));
		} catch (OpusException e) {
			return OpusError.OPUS_INTERNAL_ERROR;
		}
	}

	public static void ailiaoEncoderDestroy(long handle) {
		handles.remove(handle);
	}

	public static long ailiaoDecoderCreate(int fs, int channels) {
		try {
			return keep(new OpusDecoder(fs, channels));
		} catch (OpusException e) {
			return 0;
		}
	}

	/**
	 * Decodes a packet (null data: conceals a lost one) into pcm as floats in [-1, 1]; returns the
	 * sample count or an Opus error.
	 */
	public static int ailiaoDecodeFloat(long handle, byte[] data, int len, float[] pcm, int frameSize,
			int decodeFec) {
		OpusDecoder dec = get(handle);
		short[] samples = new short[frameSize];
		int n;
		try {
			n = dec.decode(data, 0, data == null ? 0 : len, samples, 0, frameSize, decodeFec != 0);
		} catch (OpusException e) {
			return OpusError.OPUS_INVALID_PACKET;
		}
		for (int i = 0; i < n; i++)
			pcm[i] = samples[i] / 32768f;
		return n;
	}

	public static void ailiaoDecoderDestroy(long handle) {
		handles.remove(handle);
	}

	public static int ailiaoPacketGetFrames(byte[] data, int len) {
		return OpusPacketInfo.getNumFrames(data, 0, len);
	}

	public static int ailiaoPacketGetSamplesPerFrame(byte[] data, int fs) {
		return OpusPacketInfo.getNumSamplesPerFrame(data, 0, fs);
	}

	// Per-model audio tables

	/**
	 * Whether the platform's echo canceler is known to work on this model. No model is listed yet,
	 * so voice goes without AEC.
	 */
	public static boolean ailiaoSupportedModels(byte[] model, int len) {
		return false;
	}

	/** Fills audio mode (-1: unchanged), stream type and mic source for this model. */
	public static void ailiaoSettings(byte[] model, int len, int[] settings) {
		settings[0] = -1;
		settings[1] = AudioManager.STREAM_MUSIC;
		settings[2] = MediaRecorder.AudioSource.MIC;
	}

	// Resampler (speex_resampler_*), mono

	public static long ailiao_resampler_init(int channels, int inRate, int outRate, int quality) {
		return keep(new Resampler(inRate, outRate, quality));
	}

	/**
	 * Takes inLen[0] samples and writes at most outLen[0]; sets inLen[0] to the samples taken (all
	 * of them: what can't be written yet stays inside) and outLen[0] to the samples written.
	 */
	public static int ailiao_resampler_process_int(long handle, int channel, short[] in, int[] inLen,
			short[] out, int[] outLen) {
		Resampler r = get(handle);
		outLen[0] = r.process(in, inLen[0], out, outLen[0]);
		return 0;
	}

	public static void ailiao_resampler_destroy(long handle) {
		handles.remove(handle);
	}

	/** Windowed-sinc resampler; the filter widens with the quality (0 to 10). */
	private static final class Resampler {
		private final double step, cutoff;
		private final int half;
		private float[] buf;
		private int count;
		/** Position of the next output sample in buf, in input samples. */
		private double pos;

		Resampler(int inRate, int outRate, int quality) {
			step = (double) inRate / outRate;
			cutoff = Math.min(1.0, 1.0 / step) * 0.95;
			half = (int) Math.ceil((8 + 4 * quality) * Math.max(1.0, step) / 2);
			buf = new float[4 * half];
			count = half;
			pos = half;
		}

		int process(short[] in, int inLen, short[] out, int outCap) {
			if (buf.length < count + inLen)
				buf = java.util.Arrays.copyOf(buf, 2 * (count + inLen));
			for (int i = 0; i < inLen; i++)
				buf[count++] = in[i];
			int written = 0;
			while (written < outCap && pos + half < count) {
				int center = (int) pos;
				double acc = 0;
				for (int k = center - half + 1; k <= center + half; k++) {
					double x = pos - k;
					double window = 0.5 + 0.5 * Math.cos(Math.PI * x / half);
					acc += buf[k] * cutoff * sinc(cutoff * x) * window;
				}
				out[written++] = (short) Math.max(-32768, Math.min(32767, Math.round(acc)));
				pos += step;
			}
			int drop = (int) pos - half;
			if (drop > 0) {
				System.arraycopy(buf, drop, buf, 0, count - drop);
				count -= drop;
				pos -= drop;
			}
			return written;
		}

		private static double sinc(double x) {
			return x == 0 ? 1 : Math.sin(Math.PI * x) / (Math.PI * x);
		}
	}

	// Jitter buffer (jitter_buffer_*): timestamps and spans in samples

	public static long ailiao_buffer_init(int step) {
		return keep(new JitterBuffer(step));
	}

	/** JITTER_BUFFER_GET_AVAILABLE_COUNT (3); returns -1 for requests this buffer has not. */
	public static int ailiao_buffer_ctl(long handle, int request, int[] value) {
		JitterBuffer jb = get(handle);
		if (request != 3)
			return -1;
		value[0] = jb.available();
		return 0;
	}

	public static void ailiao_buffer_put(long handle, JitterBufferPacket packet) {
		JitterBuffer jb = get(handle);
		jb.put(packet);
	}

	/** 0 (JITTER_BUFFER_OK) with the packet copied into packet, or 1 (JITTER_BUFFER_MISSING). */
	public static int ailiao_buffer_get(long handle, JitterBufferPacket packet, int desiredSpan,
			int[] startOffset) {
		JitterBuffer jb = get(handle);
		return jb.get(packet, desiredSpan, startOffset);
	}

	public static int ailiao_buffer_get_pointer_timestamp(long handle) {
		JitterBuffer jb = get(handle);
		return jb.pointer;
	}

	/**
	 * speexdsp's tick and update_delay feed its adaptive delay; here the delay is kept by the
	 * caller (JitterAdjuster), so both have nothing to do.
	 */
	public static void ailiao_buffer_tick(long handle) {
	}

	public static int ailiao_buffer_update_delay(long handle, JitterBufferPacket packet, int[] startOffset) {
		return 0;
	}

	public static void ailiao_buffer_destroy(long handle) {
		handles.remove(handle);
	}

	/**
	 * Orders packets by timestamp. The pointer is the timestamp to play next: 0 until the first get
	 * after a reset, which starts at the oldest packet. Too many losses in a row reset the buffer.
	 */
	private static final class JitterBuffer {
		private static final int MAX_PACKETS = 200, MAX_LOST = 20;
		private final int step;
		private final List<JitterBufferPacket> packets = new ArrayList<JitterBufferPacket>();
		int pointer;
		private boolean reset = true;
		private int lost;

		JitterBuffer(int step) {
			this.step = step;
		}

		synchronized int available() {
			int n = 0;
			for (JitterBufferPacket p : packets)
				if (p.timestamp >= pointer)
					n++;
			return n;
		}

		synchronized void put(JitterBufferPacket in) {
			if (!reset) {
				for (int i = packets.size() - 1; i >= 0; i--)
					if (packets.get(i).timestamp + packets.get(i).span <= pointer)
						packets.remove(i);
				// too late to be played any more
				if (in.timestamp + in.span + step < pointer)
					return;
			}
			if (packets.size() == MAX_PACKETS)
				packets.remove(oldest());
			JitterBufferPacket p = new JitterBufferPacket();
			p.data = java.util.Arrays.copyOf(in.data, in.len);
			p.len = in.len;
			p.timestamp = in.timestamp;
			p.span = in.span;
			p.sequence = in.sequence;
			packets.add(p);
		}

		private int oldest() {
			int best = 0;
			for (int i = 1; i < packets.size(); i++)
				if (packets.get(i).timestamp < packets.get(best).timestamp)
					best = i;
			return best;
		}

		synchronized int get(JitterBufferPacket out, int desiredSpan, int[] startOffset) {
			if (reset) {
				if (packets.isEmpty()) {
					out.timestamp = 0;
					out.span = 0;
					out.len = 0;
					return 1;
				}
				reset = false;
				pointer = packets.get(oldest()).timestamp;
			}
			// the packet at the pointer, else an older one still playing there, else the earliest
			// one starting within the span asked for
			int found = -1;
			for (int i = 0; i < packets.size() && (found < 0 || packets.get(found).timestamp != pointer); i++) {
				JitterBufferPacket p = packets.get(i);
				if (p.timestamp <= pointer && p.timestamp + p.span > pointer)
					found = i;
			}
			boolean playing = found >= 0;
			for (int i = 0; !playing && i < packets.size(); i++) {
				JitterBufferPacket p = packets.get(i);
				if (p.timestamp > pointer && p.timestamp < pointer + desiredSpan
						&& (found < 0 || p.timestamp < packets.get(found).timestamp))
					found = i;
			}
			if (found < 0) {
				out.timestamp = pointer;
				out.span = desiredSpan;
				out.len = 0;
				pointer += desiredSpan;
				if (++lost > MAX_LOST) {
					packets.clear();
					pointer = 0;
					reset = true;
					lost = 0;
				}
				return 1;
			}
			JitterBufferPacket p = packets.remove(found);
			lost = 0;
			out.len = Math.min(out.len, p.len);
			System.arraycopy(p.data, 0, out.data, 0, out.len);
			out.timestamp = p.timestamp;
			out.span = p.span;
			out.sequence = p.sequence;
			if (startOffset != null)
				startOffset[0] = p.timestamp - pointer;
			pointer = p.timestamp + p.span;
			return 0;
		}
	}
}
