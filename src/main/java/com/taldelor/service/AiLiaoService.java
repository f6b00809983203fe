/*
 * Runs the client side of a voice session on several threads. A connection thread connects, logs
 * in and reads server lines into handle(). A single sender thread writes requests in order, a
 * voice thread reads UDP packets into per-session decoders, a playout thread mixes them, and a
 * recorder thread started by setRecording sends this member's voice. The socket, writer, UDP
 * socket and recorder are guarded by the service's lock; the decoders and mixer are guarded by the
 * decoders map.
 */
package com.taldelor.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Binder;
import android.os.IBinder;

import com.taldelor.api.voichannel.MemberType;
import com.taldelor.api.voichannel.TalkMode;
import com.taldelor.audio.AudioEngine;
import com.taldelor.audio.JitterDecoder;
import com.taldelor.audio.RecordingThread;
import com.taldelor.audio.VoiceProcessor;
import com.taldelor.model.Channel;
import com.taldelor.model.User;
import com.taldelor.service.SdkTypes.ChannelInfo2;
import com.taldelor.service.SdkTypes.LoginFailReason;
import com.taldelor.service.SdkTypes.MessageType;
import com.taldelor.service.SdkTypes.PermissionDenyType;
import com.taldelor.service.SdkTypes.ServiceErrorType;
import com.taldelor.service.SdkTypes.UserInfo2;
import com.taldelor.set.Globals;
import com.taldelor.user.JitterAdjuster;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The voice service. ServiceClient binds it and starts it with "client.action.CONNECT": it connects
 * to the voice server (control over TCP, one JSON object a line; voice over UDP), logs in, joins
 * the channel and carries the client's requests. The server's messages name the SdkTypes message
 * or error type they report, and go to the observers. While talking, a RecordingThread sends the
 * voice; each talking member's packets, [header][session][seq][len][data], go to a JitterDecoder of
 * that member, and the decoders are mixed onto AudioEngine's track.
 */
public class AiLiaoService extends Service {
	/**
	 * One processor shared by the whole class; its block state lasts between uses until start() is
	 * called.
	 */
	public static final VoiceProcessor voiceProcessor = new VoiceProcessor();
	/** The UDP codec type (4: Opus), written into the top bits of each voice packet. */
	private int codec = 4;
	/** Connected to the voice server's UDP port once the service is connected. */
	DatagramSocket udpSocket;
	/** Whether this member may talk now; a recording starts only while it is true. */
	public final AtomicBoolean bCanSpeak = new AtomicBoolean(false);

	/** 0 disconnected, 1 connecting, 2 connected, 3 logged in, 4 the connection failed. */
	private volatile int connectionState;
	/**
	 * The current control socket; each connection thread compares its own socket with it to learn
	 * whether a newer connect replaced it.
	 */
	private Socket socket;
	/**
	 * Set once the socket is up and cleared on close; the sender reads it when a request runs and
	 * drops the request while it is null.
	 */
	private Writer out;
	/**
	 * A single thread, so requests reach the server in the order they were made.
	 */
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	/**
	 * channelPassword and channelId come from the CONNECT intent and are reused by joinChannel for
	 * channel 1.
	 */
	private String channelPassword;
	private int channelId;
	/**
	 * Non-null while a recording thread runs; only setRecording changes it, under the service
	 * lock.
	 */
	private Thread recorder;
	/**
	 * The playout thread, or null; it is set and cleared only under the decoders lock, so at most
	 * one runs.
	 */
	private Thread mixer;
	/** The decoders of the members talking now, by session. */
	private final Map<Long, JitterDecoder> decoders = new HashMap<Long, JitterDecoder>();
	/**
	 * Copy-on-write, so the connection thread can iterate while observers are added or removed
	 * from other threads.
	 */
	private final List<SdkEventListener> observers = new CopyOnWriteArrayList<SdkEventListener>();
	private final IBinder binder = new LocalBinder();

	public class LocalBinder extends Binder {
		/**
		 * Hands the service object itself to a client bound in the same process.
		 */
		public AiLiaoService getService() {
			return AiLiaoService.this;
		}
	}

	public int getCodec() {
		return codec;
	}

	public int getConnectionState() {
		return connectionState;
	}

	public void registerObserver(SdkEventListener observer) {
		// Null, and an observer already present, are ignored, so each observer is called once per
		// event.
		if (observer != null && !observers.contains(observer))
			observers.add(observer);
	}

	public void unregisterObserver(SdkEventListener observer) {
		observers.remove(observer);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The audio engine is set up once per service instance, before any start command can
		// connect.
		AudioEngine.getInstance().init(getApplicationContext());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Only the CONNECT action opens a connection; START_NOT_STICKY keeps the system from
		// restarting the service with a null intent after it is killed.
		if (intent != null && "client.action.CONNECT".equals(intent.getAction()))
			connect(intent);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		// Closing the socket makes the reader thread tear down and report; shutdown lets queued
		// sends run but takes no new ones.
		doConnectionDisconnect();
		sender.shutdown();
		AudioEngine.getInstance().release(true);
		super.onDestroy();
	}

	// ---- the connection ----

	/** Replaces any connection with one to the intent's server, logged in to its channel. */
	private void connect(Intent intent) {
		final String host = intent.getStringExtra("client.extra.HOST");
		// Missing ports read as 0.
		final int port = intent.getIntExtra("client.extra.PORT", 0);
		final int udpPort = intent.getIntExtra("client.extra.UDP_PORT", 0);
		final JSONObject login = new JSONObject();
		try {
			login.put("t", "login");
			login.put("user", intent.getStringExtra("client.extra.USERNAME"));
			login.put("password", intent.getStringExtra("client.extra.PASSWORD"));
			// The channel id and password are also kept for joinChannel(1).
			login.put("channel", channelId = intent.getIntExtra("client.extra.CHANNEL_ID", 0));
			login.put("channelPassword", channelPassword = intent.getStringExtra("client.extra.CHANNEL_PASSWORD"));
		} catch (JSONException e) {
			// put fails only on values JSON cannot hold, and these strings and ints are not such
			// values, so a failure is treated as a program error.
			throw new IllegalStateException(e);
		}
		final Socket s = new Socket();
		// Inside the lock the old connection is torn down and this socket becomes current, so the
		// old reader thread sees that it was replaced and ends quietly.
		synchronized (this) {
			closeConnection();
			socket = s;
			connectionState = 1;
		}
		// Connecting blocks, so it runs on its own thread, which then stays on as the reader for
		// this connection.
		new Thread(new Runnable() {
			public void run() {
				try {
					// Waits at most 10 seconds for the TCP connection.
					s.connect(new InetSocketAddress(host, port), 10000);
				} catch (IOException e) {
					Globals.logError(AiLiaoService.this, "connect " + host + ":" + port + ": " + e);
					// Reports only if this socket is still the current one; a connection replaced
					// meanwhile fails silently.
					if (s == socket) {
						connectionState = 4;
						reportError(ServiceErrorType.ALSDKErrorMsgConnection, null);
					}
					return;
				}
				login(s, login, host, udpPort);
			}
		}, "ailiao-connection").start();
	}

	/** Logs in and reads the server's messages until the connection ends. */
	private void login(Socket s, JSONObject login, String host, int udpPort) {
		try {
			// The UDP socket takes a free local port and is connected to the server so later sends
			// need no address; the login carries that port.
			DatagramSocket udp = new DatagramSocket();
			udp.connect(new InetSocketAddress(host, udpPort));
			login.put("udpPort", udp.getLocalPort());
			synchronized (this) {
				// A newer connect may have replaced this one while it was connecting; the UDP
				// socket is then closed and no field is set.
				if (s != socket) {
					udp.close();
					return;
				}
				udpSocket = udp;
				out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
				connectionState = 2;
			}
			// The voice reader starts before the login is queued, and it ends when closeConnection
			// closes this UDP socket.
			receiveVoice(udp);
			for (SdkEventListener o : observers)
				o.onMessage(MessageType.ALSDKMsgConnected, null);
			send(login);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(),
					StandardCharsets.UTF_8));
			String line;
			// Each line holds one JSON object; null means the server closed the stream, and a
			// closed socket throws into the catch below.
			while ((line = in.readLine()) != null) {
				// handle returns false only for a rejected login, which it has already reported,
				// so the connection closes without a second error.
				if (!handle(new JSONObject(line))) {
					synchronized (this) {
						if (s == socket)
							closeConnection();
					}
					return;
				}
			}
		} catch (Exception e) {
			Globals.logError(this, "connection: " + e);
		}
		synchronized (this) {
			// A replaced connection ends quietly; the current one is closed and reported lost,
			// which is also how doConnectionDisconnect shows up to observers.
			if (s != socket)
				return;
			closeConnection();
		}
		reportError(ServiceErrorType.ALSDKErrorMsgConnection, null);
	}

	/** Closes the connection and stops the talk and the playout; the reader ends quietly. */
	private synchronized void closeConnection() {
		// setRecording takes the same reentrant lock, so the recorder is interrupted before the
		// sockets close.
		setRecording(false);
		try {
			if (socket != null)
				socket.close();
		} catch (IOException e) {
			Globals.logError(this, "close: " + e);
		}
		// Closing UDP makes the voice reader's receive throw, which ends that thread.
		if (udpSocket != null)
			udpSocket.close();
		socket = null;
		udpSocket = null;
		out = null;
		connectionState = 0;
		// Emptying the decoders makes the playout thread end on its next pass.
		synchronized (decoders) {
			decoders.clear();
		}
	}

	/** Closes the connection; the reader reports it lost (ALSDKErrorMsgConnection). */
	public void doConnectionDisconnect() {
		// Only the socket is closed here; the fields stay, so the reader thread finds its socket
		// still current and runs the full teardown and error report.
		Socket s;
		synchronized (this) {
			s = socket;
			setRecording(false);
		}
		try {
			if (s != null)
				s.close();
		} catch (IOException e) {
			Globals.logError(this, "disconnect: " + e);
		}
	}

	private void reportError(ServiceErrorType type, Object detail) {
		for (SdkEventListener o : observers)
			o.onError(type, detail);
	}

	/** Hands one server message to the observers; false when it ends the connection. */
	private boolean handle(JSONObject m) throws JSONException {
		// An error message names a ServiceErrorType in error and a reason enum in reason: a
		// LoginFailReason for ALSDKErrorMsgLoginRejected, otherwise a PermissionDenyType.
		if (m.has("error")) {
			ServiceErrorType type = ServiceErrorType.valueOf(m.getString("error"));
			boolean rejected = type == ServiceErrorType.ALSDKErrorMsgLoginRejected;
			String reason = m.getString("reason");
			reportError(type, rejected ? LoginFailReason.valueOf(reason) : PermissionDenyType.valueOf(reason));
			// Only a rejected login ends the connection; other errors leave it open.
			return !rejected;
		}
		MessageType type = MessageType.valueOf(m.getString("msg"));
		// Parsed for every message; null when the message has no user object.
		UserInfo2 user = user(m.optJSONObject("user"));
		switch (type) {
		case ALSDKMsgLoginSucceed:
			connectionState = 3;
			for (SdkEventListener o : observers)
				o.onMessage(type, null);
			break;
		case ALSDKMsgJoinChannelSucceed:
		case ALSDKMsgJoinedChannelUserState:
		case ALSDKMsgExitChannelSucceed:
		case ALSDKMsgChannelRemoved:
			Channel channel = new Channel();
			// channel is required (getInt throws without it); a missing name keeps optString's
			// default.
			channel.id = m.getInt("channel");
			channel.name = m.optString("name");
			ChannelInfo2 info = new ChannelInfo2();
			info.updateFrom(channel);
			for (SdkEventListener o : observers)
				o.onChannelUserEvent(type, info, user);
			break;
		case ALSDKMsgChannelGetMembersType:
			JSONObject types = m.getJSONObject("types");
			Map<String, MemberType> memberTypes = new HashMap<String, MemberType>();
			for (Iterator<String> it = types.keys(); it.hasNext();) {
				String name = it.next();
				// Each number is a MemberType ordinal: {"ann":1} maps ann to Administrator, and a
				// number outside 0 to 1 throws and ends the connection.
				memberTypes.put(name, MemberType.values()[types.getInt(name)]);
			}
			for (SdkEventListener o : observers)
				o.onChannelMessage(type, memberTypes);
			break;
		case ALSDKMsgChannelTalkingModeState:
			for (SdkEventListener o : observers)
				o.onChannelMessage(type, TalkMode.values()[m.getInt("mode")]);
			break;
		default:
			// Every other message is a change in a member's state, with the member who caused it
			// in actor when present.
			UserInfo2 actor = user(m.optJSONObject("actor"));
			for (SdkEventListener o : observers)
				o.onUserStateEvent(type, user, actor);
		}
		return true;
	}

	private static UserInfo2 user(JSONObject j) {
		// Fields missing from the object take the opt defaults, 0 and false; the session number
		// becomes User.number.
		if (j == null)
			return null;
		User user = new User();
		user.number = j.optInt("session");
		user.name = j.optString("name");
		user.memberType = j.optInt("type");
		user.talkState = j.optInt("talk");
		user.muted = j.optBoolean("muted");
		user.deafened = j.optBoolean("deafened");
		user.mutedByAdmin = j.optBoolean("mutedByAdmin");
		UserInfo2 info = new UserInfo2();
		info.updateFrom(user);
		return info;
	}

	/** Sends one request to the server, in order, off the caller's thread; dropped when offline. */
	private void send(final JSONObject request) {
		sender.execute(new Runnable() {
			public void run() {
				// out is read when the task runs, not when it is queued, so a request made before
				// the writer exists, or after a close, is dropped silently.
				Writer w = out;
				if (w == null)
					return;
				try {
					// The newline ends the request, matching the server's one-object-a-line
					// framing; write errors are only logged.
					w.write(request.toString() + "\n");
					w.flush();
				} catch (IOException e) {
					Globals.logError(AiLiaoService.this, "send: " + e);
				}
			}
		});
	}

	private void send(String request, String user, Object value) {
		JSONObject j = new JSONObject();
		try {
			j.put("t", request);
			// org.json removes a key put with null, so a null user or value is left out: kick
			// sends no value and talk sends no user.
			j.put("user", user);
			j.put("value", value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		send(j);
	}

	/** Sets the given states (muted, deafened, mutedByAdmin) of a member, or of this one for null. */
	private void set(String user, boolean on, String... states) {
		JSONObject j = new JSONObject();
		try {
			j.put("t", "set");
			// A null user is left out of the request, which marks a change to this member.
			j.put("user", user);
			// Every named state gets the same value: set(x, true, "mutedByAdmin", "deafened")
			// sends both as true in one request.
			for (String state : states)
				j.put(state, on);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		send(j);
	}

	// ---- requests ----

	/** Channel 1 is no channel: it joins again the channel the connection was made for. */
	public void joinChannel(int channelId, String password) {
		// Example: joinChannel(1, "x") sends the connection's channel id and password and ignores
		// "x".
		if (channelId == 1) {
			channelId = this.channelId;
			password = channelPassword;
		}
		JSONObject j = new JSONObject();
		try {
			j.put("t", "join");
			j.put("channel", channelId);
			j.put("channelPassword", password);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		send(j);
	}

	public void startTalking() {
		send("talk", null, 1);
	}

	public void stopTalking() {
		send("talk", null, 0);
	}

	public void kickMember(String userName) {
		send("kick", userName, null);
	}

	public void changeUserType(String userName, int memberType) {
		send("type", userName, memberType);
	}

	public void changeTalkMode(int talkMode) {
		send("mode", null, talkMode);
	}

	public void makeMemberMute(String userName) {
		set(userName, true, "mutedByAdmin");
	}

	public void makeMemberUnMute(String userName) {
		set(userName, false, "mutedByAdmin");
	}

	public void makeMemberDeaf(String userName) {
		set(userName, true, "deafened");
	}

	public void makeMemberUnDeaf(String userName) {
		set(userName, false, "deafened");
	}

	public void makeMemberMuteAndDeaf(String userName) {
		set(userName, true, "mutedByAdmin", "deafened");
	}

	public void makeMemberUnMuteAndDeaf(String userName) {
		set(userName, false, "mutedByAdmin", "deafened");
	}

	public void selfMute() {
		set(null, true, "muted");
	}

	public void selfUnMute() {
		set(null, false, "muted");
	}

	public void selfDeaf() {
		set(null, true, "deafened");
	}

	public void selfUnDeaf() {
		set(null, false, "deafened");
	}

	public void selfMuteAndDeaf() {
		set(null, true, "muted", "deafened");
	}

	public void selfUnMuteAndDeaf() {
		set(null, false, "muted", "deafened");
	}

	// ---- voice ----

	/** Starts the recording thread while this member may talk, or ends it with its end packet. */
	public synchronized void setRecording(boolean on) {
		// Starts only when asked, with none running and bCanSpeak true; a start asked while
		// bCanSpeak is false is not retried later.
		if (on && recorder == null && bCanSpeak.get()) {
			recorder = new Thread(new RecordingThread(this, codec), "ailiao-record");
			recorder.start();
		} else if (!on && recorder != null) {
			// The interrupt is the stop signal; the field is cleared at once so a new start can
			// follow.
			recorder.interrupt();
			recorder = null;
		}
	}

	public void sendUdpMessage(byte[] data, int len) {
		// Copied to a local so a close in between cannot null it under the send; a send on a
		// closed socket throws and is only logged.
		DatagramSocket socket = udpSocket;
		if (socket == null)
			return;
		try {
			// The connected socket supplies the address; the first len bytes of data are sent.
			socket.send(new DatagramPacket(data, len));
		} catch (IOException e) {
			Globals.logError(this, "udp send: " + e);
		}
	}

	/** Hands each voice packet to the decoder of its sender's session, until the socket closes. */
	private void receiveVoice(final DatagramSocket udp) {
		new Thread(new Runnable() {
			public void run() {
				// One receive buffer is reused, and copyOf below gives each packet its own array
				// for the decoder.
				byte[] buf = new byte[1024];
				while (!udp.isClosed()) {
					DatagramPacket p = new DatagramPacket(buf, buf.length);
					try {
						udp.receive(p);
					} catch (IOException e) {
						return;
					}
					byte[] data = Arrays.copyOf(buf, p.getLength());
					PacketStream pds = new PacketStream(data);
					// Skips the header byte; the varint after it is the sender's session.
					pds.next();
					long session = pds.readLong();
					JitterDecoder decoder;
					synchronized (decoders) {
						// A new session gets a decoder at once; playout removes it after that
						// member's talk ends.
						decoder = decoders.get(session);
						if (decoder == null) {
							decoder = new JitterDecoder(new JitterAdjuster(), codec, true, 0);
							decoders.put(session, decoder);
						}
					}
					// The decoder gets a new stream that starts again at the packet's first byte.
					decoder.receivePacket(new PacketStream(data), data, new JitterDecoder.ReadyHandler() {
						public void onPacketReady(JitterDecoder decoder) {
							// startPlayout does nothing while a mixer is already running.
							startPlayout();
						}
					});
				}
			}
		}, "ailiao-voice").start();
	}

	private void startPlayout() {
		synchronized (decoders) {
			// Checked and set under the same lock that playout holds when it clears mixer, so a
			// packet arriving just as the mixer ends starts a new one.
			if (mixer != null)
				return;
			mixer = new Thread(new Runnable() {
				public void run() {
					playout();
				}
			}, "ailiao-playout");
			mixer.start();
		}
	}

	/**
	 * Every 20 ms mixes 160 samples of each talking member onto the track; a member whose talk has
	 * ended is dropped, and the thread ends when none is left.
	 */
	private void playout() {
		AudioTrack track = AudioEngine.getInstance().getAudioTrack();
		track.play();
		// 160 samples every 20 ms is 8000 samples a second; pcm holds them as 16-bit
		// little-endian, 2 bytes each.
		float[] mix = new float[160];
		byte[] pcm = new byte[320];
		long next = System.nanoTime();
		while (true) {
			List<JitterDecoder> talking;
			synchronized (decoders) {
				// An empty map ends the thread, with mixer cleared under the lock so the next
				// ready packet starts a new one.
				if (decoders.isEmpty()) {
					mixer = null;
					return;
				}
				// A copy, so decoding runs without holding the lock the voice thread needs.
				talking = new ArrayList<JitterDecoder>(decoders.values());
			}
			Arrays.fill(mix, 0);
			for (JitterDecoder decoder : talking) {
				// false means that member's talk has ended; its last samples are still mixed
				// before it is removed.
				boolean alive = decoder.fillOutput(160);
				float[] samples = decoder.getOutputBuffer();
				for (int i = 0; i < 160; i++)
					mix[i] += samples[i];
				if (!alive)
					synchronized (decoders) {
						decoders.values().remove(decoder);
					}
			}
			for (int i = 0; i < 160; i++) {
				// The float sum is scaled to 16 bits and clamped: two members at 0.5 and 0.7 give
				// 1.2 * 32767 = 39320, which is clamped to 32767.
				int s = (int) Math.max(-32768, Math.min(32767, mix[i] * 32767));
				// Low byte first: s = -2 is stored as 0xFE, 0xFF.
				pcm[2 * i] = (byte) s;
				pcm[2 * i + 1] = (byte) (s >> 8);
			}
			track.write(pcm, 0, pcm.length);
			// The schedule advances a fixed 20 ms from the start, so time spent mixing and writing
			// does not build up; when behind, the loop skips the sleep and catches up.
			next += 20000000L;
			long wait = (next - System.nanoTime()) / 1000000L;
			if (wait > 0) {
				try {
					Thread.sleep(wait);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}
}
