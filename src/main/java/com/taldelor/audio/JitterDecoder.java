/*
 * Turns received voice packets into a continuous float PCM stream at 8000 Hz. receivePacket checks
 * a packet's type and frame span, then stores the whole packet in a native jitter buffer
 * (timestamped from its sequence) or in a plain queue, and notifies a ReadyHandler. fillOutput is
 * called by the playback side. It drops consumed samples, pulls and decodes packets, pads
 * underruns with silence and fades at stream edges. Its return value reports whether playback
 * should go on. The lock object guards the native jitter-buffer calls shared by the two sides.
 */
package com.taldelor.audio;

import com.taldelor.user.JitterAdjuster;
import com.taldelor.jni.JitterBufferPacket;
import com.taldelor.jni.Native;
import com.taldelor.service.PacketStream;
import com.taldelor.set.Globals;

import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class JitterDecoder {
  private final JitterAdjuster jitterAdjuster;
  final int codec;
  private long decoderHandle;
  private final boolean useJitterBuffer;
  private final long bufferHandle;
  private final int[] fecStatus;

  private Queue<byte[]> packetQueue = new ConcurrentLinkedQueue<byte[]>();

  public JitterDecoder(JitterAdjuster jitterAdjuster, int codec, boolean useJitterBuffer,
      int fecflag) {
    this.jitterAdjuster = jitterAdjuster;
    this.codec = codec;
    this.useJitterBuffer = useJitterBuffer;
    // Field initializers run before this body, so chunkSize goes from 160 to 960 samples. The
    // output buffer (1920) and the frame buffer (960) below are sized from it.
    chunkSize *= 6;
    decoderHandle = Native.ailiaoDecoderCreate(8000, 1);
    lock = new Object();
    if (useJitterBuffer) {
      fecStatus = new int[1];
      // The same 80 is used below as the timestamp step per sequence number and as the span
      // argument of each buffer get.
      bufferHandle = Native.ailiao_buffer_init(80);
      int[] step = { 800 };
      Native.ailiao_buffer_ctl(this.bufferHandle, 0, step);

      directQueue = null;
    } else {
      directQueue = new ConcurrentLinkedQueue<JitterBufferPacket>();
      bufferHandle = 0;
      fecStatus = null;
    }
    outputBuffer = new float[chunkSize * 2];
    frameBuffer = new float[chunkSize];
    fadeInWindow = new float[160];
    fadeOutWindow = new float[160];

    // Builds a quarter-sine ramp over 160 samples. fadeIn rises from sin(0) = 0 toward
    // sin(159π/320), and fadeOut holds the same values reversed.
    float radian = 0.009817477F;// PI / 2 / 160
    for (int i = 0; i < 160; i++) {
      float v = (float) Math.sin(radian * i);
      fadeInWindow[i] = v;
      fadeOutWindow[160 - i - 1] = v;
    }
    Globals.logInfo(this, "Created");
  }

  float[] scratch = new float[320];

  /**
   * Rewinds, steps past the leading byte, then consumes one long, so the next read is the sequence
   * field.
   */
  private void readHeader(PacketStream pds) {
    pds.rewind();
    pds.next();
    pds.readLong();
  }

  private void readSequenceHeader(PacketStream pds) {
    readHeader(pds);
    pds.readLong();
  }

  public boolean receivePacket(PacketStream pds, byte[] allData,
      ReadyHandler readyHandler) {
    int meta = pds.next();
    // Bits 5 to 7 of the first byte give the type, and only 0, 3 and 4 are accepted. For example,
    // 0x60 gives (0x60 >> 5) & 7 = 3.
    int mediaType = ((meta >> 5) & 7);
    if (mediaType != 0 && mediaType != 3 && mediaType != 4)
      return false;
    readHeader(pds);
    long seq = pds.readLong();
    byte[] dataBuffer = null;
    if (useJitterBuffer) {
      // With a jitter buffer, a byte array is reused from pendingData, or a new 512-byte one is
      // made. It goes back to the pool through enqueue at the end.
      dataBuffer = pollPendingData();
    }
    long lengthAndEnd = pds.readLong();
    // The low 13 bits hold the frame size, 0 to 8191.
    int frameSize = (int) ((lengthAndEnd) & 0x1FFF);
    if (frameSize > 0) {
      if (!useJitterBuffer || dataBuffer.length < frameSize)
        dataBuffer = new byte[frameSize];
      pds.readInto(dataBuffer, frameSize);
      int nFrames = Native.ailiaoPacketGetFrames(dataBuffer, frameSize);
      int span = nFrames
          * Native.ailiaoPacketGetSamplesPerFrame(dataBuffer, 8000);
      // A span that is not a whole number of 320-sample blocks rejects the packet. For example, 2
      // frames of 160 pass, but 1 frame of 160 fails.
      if (span % 320 != 0)
        return false;
      // Only a stream still valid after reading the payload is queued. The stored packet is the
      // whole received array, so fillOutput parses its header again.
      if (pds.isValid()) {// ready
        JitterBufferPacket jbp = new JitterBufferPacket();
        jbp.data = allData;
        jbp.len = allData.length;
        if (useJitterBuffer) {
          // For example, sequence 5 gives timestamp 400. The int cast keeps only the low 32 bits
          // of the sequence.
          jbp.timestamp = (int) seq * 80;
          jbp.span = span;
          jbp.sequence = 0;
          synchronized (lock) {
            Native.ailiao_buffer_put(bufferHandle, jbp);
          }
        } else {
          jbp.span = span;
          directQueue.add(jbp);
        }
        readyHandler.onPacketReady(this);
      }
    }
    // cache data for decoding
    if (useJitterBuffer)
      enqueue(dataBuffer);
    return true;
  }

  private final Object lock;
  private final Queue<JitterBufferPacket> directQueue;

  public void enqueue(byte[] data) {
    pendingData.add(data);
  }

  public static interface ReadyHandler {
    public void onPacketReady(JitterDecoder decoder);
  }

  public JitterAdjuster getJitterAdjuster() {
    return jitterAdjuster;
  }

  private int writePos;
  private int readPos = 0;

  private void ensureOutputCapacity(int needed) {
    if (needed > outputBuffer.length)
      outputBuffer = Arrays.copyOf(outputBuffer, needed);
  }

  private boolean alive=true,terminated = false;
  private int chunkSize = 160;// 20ms at 8000Hz
  private int[] outValue = new int[1];
  private int underrunCount = 0;

  /**
   * Moves the unread samples from readPos to writePos to the front, then sets readPos to the
   * requested count for the caller. For example, with readPos 160 and writePos 400, 240 samples
   * move to the front, and a request for 160 returns at once.
   */
  public boolean fillOutput(int samples) {
    int i = readPos;
    for (; i < writePos; i++) {
      outputBuffer[i - readPos] = outputBuffer[i];
    }
    writePos -= readPos;
    readPos = samples;
    if (writePos >= samples)
      return alive;
    // cont collects whether playback should continue. The previous alive value is what gets
    // returned, so the call that detects the end still returns true.
    boolean cont = alive;
    while (writePos < samples) {
      int readLen = 160;
      ensureOutputCapacity(writePos + chunkSize);
      if(alive){
	      outValue[0] = 0;
	      int ts = -1;// without a jitter buffer packets play as they come
	      if (useJitterBuffer) synchronized (lock) {
	        ts = Native.ailiao_buffer_get_pointer_timestamp(bufferHandle);
	        Native.ailiao_buffer_ctl(bufferHandle, 3, outValue);
	      }
	      float available = outValue[0];
	      // A timestamp of 0 means the jitter buffer is empty. While the buffered amount stays
	      // below the rounded-up target delay, up to 19 consecutive silent 160-sample frames are
	      // written. Without a jitter buffer, ts stays -1 and this never applies.
	      if (ts == 0) {// no packets buffered
	        int count = (int)Math.ceil(jitterAdjuster.getTargetDelay());
	        if (available < count && ++underrunCount < 20) {
	          // keep waiting for data
	          Arrays.fill(frameBuffer, 0);
	          System.arraycopy(frameBuffer, 0, outputBuffer, writePos, readLen);
	          writePos += readLen;
	          continue;
	        }
	      }
	      if (packetQueue.isEmpty()) {// fetch the next remote voice packet
	        JitterBufferPacket jbp = new JitterBufferPacket();
	        jbp.data = new byte[1024];
	        jbp.len = jbp.data.length;
	        jbp.timestamp = 0;
	        jbp.span = 0;
	        jbp.sequence = 0;
	        int r;
	        synchronized (lock) {
	          r = useJitterBuffer ? Native.ailiao_buffer_get(bufferHandle, jbp, 80, fecStatus)
	              : pollDirect(jbp);
	        }
	        // r == 0 means a packet was obtained, from either the jitter buffer or pollDirect.
	        if (r == 0) {
	          final byte[] buf = new byte[jbp.len];
	          System.arraycopy(jbp.data, 0, buf, 0, jbp.len);
	          final PacketStream pds = new PacketStream(buf);
	          underrunCount = 0;
	          readSequenceHeader(pds);
	          terminated = false;
	          final long lengthAndEnd = pds.readLong();
	          final int len = (int) (lengthAndEnd & 8191);
	          // Bit 13 (8192) is the sender's end-of-stream flag, set next to the 13-bit length.
	          terminated = (lengthAndEnd & 8192L) > 0;
	          byte[] data = pds.readBytes(len);
	          packetQueue.add(data);
	          // At or above the target, the adjuster gets the real level. Below it, the adjuster
	          // is fed 99% of its own target.
	          if (available >= jitterAdjuster.getTargetDelay())
	            jitterAdjuster.adjust(available);
	          else// try to incr decode speed
	            jitterAdjuster.adjust(jitterAdjuster.getTargetDelay() * 0.99f);
	        } else {
	      	  synchronized (lock) {
	            Native.ailiao_buffer_update_delay(bufferHandle, null, null);
	          }
	          // Misses count together with the silent frames above and reset only when a packet
	          // arrives. Past 100, the stream is treated as ended.
	          if (++underrunCount > 100) {
	            cont=false;
	          }
	        }
	      }
	      
	      try {
	        // Decodes one queued payload into frameBuffer, up to chunkSize samples. With nothing
	        // queued, the decoder is called with null data for 160 samples.
	        if (!packetQueue.isEmpty()) {
	          byte[] data2 = packetQueue.poll();
	          readLen = Native.ailiaoDecodeFloat(decoderHandle, data2, data2.length, frameBuffer,
	              chunkSize, 0);
	          if (packetQueue.isEmpty()) {
	              synchronized (lock) {
	                Native.ailiao_buffer_update_delay(bufferHandle, null, new int[1]);
	              }
	          }
	          if (packetQueue.isEmpty() && terminated) {
	            cont = false;// stream end
	          }
	        } else {
	          readLen = Native.ailiaoDecodeFloat(decoderHandle, null, 0, frameBuffer, 160, 0);
	        }
	      } catch (Exception e) {
	        e.printStackTrace();
	        // After a decoder exception, the frame counts as 160 samples of whatever frameBuffer
	        // already holds.
	        readLen = 160;
	      }
	      // The fades cover only the first 160 samples. Fade-out applies on the final frame, and
	      // fade-in on a frame produced while the buffer was empty.
	      if (cont == false) {
	        for (int j = 0; j < 160; j++)
	          frameBuffer[j] *= fadeOutWindow[j];
	      } else {
	        if (ts == 0)// no packets buffered
	          for (int j = 0; j < 160; j++)
	            frameBuffer[j] *= fadeInWindow[j];
	      }
	      synchronized (lock) {
	        // Ticks the buffer once per 160 decoded samples. For example, a readLen of 320 ticks
	        // twice.
	        int count = readLen / 160;
	        for (int j = count; j > 0; j--)
	          Native.ailiao_buffer_tick(bufferHandle);
	      }
      }
      else{
          // Once the stream has ended, every further frame is written as zeros.
          Arrays.fill(frameBuffer, 0);
      }
      System.arraycopy(frameBuffer, 0, outputBuffer, writePos, readLen);
      writePos += readLen;
    }//end while
    boolean r=alive;
    alive = cont;
    return r;
  }

  private float[] outputBuffer = null;

  public float[] getOutputBuffer() {
    return outputBuffer;
  }

  /**
   * Returns a pooled byte array, or a new 512-byte one when the pool is empty.
   */
  private byte[] pollPendingData() {
    byte[] poll = pendingData.poll();
    if(poll == null) {
      poll = new byte[512];
    }
    return poll;
  }

  /** Takes the next packet of the plain queue into jbp: 0 as the jitter buffer's OK, else 1. */
  private int pollDirect(JitterBufferPacket jbp) {
    JitterBufferPacket p = directQueue.poll();
    if (p == null)
      return 1;
    jbp.data = p.data;
    jbp.len = p.len;
    return 0;
  }

  private final Queue<byte[]> pendingData = new ConcurrentLinkedQueue<byte[]>();

  private float[] frameBuffer = null, fadeInWindow = null, fadeOutWindow = null;

  @Override
  protected final void finalize() {
    // Runs when the object is collected. bufferHandle is 0 when no jitter buffer was created.
    Native.ailiaoDecoderDestroy(decoderHandle);
    Native.ailiao_buffer_destroy(bufferHandle);
  }
}
