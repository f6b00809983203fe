package com.taldelor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.taldelor.audio.VoiceProcessor;
import com.taldelor.set.Globals;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * The voice service. This part holds what the recording thread uses: the shared voice processor,
 * the codec of the packets it sends and the UDP send to the voice server.
 */
public class AiLiaoService extends Service {
	public static final VoiceProcessor m_ec = new VoiceProcessor();
	/** The UDP codec type (4: Opus), written into the top bits of each voice packet. */
	private int codec = 4;
	/** Connected to the voice server's UDP port once the service is connected. */
	DatagramSocket udpSocket;

	public int getCodec() {
		return codec;
	}

	public void sendUdpMessage(byte[] data, int len) {
		DatagramSocket socket = udpSocket;
		if (socket == null)
			return;
		try {
			socket.send(new DatagramPacket(data, len));
		} catch (IOException e) {
			Globals.logError(this, "udp send: " + e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
