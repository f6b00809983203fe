/*
 * Checks VoiceChannelService end to end against StubServer and VoiceStand on 127.0.0.1. setUp
 * creates AiLiaoService through Robolectric and registers its binder so that bindService reaches
 * it. It then initializes VoiceChannelService and adds a proxy listener that writes every callback
 * into heard as name[args]. await pumps the app: it hands started service intents to
 * AiLiaoService.onStartCommand, idles the main looper and checks heard, for up to 10 s. Each test
 * logs in through ServiceClient, joins a channel and waits for its callbacks in order.
 */
package com.taldelor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.taldelor.api.voichannel.LoginInfo;
import com.taldelor.api.voichannel.TalkMode;
import com.taldelor.api.voichannel.VoiChannelAPIListener;

import host.StubServer;
import host.VoiceStand;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The voice channel as the game uses it: VoiceChannelService with ServiceClient's login, the
 * bound AiLiaoService, the web side and the voice server (stand-ins on this machine).
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceChannelServiceTest {
	/**
	 * A CopyOnWriteArrayList lets await scan heard while callbacks may still be adding to it.
	 */
	private final List<String> heard = new CopyOnWriteArrayList<String>();
	private Application app;
	private ServiceController<AiLiaoService> controller;
	private AiLiaoService service;
	private VoiceChannelService voice;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		app = RuntimeEnvironment.getApplication();
		controller = Robolectric.buildService(AiLiaoService.class).create();
		service = controller.get();
		// Registers the created service's binder, so that binding to AiLiaoService yields this
		// instance rather than nothing.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, AiLiaoService.class), service.onBind(new Intent()));
		voice = new VoiceChannelService();
		voice.init(app, "testAppKey");
		shadowOf(Looper.getMainLooper()).idle();
		voice.addListener(listener());
	}

	/** A listener of the game that notes what it hears in heard. */
	private VoiChannelAPIListener listener() {
		return (VoiChannelAPIListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { VoiChannelAPIListener.class }, (p, m, a) -> {
					// Object methods are answered directly: equals by identity, hashCode 0,
					// toString "l", so the proxy still behaves as a value in collections.
					if (m.getDeclaringClass() == Object.class)
						return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? 0 : "l";
					// Maps are copied into TreeMaps so that their entries print sorted by key, as
					// in {cid=Administrator, echo=Administrator}, and can be matched against fixed
					// strings.
					for (int i = 0; a != null && i < a.length; i++)
						if (a[i] instanceof Map)
							a[i] = new TreeMap<Object, Object>((Map<?, ?>) a[i]);
					// A callback without arguments is noted as name().
					heard.add(m.getName() + (a == null ? "()" : Arrays.toString(a)));
					return null;
				});
	}

	@After
	public void tearDown() {
		voice.logout();
		controller.destroy();
		ShadowAudioRecord.clearSource();
	}

	private void login(String user) {
		ServiceClient.getInstance().setLoginInfo(new LoginInfo(user, "pw", "Nick " + user));
	}

	private ChannelConfig endpoint(int channel, String password) throws Exception {
		// The channel number fills both leading arguments; the address and ports point at
		// VoiceStand.
		return new ChannelConfig(channel, channel, password, "127.0.0.1", VoiceStand.tcpPort(), VoiceStand.udpPort());
	}

	/** Runs the app (its services and main looper) until it has heard that, 10 s at most. */
	private void await(String event) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			Intent started;
			// Robolectric only records started services, so their intents are delivered to
			// AiLiaoService here.
			while ((started = shadowOf(app).getNextStartedService()) != null)
				service.onStartCommand(started, 0, 0);
			shadowOf(Looper.getMainLooper()).idle();
			if (heard.contains(event))
				return;
			Thread.sleep(20);
		}
		// The failure lists everything heard, which shows how far the exchange got.
		fail("not heard: " + event + " in " + heard);
	}

	@Test
	public void joinWithOnlyARoomIdGetsATokenThenLogoutExits() throws Exception {
		login("ann");
		// Only a room id is given here, with no address, ports or password.
		voice.joinChannel(new ChannelConfig(42));
		await("onJoinChannel[true]");
		await("onGetChannelMember[echo]");
		voice.logout();
		await("onExit[true]");
		// The join callback must come before the member callback.
		assertTrue(heard.toString(), heard.indexOf("onJoinChannel[true]") < heard.indexOf("onGetChannelMember[echo]"));
	}

	@Test
	public void everyListenerHearsAMemberComeAndGo() throws Exception {
		// A second listener is added alongside setUp's, so each callback must appear twice in
		// heard.
		voice.addListener(listener());
		login("fay");
		voice.joinChannel(endpoint(24, null));
		await("onGetChannelMember[echo]");
		voice.kickMember("echo");
		await("onRemoveChannelMember[echo]");
		assertEquals(heard.toString(), 2, Collections.frequency(heard, "onGetChannelMember[echo]"));
		assertEquals(heard.toString(), 2, Collections.frequency(heard, "onRemoveChannelMember[echo]"));
	}

	@Test
	public void talkReachesTheServerAndItsEchoIsPlayed() throws Exception {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			long n;

			@Override
			public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++, n++)
					buf[offset + i] = (short) (9000 * Math.sin(2 * Math.PI * 400 * n / 8000));
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
		final long[] played = new long[2]; // samples and sign changes in the loud chunks
		ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> {
			int peak = 0, changes = 0;
			for (int i = 0; i + 3 < pcm.length; i += 2) {
				// Reads two consecutive little-endian 16-bit samples; masking the low byte stops
				// its sign from spreading into the high byte.
				short a = (short) ((pcm[i] & 0xFF) | pcm[i + 1] << 8), b = (short) ((pcm[i + 2] & 0xFF) | pcm[i + 3] << 8);
				peak = Math.max(peak, Math.abs(a));
				changes += (a < 0) != (b < 0) ? 1 : 0;
			}
			// Only chunks peaking above 3000 count, so silent chunks do not lower the measured
			// pitch.
			if (peak > 3000) {
				played[0] += pcm.length / 2;
				played[1] += changes;
			}
		});
		login("bea");
		voice.joinChannel(endpoint(21, null));
		await("notifyChannelTalkMode[Freedom]");
		voice.requestTalk();
		await("onStartTalking[bea]");
		await("onStartTalking[echo]");
		// Talks for about a second; the source hands over one chunk every 20 ms.
		Thread.sleep(1000);
		voice.stopTalking();
		await("onStopTalking[bea]");
		await("onStopTalking[echo]");
		// More than 4000 loud samples, half a second at 8000 Hz, must have been played.
		assertTrue("echo played: " + played[0], played[0] > 4000);
		// Example: 1600 sign changes over 8000 samples gives 1600 / 2 * 8000 / 8000 = 400 Hz,
		// within 40.
		assertEquals(400, played[1] / 2.0 * 8000 / played[0], 40);
	}

	@Test
	public void channelManagementGivesItsCallbacks() throws Exception {
		login("cid");
		voice.joinChannel(endpoint(22, "pw22"));
		await("notifyChannelTalkMode[Freedom]");
		voice.setTalkMode(TalkMode.AdministratorOnly);
		await("notifyChannelTalkMode[AdministratorOnly]");
		voice.elevateAdmin("echo");
		// Both members now appear as Administrator in the sorted map.
		await("notifyChannelMemberTypes[{cid=Administrator, echo=Administrator}]");
		voice.muteMember("echo");
		await("onSilencedStateChanged[true, echo]");
		voice.muteSelfAndDeaf();
		await("onMuteStateChanged[true]");
		voice.updateChannelUsers(new String[] { "cid" });
		await("onGetUserNickname[{cid=Nick cid}]");
		voice.kickMember("echo");
		await("onRemoveChannelMember[echo]");
		// After echo was kicked, the rejoin lists only cid.
		voice.rejoinChannel();
		await("notifyChannelMemberTypes[{cid=Administrator}]");
	}

	@Test
	public void refusalsAreReportedAsErrors() throws Exception {
		// not logged in yet: the network is down
		voice.elevateAdmin("echo");
		await("onError[ErrorNetworkInvalid]");
		login("dan");
		voice.joinChannel(endpoint(23, "right"));
		await("onJoinChannel[true]");
		// a Common member may not change the talk mode
		voice.cancelAdmin("dan");
		// After cancelAdmin both members are Common, so the talk mode change below is refused.
		await("notifyChannelMemberTypes[{dan=Common, echo=Common}]");
		voice.setTalkMode(TalkMode.AdministratorOnly);
		await("onError[ErrorPermissionDenial]");
		voice.logout();
		login("dan2");
		// The same channel with a different password is refused.
		voice.joinChannel(endpoint(23, "wrong"));
		await("onError[ErrorWrongPassword]");
	}

	@Test
	public void aServerThatCannotBeReachedIsReplacedByTheRoomsToken() throws Exception {
		int closed;
		// Closing a socket bound to port 0 leaves a free local port with nothing listening on it.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		login("eve");
		// Both ports are the closed one; the join must still succeed and no network error may be
		// heard.
		voice.joinChannel(new ChannelConfig(43, 43, null, "127.0.0.1", closed, closed));
		await("onJoinChannel[true]");
		assertTrue(heard.toString(), !heard.contains("onError[ErrorNetworkInvalid]"));
	}
}
