package com.tortetro.anysdklib.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.tortetro.anysdklib.callback.CreateOrderCallback;
import com.tortetro.anysdklib.callback.LoginCallback;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.callback.PayCallback;
import com.tortetro.anysdklib.params.AnySDKCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderCallbackParam;
import com.tortetro.anysdklib.params.CreateOrderParam;
import com.tortetro.anysdklib.params.CreateRoleParam;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.LoginSuccessParam;
import com.tortetro.anysdklib.params.LogoutSuccessParam;
import com.tortetro.anysdklib.params.PayParam;
import com.tortetro.anysdklib.params.PaySuccessParam;
import com.tortetro.anysdklib.params.PermissionParam;
import com.tortetro.anysdklib.params.RoleLevelUpParam;
import com.tortetro.anysdklib.params.SubmitLoginInfoParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import host.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AnySDKTest {
	private final List<Object> got = new ArrayList<>();
	private ActivityController<AnySDKActivity> controller;
	private AnySDKActivity activity;

	@Before
	public void setUp() {
		controller = Robolectric.buildActivity(AnySDKActivity.class).setup();
		activity = controller.get();
		AnySDK.init(activity, got::add);
	}

	/** What the channel SDK printed while the action ran. */
	private static String printed(Runnable action) {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		return buf.toString();
	}

	@Test
	public void loginAnswersWithTheChannelUser() {
		AnySDK.login(new LoginCallback() {
			public void onLoginSuccess(LoginSuccessParam p) { got.add(p); }
			public void onLoginFail(FailedOrCancelParam p) { got.add("fail"); }
			public void onLoginCancel(FailedOrCancelParam p) { got.add("cancel"); }
		});

		LoginSuccessParam p = (LoginSuccessParam) got.get(0);
		assertEquals("10001", p.userId());
		assertTrue(p.token().length() > 0);
		assertEquals("#quicksdk_gmid" + p.token() + ",10001", p.loginString());
	}

	@Test
	public void payIsAnsweredUnpaid() {
		AnySDK.pay(new PayParam().orderNumber("ORD-1").price(6f), new PayCallback() {
			public void onPaySuccess(PaySuccessParam p) { got.add("paid"); }
			public void onPayFailed(FailedOrCancelParam p) { got.add("failed " + p.msg()); }
			public void onPayCancel(FailedOrCancelParam p) { got.add("cancel"); }
		});

		assertEquals(1, got.size());
		assertTrue((String) got.get(0), ((String) got.get(0)).startsWith("failed 游戏订单号: ORD-1"));
	}

	@Test
	public void logoutAnswersOnceOnTheMainLooper() {
		AnySDK.logout(new LogoutCallback() {
			public void onLogoutSuccess(LogoutSuccessParam p) { got.add("out"); }
			public void onLogoutFailed(FailedOrCancelParam p) { got.add("failed"); }
		});
		assertTrue(got.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(List.of("out"), got);
	}

	@Test
	public void createOrderAnswersWithTheBillingOrderNumber() throws Exception {
		StubServer.start();
		AnySDK.setDebugMode(true);
		AnySDK.createOrder(new CreateOrderParam().serverId("1").accountId("1001"), new CreateOrderCallback() {
			public void onCreateOrder(CreateOrderCallbackParam p) { got.add(p); }
			public void onCreateOrderFailed(FailedOrCancelParam p) { got.add("failed"); }
		});
		for (int i = 0; i < 250 && got.isEmpty(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		CreateOrderCallbackParam p = (CreateOrderCallbackParam) got.get(0);
		assertTrue(p.orderNumber(), p.orderNumber().matches("\\d+"));
		assertEquals("802", p.channelId());
	}

	@Test
	public void roleReportsReachTheChannelWithTheGivenRole() {
		String login = printed(() -> AnySDK.submitLoginInfo(new SubmitLoginInfoParam().serverId("1").serverName("S1")
				.roleId("r42").roleName("Hero").roleLevel("10").vipLevel("2")));
		String create = printed(() -> AnySDK.createRole(new CreateRoleParam().serverId("1").serverName("S1").roleId("r43").roleName("Newbie")));
		String levelUp = printed(() -> AnySDK.roleLevelUp(new RoleLevelUpParam().roleLevel("11")));

		assertTrue(login, login.contains("gameRoleName=Hero, gameRoleID=r42") && login.contains("vipLevel=2, gameUserLevel=10"));
		assertTrue(create, create.contains("(new role)") && create.contains("gameRoleName=Newbie, gameRoleID=r43") && create.contains("gameUserLevel=1,"));
		assertTrue(levelUp, levelUp.contains("gameRoleName=Newbie, gameRoleID=r43") && levelUp.contains("vipLevel=2, gameUserLevel=11"));
	}

	@Test
	public void lifecycleReachesTheChannelAndExitFinishesAfterOk() {
		String lifecycle = printed(() -> controller.pause().resume());
		assertTrue(lifecycle, lifecycle.contains("onPause AnySDKActivity") && lifecycle.contains("onResume AnySDKActivity"));

		AnySDK.exitGame();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit Game", shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.isFinishing());
	}

	@Test
	public void channelMessagesReachTheirListener() {
		AnySDK.registerListener("HUAWEI_MSG", got::add);
		AnySDKCallbackParam message = new AnySDKCallbackParam().param("purchaseToken", "T1");
		AnySDK.emitListener("HUAWEI_MSG", message);
		AnySDK.emitListener("OTHER_MSG", new AnySDKCallbackParam());

		assertEquals(List.of(message), got);
	}

	@Test
	public void aRefusedPermissionIsAskedAgainOnlyAfterTheCoolDown() {
		String[] camera = { Manifest.permission.CAMERA };
		PermissionParam param = new PermissionParam().permissions(camera).coldTime(24).requestCode(7);
		AnySDK.requestPermissions(param);
		ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(camera, first.requestedPermissions);
		activity.onRequestPermissionsResult(7, camera, new int[] { PackageManager.PERMISSION_DENIED });

		AnySDK.requestPermissions(param);
		assertSame(first, shadowOf(activity).getLastRequestedPermission());

		activity.getSharedPreferences("permission", Context.MODE_PRIVATE).edit()
				.putLong(camera[0], System.currentTimeMillis() - 25L * 60 * 60 * 1000).commit();
		AnySDK.requestPermissions(param);
		ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
		assertNotSame(first, again);
		assertArrayEquals(camera, again.requestedPermissions);
	}
}
