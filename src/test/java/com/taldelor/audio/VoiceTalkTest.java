/*
 * Drives a voice talk end to end without a network. talk feeds a sine tone into Robolectric's
 * ShadowAudioRecord. record runs a RecordingThread on the calling thread and collects what it
 * sends, inserting a session byte as a relaying server would. play feeds those packets to a
 * JitterDecoder and gathers its output in 160-sample chunks. assertTone then measures how long the
 * tone lasts and its pitch from zero crossings. tearDown clears the source and releases the
 * AudioEngine, so each test starts fresh.
 */
package com.taldelor.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.taldelor.service.AiLiaoService;
import com.taldelor.service.PacketStream;
import com.taldelor.user.JitterAdjuster;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

/** A talk recorded from the microphone, sent as packets and decoded by a member's decoder. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTalkTest {
	private static final int TONE_HZ = 400;

	@After
	public void tearDown() {
		ShadowAudioRecord.clearSource();
		AudioEngine.getInstance().release(true);
	}

	/** The microphone hears the tone for that many frames of 20 ms at 8000 Hz; returns the packets sent. */
	private List<byte[]> talk(final double amplitude, final int frames) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int read;

			@Override
			public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
				// The sample index read * size + i continues across reads, so the tone keeps its
				// phase from one frame to the next.
				for (int i = 0; i < size; i++)
					buf[offset + i] = (short) (amplitude * 32767
							* Math.sin(2 * Math.PI * TONE_HZ * (read * size + i) / 8000));
				// Interrupting the thread after the last frame is what stops the recording loop.
				if (++read == frames)
					Thread.currentThread().interrupt();
				return size;
			}
		});
		AudioEngine.getInstance().init(RuntimeEnvironment.getApplication());
		return record();
	}

	/** Runs a recording thread; returns its packets as the server relays them. */
	private static List<byte[]> record() {
		final List<byte[]> sent = new ArrayList<byte[]>();
		AiLiaoService service = new AiLiaoService() {
			@Override
			public void sendUdpMessage(byte[] data, int len) {
				// the server puts the sender's session (7) after the header byte
				byte[] relayed = new byte[len + 1];
				relayed[0] = data[0];
				relayed[1] = 7;
				// The bytes after the header shift right by one, so a packet of len bytes becomes
				// len + 1.
				System.arraycopy(data, 1, relayed, 2, len - 1);
				sent.add(relayed);
			}
		};
		// run blocks on this thread until the source interrupts it, so sent is complete when it
		// returns.
		new RecordingThread(service, 0).run();
		return sent;
	}

	/** Feeds the packets to a decoder and plays it out in 20 ms chunks until the stream ends. */
	private static float[] play(JitterDecoder decoder, List<byte[]> packets) {
		for (byte[] p : packets)
			assertTrue(decoder.receivePacket(new PacketStream(p), p, d -> { }));
		float[] out = new float[0];
		// Stops when fillOutput reports the end of the stream, or after 40000 samples (5 s at 8000
		// Hz), so a decoder that never ends cannot loop forever.
		while (out.length < 40000 && decoder.fillOutput(160)) {
			out = Arrays.copyOf(out, out.length + 160);
			System.arraycopy(decoder.getOutputBuffer(), 0, out, out.length - 160, 160);
		}
		return out;
	}

	/** Checks that the output holds the tone for the given time, then silence, and ends soon after. */
	private static void assertTone(float[] out, int samples) {
		// first and last are the indices of samples louder than 0.1; crossings counts the sign
		// changes between them.
		int first = -1, last = -1, crossings = 0;
		for (int i = 0; i < out.length; i++) {
			if (Math.abs(out[i]) > 0.1f) {
				if (first < 0)
					first = i;
				last = i;
			}
		}
		for (int i = first + 1; i <= last; i++)
			if ((out[i - 1] < 0) != (out[i] < 0))
				crossings++;
		// The audible span must match the expected length within 80 samples (10 ms).
		assertEquals(samples, last - first, 80);
		// A sine period has two sign changes: 800 crossings over 8000 samples gives 800 / 2 * 8000
		// / 8000 = 400 Hz.
		assertEquals(TONE_HZ, crossings / 2.0 * 8000 / (last - first), 10);
		// the end packet ends the stream, not a second of missing packets
		assertTrue(out.length < samples + 1600);
	}

	@Test
	public void toneTalkIsDecodedWithItsLengthAndPitch() {
		List<byte[]> packets = talk(0.3, 50);
		// 50 frames of 20 ms are 8000 samples, which arrive as 26 packets.
		assertEquals(26, packets.size());
		assertTone(play(new JitterDecoder(new JitterAdjuster(), 4, true, 0), packets), 8000);
	}

	@Test
	public void withoutJitterBufferPacketsPlayAsTheyCome() {
		// 20 frames give 3200 samples.
		assertTone(play(new JitterDecoder(new JitterAdjuster(), 4, false, 0), talk(0.3, 20)), 3200);
	}

	@Test
	public void aTalkAfterTheEngineIsInitAgainIsRecordedToo() {
		// The first talk initializes the engine; the second init must still record.
		talk(0.3, 10);
		assertTone(play(new JitterDecoder(new JitterAdjuster(), 4, true, 0), talk(0.3, 20)), 3200);
	}

	@Test
	public void aMicrophoneThatIsNotInitializedStillSendsTheEndOfTalk() {
		AudioEngine.getInstance().init(RuntimeEnvironment.getApplication());
		// Releasing the AudioRecord leaves a microphone that is not initialized; record must still
		// return a single packet.
		AudioEngine.getInstance().getAudioRecord().release();
		assertEquals(1, record().size());
	}

	@Test
	public void silentTalkSendsNoVoiceButItsEndReachesTheDecoder() {
		List<byte[]> packets = talk(0, 10);
		// A zero amplitude produces only one packet and no voice.
		assertEquals(1, packets.size());
		// after the wait for the target delay (19 frames), not after 100 missing ones
		assertTrue(play(new JitterDecoder(new JitterAdjuster(), 4, true, 0), packets).length < 3600);
	}
}
