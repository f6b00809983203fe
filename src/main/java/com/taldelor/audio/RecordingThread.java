/*
 * Captures microphone audio on its own thread and converts it to 8000 Hz when needed. Each frame
 * runs through the shared voice processor, and encoded frames go out as UDP packets through the
 * service. The constructor picks the first sample rate the device accepts, sizes a 20 ms read
 * buffer, and creates the encoder, plus a resampler when the rate is not 8000 Hz. run reads frames
 * until the thread is interrupted and encodes only those where voice was detected. On exit it
 * stops the AudioRecord and sends one packet flagged as the end of stream.
 */
package com.taldelor.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Process;

import com.taldelor.jni.Native;
import com.taldelor.service.AiLiaoService;
import com.taldelor.service.PacketStream;
import com.taldelor.set.Globals;
import com.taldelor.set.StatsRegistry;

import java.util.Arrays;
import java.util.LinkedList;

public class RecordingThread implements Runnable {

	private final AiLiaoService service;
	private int codec;
	private int packetCount;

	private VoiceProcessor voiceProcessor;

	private int channelConfig, bitrate;
	private byte[] encodedBuffer;
	private int encodedLength;

	private Boolean voiceDetected;
	private int minRecordBufferSize;

	/**
	 * These are static, so all instances share the rate and frame size set by the most recent
	 * constructor.
	 */
	private static int sampleRate, frameSamples;

	final private short[] resampleOut = new short[160];
	/**
	 * The voice processor writes into this buffer, and each encode reads 320 samples from it,
	 * which is 40 ms at 8000 Hz.
	 */
	private short[] encodeInput = new short[320];
	/**
	 * Captured once at construction, so a later change to the engine's flag is not seen here.
	 */
	private boolean aecEnabled = AudioEngine.getInstance().aecSupported;
	private int timestamp;
	private final long resamplerHandle;
	private final short[] recordBuffer;
	private long encoderHandle;
	private int frameCounter;
	
	final private int maxQueueSize = 4;
	final private LinkedList<byte[]> encodedFrames = new LinkedList<byte[]>();
	final private LinkedList<short[]> pcmFrames = new LinkedList<short[]>();

	public RecordingThread(AiLiaoService service, int codec) {
		this.service = service;
		this.codec = codec;
		packetCount = 0;
		channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		bitrate = 16000;
		voiceDetected = false;
		// monitor voice
		voiceProcessor = AiLiaoService.voiceProcessor;
		// Holds 16000 × 2 / 400 = 80 bytes.
		encodedBuffer = new byte[bitrate * 2 / 400];
		// Keeps the first rate the device accepts. For example, 8000 gives 160 samples per read,
		// and 44100 gives 882.
		for (int testSampleRate : new int[] { 8000, 16000, 44100, 48000 }) {
			minRecordBufferSize = AudioRecord.getMinBufferSize(testSampleRate,
					channelConfig, AudioFormat.ENCODING_PCM_16BIT);
			if (minRecordBufferSize > 0) {
				sampleRate = testSampleRate;
				break;
			}
		}
		// This throws only when every listed rate was rejected, since the loop exits early on
		// success.
		if (minRecordBufferSize < 0) {
			throw new RuntimeException("No recording sample rate found");
		}
		frameSamples = sampleRate / 50;// 20 ms of samples
		recordBuffer = new short[frameSamples];
		encoderHandle = Native.ailiaoEncoderCreate(8000, 1, 2048);

		Native.ailiaoEncoderCtl(encoderHandle, 4006, 0);
		Native.ailiaoEncoderCtl(encoderHandle, 4002, bitrate);

		if (sampleRate != 8000) {
			resamplerHandle = Native.ailiao_resampler_init(1, sampleRate,
					8000, 3);
		} else
			resamplerHandle = 0;
		// Locks the same monitor that run uses around process.
		synchronized (AiLiaoService.voiceProcessor) {
			if (null != voiceProcessor)
				voiceProcessor.start();
		}
	}

	@Override
	public final void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
		frameCounter = 0;
		timestamp = 0;
		try {
			// Returns without recording if the record failed to initialize. The finally block
			// still runs and sends an end packet.
			if (AudioEngine.getInstance().getAudioRecord().getState() != AudioRecord.STATE_INITIALIZED)
				return;
			Globals.logInfo(this, "start recording:");
			AudioEngine.getInstance().getAudioRecord().startRecording();
			while (!Thread.interrupted()) {
				int samplesRead = AudioEngine.getInstance().getAudioRecord()
						.read(recordBuffer, 0, frameSamples);
				if (samplesRead == AudioRecord.ERROR_INVALID_OPERATION
						|| samplesRead == AudioRecord.ERROR_BAD_VALUE) {
					throw new RuntimeException("" + samplesRead);
				}
				timestamp += 2;// update every 20ms
				short[] data = recordBuffer;
				if (resamplerHandle != 0) {// resample to 8000 Hz
					data = resampleOut;
					// The resampler takes the record buffer's length as input and the 160-sample
					// output length. For example, at 16000 Hz, 320 samples become 160.
					int[] bufferSizes = new int[] { recordBuffer.length };
					int[] chunkSizes = new int[] { data.length };
					Native.ailiao_resampler_process_int(resamplerHandle, 0,
							recordBuffer, bufferSizes, data, chunkSizes);
				}
				synchronized (AiLiaoService.voiceProcessor) {
					if (null != voiceProcessor)
						voiceDetected = voiceProcessor.process(data,
								encodeInput, aecEnabled);
				}
				// Without a processor, voiceDetected keeps its previous value.
				if (voiceDetected) {
					encodedLength = Native.ailiaoEncode(encoderHandle,
							encodeInput, 320,
							encodedBuffer, 1500);
					if (encodedLength <= 0)
						continue;
					sendPacket(false);
				}
			}
		} catch (Throwable e) {
			Globals.logError(this, "Recording error: " + e.toString());
		} finally {
			if (AudioEngine.getInstance().getAudioRecord() != null
					&& AudioEngine.getInstance().getAudioRecord().getState() == AudioRecord.STATE_INITIALIZED)
				AudioEngine.getInstance().getAudioRecord().stop();
		    // sendPacket subtracts 4, so the end packet carries the current counter. That is 4
		    // above what a normal packet here would carry.
		    timestamp += 4;
		    // The end packet carries 40 ms of silence, a whole frame that the receiver takes.
		    encodedLength = Native.ailiaoEncode(encoderHandle, new short[320], 320, encodedBuffer, 1500);
		    sendPacket(true);
		}
	}

	/**
	 * Builds one packet in this order: a first byte with the codec in bits 5 to 7 and port 0 in
	 * the low bits, then the timestamp minus 4, then a long with the encoded length (with bit 13
	 * set when stop is true), then the encoded bytes. For example, codec 3 gives a first byte of
	 * 0x60.
	 */
	private void sendPacket(boolean stop) {
		int microphonePort = 0;

		int deltaTimestamp = frameCounter;
		frameCounter = 0;

		byte[] packetBuf = new byte[1024];
		PacketStream pds = new PacketStream(packetBuf);
		packetBuf[0] = (byte) ((service.getCodec() << 5) | microphonePort);
		pds.rewind();
		pds.next();
		packetCount++;

		long timeStamp=timestamp-4;
		pds.writeLong(timeStamp);
		long lengthAndEnd = encodedLength;
		if (stop) {// end-of-stream flag
			lengthAndEnd = lengthAndEnd | 8192;
		}
		pds.writeLong(lengthAndEnd);
		pds.append(Arrays.copyOf(encodedBuffer, encodedLength));
		service.sendUdpMessage(packetBuf, pds.size());
		Object sent = StatsRegistry.get("monitor.single_voice_data_send").getValue();
		long total;
		// When no total is stored yet, the total is set to 0. Otherwise this packet's size is
		// added.
		if (sent == null)
			total = 0;
		else
			total = (Long) sent + pds.size();
		StatsRegistry.get("monitor.single_voice_data_send")
				.setValue(total);
	}

	@Override
	protected final void finalize() {
		// The resampler exists only when the chosen rate was not 8000 Hz.
		if (resamplerHandle != 0)
			Native.ailiao_resampler_destroy(resamplerHandle);
		Native.ailiaoEncoderDestroy(encoderHandle);
	}
}
