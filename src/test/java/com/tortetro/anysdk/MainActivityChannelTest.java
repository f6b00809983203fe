/*
 * Drives MainActivity's static entry points the way the game calls them and checks the results in
 * what is printed to System.out, such as the UnitySendMessage lines sent to the game object. Each
 * test first builds the activity and calls init through start(), because replies go to the object
 * that init names. Events that begin on the channel's side are raised by taking its notifiers out
 * of QuickSDK by reflection. Replies are posted to the main looper, so heard() keeps idling the
 * looper until the expected text shows up.
 */
package com.tortetro.anysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.quicksdk.QuickSDK;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.snail.SnailApp;
import com.tortetro.anysdklib.base.AnySDK;
import com.tortetro.anysdklib.params.AnySDKCallbackParam;
import com.tortetro.anysdklib.util.AnySDKUtil;
import com.tortetro.anysdksub.QuickSplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.StubServer;

/** App start and the channel SDK as the game reaches them: MainActivity's static methods. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityChannelTest {
	/**
	 * Holds everything printed during a test. heard() searches it, and a test may reset it so that
	 * a later check sees only new output.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream saved;
	private ActivityController<MainActivity> controller;

	@Before
	public void setUp() {
		// The real System.out is kept so tearDown can put it back. Without that, later tests and
		// the runner would print into this buffer.
		saved = System.out;
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void tearDown() {
		System.setOut(saved);
	}

	private MainActivity start() {
		// setup() takes the activity through create, start and resume. The controller is kept so
		// the exit test can pause and resume the activity later.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		// "Game" is the object replies go to. The last argument 1 is the SDK type that
		// setDebugModelReachesTheChannelOnlyForSdkTypeOne shows lets debug mode reach the channel.
		MainActivity.init("Game", 0, false, 1);
		return controller.get();
	}

	/** What was printed once the main looper has run, waiting up to 5 s for the text. */
	private String heard(String text) throws InterruptedException {
		// Runs at most 250 rounds of idling plus a 20 ms sleep, which is about 5 s. The sleep
		// gives work on other threads time to post before the next idle. The whole output is
		// returned whether or not the text was found, so the caller's assert shows it on failure.
		for (int i = 0; i < 250 && !out.toString().contains(text); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (!out.toString().contains(text)) Thread.sleep(20);
		}
		return out.toString();
	}

	@Test
	public void startHandsTheSplashOverToMainActivityWhichInitsTheChannel() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The test application must be SnailApplication, and SnailApp must already hold a context
		// before the splash runs.
		assertTrue(app instanceof SnailApplication);
		assertTrue(SnailApp.getContext() != null);
		Robolectric.buildActivity(QuickSplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next;
		boolean handedOver = false;
		// Drains every intent the splash started, because there may be more than one. Any intent
		// naming MainActivity counts as the hand-over.
		while ((next = shadowOf(app).getNextStartedActivity()) != null)
			handedOver |= MainActivity.class.getName().equals(next.getComponent().getClassName());
		assertTrue(handedOver);

		start();
		// Waits for the channel's init line, then requires that MainActivity's onCreate trace was
		// printed too.
		assertTrue(heard("init YOUR_QUICKSDK_PRODUCT_CODE landscape").contains("onCreate MainActivity"));
		assertEquals("android_quick", MainActivity.getChannelUniqueName());
		assertEquals("1", MainActivity.getChannelAdressId());
		assertEquals("quicksdk", MainActivity.getChannelAnySDK());
	}

	@Test
	public void initAnswersTheGameObjectItNames() throws Exception {
		start();
		// Setting an empty name after init must not stop the init reply from reaching Game, the
		// object that init named.
		MainActivity.setGameObject("");
		assertTrue(heard("UnitySendMessage Game OnonInitFinishedCallback {\"data\":\"0\"}").contains("OnonInitFinishedCallback"));
	}

	@Test
	public void loginAnswersUidTokenAndLoginString() throws Exception {
		start();
		MainActivity.login();
		String s = heard("OnonLoginFinishedCallback");
		// The data is "2", the uid 10001, a token, and a login string that repeats a token after
		// #quicksdk_gmid and ends in $$$10001. Comparing the two groups requires that both tokens
		// are the same.
		Matcher m = Pattern.compile("OnonLoginFinishedCallback \\{\"data\":\"2,10001,(\\w+),#quicksdk_gmid(\\w+)\\$\\$\\$10001\"}").matcher(s);
		assertTrue(s, m.find());
		assertEquals(m.group(1), m.group(2));
	}

	@Test
	public void logoutAndAChannelSwitchAnswerLogoutFinished() throws Exception {
		start();
		MainActivity.logout();
		assertTrue(heard("OnonLogoutFinishedCallback").contains("UnitySendMessage Game OnonLogoutFinishedCallback {\"data\":\"2,null\"}"));
		// Clears the output so the next check sees only what switchAccount prints.
		out.reset();
		MainActivity.switchAccount();
		shadowOf(Looper.getMainLooper()).idle();
		// switchAccount on its own must not answer. The logout reply comes only once the channel's
		// notifier reports the switch.
		assertFalse(out.toString().contains("OnonLogoutFinishedCallback"));
		// The switch itself starts on the channel's side.
		((SwitchAccountNotifier) ReflectionHelpers.getField(QuickSDK.getInstance(), "switchAccountNotifier"))
				.onSuccess(new UserInfo("10002", "t2"));
		assertTrue(heard("OnonLogoutFinishedCallback").contains("OnonLogoutFinishedCallback {\"data\":\"2,null\"}"));
	}

	@Test
	public void payIsAnsweredUnpaid() throws Exception {
		start();
		MainActivity.pay("ORD-7", "p1", 1, 600, "Gems", "60 gems", "10001", "", "", "tok", "", "sig");
		// Only the start of the reply's data is checked: it must be 1001 followed by a comma.
		assertTrue(heard("OnonPayCallbackCallback").contains("OnonPayCallbackCallback {\"data\":\"1001,"));
	}

	@Test
	public void payHandsOnTheProductNameAndTheDescriptionApart() throws Exception {
		MainActivity activity = start();
		// Lets the work posted during init finish before the handler is replaced, so that only
		// pay's message lands in sent.
		shadowOf(Looper.getMainLooper()).idle();
		List<Bundle> sent = new ArrayList<>();
		// Replaces MainActivity's static handler with one that records each message's Bundle
		// instead of acting on it, so the fields that pay writes can be read directly.
		ReflectionHelpers.setStaticField(MainActivity.class, "handler", new PlatformHandler(activity, Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) { sent.add(msg.getData()); }
		});
		MainActivity.pay("ORD-7", "p1", 1, 600, "Gems", "60 gems", "10001", "", "", "tok", "", "sig");
		shadowOf(Looper.getMainLooper()).idle();
		// productName and desc must carry their own values, "Gems" and "60 gems", rather than one
		// value copied into both.
		assertEquals("Gems", sent.get(0).getString("productName"));
		assertEquals("60 gems", sent.get(0).getString("desc"));
	}

	@Test
	public void setDebugModelReachesTheChannelOnlyForSdkTypeOne() throws Exception {
		start();
		// With SDK type 1, setting debug to false leaves it off.
		MainActivity.setDebugModel(false);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AnySDKUtil.isDebugMode());
		// After a re-init with SDK type 0, setDebugModel(true) must leave debug mode off.
		// Re-initing with type 1 then lets the same call turn it on.
		MainActivity.init("Game", 0, false, 0);
		MainActivity.setDebugModel(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(AnySDKUtil.isDebugMode());
		MainActivity.init("Game", 0, false, 1);
		MainActivity.setDebugModel(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AnySDKUtil.isDebugMode());
	}

	@Test
	public void eachCreateOrderAnswersWithAnOrderNumber() throws Exception {
		// StubServer is started before the activity so the order requests have something to answer
		// them.
		StubServer.start();
		start();
		MainActivity.setDebugModel(true);
		// The six-, five- and four-argument overloads of createOrder must each produce their own
		// reply with a numeric order number.
		MainActivity.createOrder("1", "s1", "10001", "6", "Gems", "x");
		MainActivity.createOrder("1", "s1", "10001", "6", "x");
		MainActivity.createOrder("1", "s1", "10001", "x");
		Pattern order = Pattern.compile("OnonPaymentCreateNoOrderCallbackCallback \\{\"data\":\"\\d+\"}");
		int n = 0;
		// Each round recounts every match in the full output, for up to 250 rounds of 20 ms, and
		// stops once three replies are seen.
		for (int i = 0; i < 250 && n < 3; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			Matcher m = order.matcher(out.toString());
			for (n = 0; m.find(); n++) ;
		}
		assertEquals(out.toString(), 3, n);
	}

	@Test
	public void roleReportsReachTheChannelWithTheGivenRole() throws Exception {
		start();
		// The submit-login, create-role and level-up reports are sent in that order, and all three
		// are matched in the printed text.
		MainActivity.collectSubmitLogin(10, "Hero", "r42", "1", "S1", 2, 100, 5L, "Guild", "");
		MainActivity.callCreateRoleFunction("Newbie", "r43", "S1", "1", 0, 1, 0L, "", "");
		MainActivity.callRoleLevelUpFunction(11, "S1", "1", 2, 100, 5L, "Guild", "");
		String s = heard("gameUserLevel=11");
		assertTrue(s, s.contains("gameRoleName=Hero, gameRoleID=r42"));
		assertTrue(s, s.contains("(new role)") && s.contains("gameRoleName=Newbie, gameRoleID=r43"));
		// (?s) lets .* cross lines, while [^\n]* keeps role Newbie/r43 and level 11 on the same
		// line. The level-up report therefore carries the role from the latest create-role call,
		// since the level-up call itself names no role.
		assertTrue(s, s.matches("(?s).*gameRoleName=Newbie, gameRoleID=r43[^\n]*gameUserLevel=11.*"));
	}

	@Test
	public void backAndCallExitGameAskThenFinish() throws Exception {
		MainActivity activity = start();
		// Pausing and then resuming must print both lifecycle traces.
		controller.pause().resume();
		assertTrue(heard("onResume MainActivity").contains("onPause MainActivity"));
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit Game", shadowOf(dialog).getMessage());
		// Pressing the negative button of the back-press dialog cancels it, and the activity must
		// keep running.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());

		// callExitGame shows the exit dialog as well, and confirming it with the positive button
		// finishes the activity.
		MainActivity.callExitGame();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void onTheHuaweiChannelItsMessagesReachTheGame() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Writes SNAIL_CHANNEL_NAME into the app's meta-data before start(), so MainActivity
		// reports the Huawei channel and forwards its messages.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("SNAIL_CHANNEL_NAME", "android_huawei");
		start();
		// The deliver event's four parameters must reach the game as name:value pairs, each one
		// followed by a comma.
		AnySDK.emitListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_DELIVER, new AnySDKCallbackParam()
				.param("serialId", "S1").param("purchaseToken", "T1").param("productId", "P1").param("accountFlag", 1));
		AnySDK.emitListener(HuaWeiMsgCodeDefine.HUAWEI_MSG_CODE_CANT_CREATE_ORDER_BY_ADULT_FALSE, new AnySDKCallbackParam());
		// Waits for the later event's text first, then checks the earlier deliver line in the same
		// output.
		String s = heard("HUAWEI_CANT_CREATE_ORDER_BY_ADULT_FALSE");
		assertTrue(s, s.contains("UnitySendMessage Game HUAWEI_DELIVER serialId:S1,purchaseToken:T1,productId:P1,accountFlag:1,"));
		assertEquals("android_huawei", MainActivity.getChannelUniqueName());
	}
}
