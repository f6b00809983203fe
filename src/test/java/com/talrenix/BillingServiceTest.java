/*
 * Tests BillingService and the HttpConnect client against StubServer. setUp turns the sandbox on
 * and starts a bare Activity as the game. It registers one BillingCallbackResult for order
 * creation and EPS binding, which appends the code, action and first argument to results.
 * awaitFirst is the shared wait: it idles the main looper every 20 ms for up to 5 s and removes
 * the oldest entry. Each call therefore consumes exactly one callback, in arrival order. The later
 * tests register replies on StubServer paths and drive HttpConnect directly.
 */
package com.talrenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.EditText;

import com.cyrorel.net.http.HttpConnect;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.pelverel.chosen.qh.R;
import com.talrenix.page.EpsPage;
import com.talrenix.util.BillingUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BillingServiceTest {
	private final List<String> results = new ArrayList<>();
	private BillingCallback callback;
	private Activity game;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		BillingService.setSandBox(true);
		game = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(game).clearNextStartedActivities(); // the application's own start of MainActivity
		callback = new BillingCallback();
		// A null args array is recorded as the word null, giving results such as "0
		// action.create.order null".
		BillingCallbackResult record = (code, action, args) -> results.add(code + " " + action + " " + (args == null ? null : args[0]));
		callback.addAction(BillingCallback.ACTION_CREATE_ORDER, record);
		callback.addAction(BillingCallback.ACTION_BIND_EPS, record);
	}

	/** Runs the main looper until a callback arrives, a few seconds at most. */
	private String awaitResult() throws InterruptedException {
		return awaitFirst(results);
	}

	@Test
	public void createThirdOrderAndCreateOrderEachGiveANewOrderNumber() throws Exception {
		BillingService.createThirdOrder(game, "1001", "7", "1", null, callback);
		String first = awaitResult();
		BillingService.createOrder(game, null, callback);
		String second = awaitResult();

		// Both calls must report code 1 with an all-digit order number.
		assertTrue(first, first.matches("1 action.create.order \\d+"));
		assertTrue(second, second.matches("1 action.create.order \\d+"));
		assertNotEquals(first, second);
	}

	@Test
	public void withoutTheSandboxNoOrderIsMadeAndTheServerRefuses() throws Exception {
		// The live credentials are not here: each request carries an access id the server doesn't know.
		BillingService.setSandBox(false);
		BillingService.createThirdOrder(game, "1001", "7", "1", null, callback);
		assertEquals("0 action.create.order null", awaitResult());
		// For orders the server's refusal text appears as a toast, while the callback gets only a
		// null argument.
		assertEquals("unknown access id", ShadowToast.getTextOfLatestToast());
		BillingService.createOrder(game, null, callback);
		assertEquals("0 action.create.order null", awaitResult());
		assertEquals("unknown access id", ShadowToast.getTextOfLatestToast());
		BillingService.queryEPS(game, "player1", callback);
		// For EPS the same text becomes the callback's argument instead.
		assertEquals("0 action.bind.eps unknown access id", awaitResult());
	}

	@Test
	public void queryEpsOpensThePageWhichChecksTheInputAndBinds() throws Exception {
		BillingService.queryEPS(game, "player1", callback);
		Intent intent = null;
		// The EPS page is not started at once, so the loop polls up to 5 s for the activity
		// intent.
		for (int i = 0; i < 250 && intent == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(game).getNextStartedActivity();
		}
		assertNotNull(intent);
		// BillingActivity hosts the page whose class is named in the class extra.
		assertEquals(EpsPage.class.getName(), intent.getStringExtra("class"));
		BillingActivity page = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
		EditText name = page.findViewById(R.id.cyrorel_eps_input_real_name);
		EditText identity = page.findViewById(R.id.cyrorel_eps_input_identity);

		// Each click with invalid input shows an alert, whose message is read from the latest
		// dialog.
		page.findViewById(R.id.cyrorel_eps_button).performClick();
		assertEquals("请输入真实姓名", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		name.setText("Zhang");
		page.findViewById(R.id.cyrorel_eps_button).performClick();
		assertEquals("真实姓名应为中文", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		name.setText("张三");
		// This identity value is rejected; the one below differs only in its last character and
		// passes.
		identity.setText("110105194912310021");
		page.findViewById(R.id.cyrorel_eps_button).performClick();
		assertEquals("身份证号码的校验位错误。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		identity.setText("11010519491231002X");
		page.findViewById(R.id.cyrorel_eps_button).performClick();
		assertEquals("1 action.bind.eps null", awaitResult());
		// A successful bind finishes the page.
		assertTrue(page.isFinishing());

		BillingService.queryEPS(game, "player1", callback);
		// A second query for the same player reports 13114 with the server's text and starts no
		// page.
		assertEquals("13114 action.bind.eps real name filled in", awaitResult());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void queryEpsAndOrdersReportAFailureWhenTheServerCannotBeReached() throws Exception {
		// Pointing http.proxyPort at a port that was just closed makes every request fail to
		// connect; the old value is put back in finally for later tests.
		String proxyPort = System.getProperty("http.proxyPort");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			BillingService.queryEPS(game, "player1", callback);
			assertEquals("0 action.bind.eps null", awaitResult());
			BillingService.createThirdOrder(game, "1001", "7", "1", null, callback);
			assertEquals("0 action.create.order null", awaitResult());
			BillingService.createOrder(game, null, callback);
			assertEquals("0 action.create.order null", awaitResult());
		} finally {
			System.setProperty("http.proxyPort", proxyPort);
		}
	}

	@Test
	public void theDeviceIdIsNotTheHiddenSerialsPlaceholder() {
		BillingService.initContext(game);
		// Under Robolectric Build.SERIAL is Build.UNKNOWN, so getDeviceID must produce something
		// else.
		assertEquals(Build.UNKNOWN, Build.SERIAL);
		assertNotEquals(Build.UNKNOWN, BillingUtil.getDeviceID());
	}

	/** A session for a path on the stand-in server. */
	private static HttpSession session(String path) {
		// An empty anonymous subclass, used only for its address and its response data.
		HttpSession session = new HttpSession() {};
		session.setAddress("http://billing.test" + path);
		return session;
	}

	/** Runs the main looper until the list holds something, a few seconds at most, and takes the first. */
	private static <T> T awaitFirst(List<T> heard) throws InterruptedException {
		for (int i = 0; i < 250 && heard.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Returns null on timeout, so the caller's comparison fails with a message instead of
		// waiting forever.
		return heard.isEmpty() ? null : heard.remove(0);
	}

	/** A body of two 64 KiB parts, the second sent after a pause. */
	private static StubServer.Reply slow(int code, long pauseMillis) {
		// 131072 characters in two 64 KiB halves; pace sets StubServer's pause between them.
		char[] body = new char[65536 * 2];
		Arrays.fill(body, 'x');
		StubServer.Reply reply = StubServer.Reply.text(code, new String(body));
		reply.pace = pauseMillis;
		return reply;
	}

	@Test
	public void anErrorResultCarriesTheWholeErrorBody() throws Exception {
		// A 503 whose second half arrives 300 ms late; the error result must hold all 131072
		// characters, not only the first half.
		StubServer.answer("/slowError", r -> slow(503, 300));
		List<HttpResult> heard = new ArrayList<>();
		HttpConnect connect = new HttpConnect();
		connect.setOnHttpResultListener(heard::add);
		connect.request(session("/slowError"));
		HttpResult result = awaitFirst(heard);

		assertEquals(HttpResult.HttpError.RESPONSE_ERROR, result.getHttpError());
		assertEquals(65536 * 2, ((String) result.getHttpSession().getResponseData()).length());
	}

	@Test
	public void aBodyThatTimesOutIsReportedAsATimeoutNotASuccess() throws Exception {
		StubServer.answer("/slowBody", r -> slow(200, 1500));
		List<HttpResult> heard = new ArrayList<>();
		HttpConnect connect = new HttpConnect();
		// A 300 ms timeout against a 1500 ms pause between halves.
		connect.setTimeout(300);
		connect.setOnHttpResultListener(heard::add);
		connect.request(session("/slowBody"));

		assertEquals(HttpResult.HttpError.CONNECT_TIME_OUT, awaitFirst(heard).getHttpError());
	}

	@Test
	public void twoRequestsInARowOnOneConnectionEachReportTheirOwnSession() throws Exception {
		StubServer.answer("/first", r -> StubServer.Reply.text(200, "first"));
		StubServer.answer("/second", r -> StubServer.Reply.text(200, "second"));
		List<HttpResult> heard = new ArrayList<>();
		HttpConnect connect = new HttpConnect();
		connect.setOnHttpResultListener(heard::add);
		HttpSession first = session("/first"), second = session("/second");
		// Both requests are issued before either completes; each session must get its own body.
		connect.request(first);
		connect.request(second);
		awaitFirst(heard);
		awaitFirst(heard);

		assertEquals("first", first.getResponseData());
		assertEquals("second", second.getResponseData());
	}

	@Test
	public void aListenerRemovedBeforeThePostedResultRunsHearsNothing() throws Exception {
		HttpConnect connect = new HttpConnect();
		connect.setOnHttpResultListener(result -> results.add("heard"));
		connect.request(session("/unanswered"));
		// Waits until a result is queued on the main looper, then removes the listener before the
		// looper runs that result.
		for (int i = 0; i < 250 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(20);
		connect.setOnHttpResultListener(null);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(results.isEmpty());
	}
}
