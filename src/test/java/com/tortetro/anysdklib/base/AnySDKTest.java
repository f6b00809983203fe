/*
 * Tests AnySDK's permission cool-down, which keeps the time each permission was refused in the
 * "permission" SharedPreferences, and its logout path. Every test builds an AnySDKActivity and
 * inits AnySDK on it with a listener that ignores events. A test that needs the listener inits
 * again with its own.
 */
package com.tortetro.anysdklib.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.quicksdk.QuickSDK;
import com.quicksdk.notifier.LogoutNotifier;
import com.tortetro.anysdklib.callback.LogoutCallback;
import com.tortetro.anysdklib.params.FailedOrCancelParam;
import com.tortetro.anysdklib.params.LogoutSuccessParam;
import com.tortetro.anysdklib.params.PermissionParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnySDKTest {
	private AnySDKActivity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(AnySDKActivity.class).setup().get();
		AnySDK.init(activity, p -> { });
	}

	@Test
	public void aRefusedPermissionIsAskedAgainOnlyAfterTheCoolDown() {
		String[] camera = { Manifest.permission.CAMERA };
		// coldTime 24 behaves as hours: a refusal stored 25 hours ago is past it, while the
		// refusal just stored is not.
		PermissionParam param = new PermissionParam().permissions(camera).coldTime(24).requestCode(7);
		AnySDK.requestPermissions(param);
		ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
		assertArrayEquals(camera, first.requestedPermissions);
		// Denying stores the refusal time. The next request therefore asks nothing, and the last
		// request stays the same object.
		activity.onRequestPermissionsResult(7, camera, new int[] { PackageManager.PERMISSION_DENIED });

		AnySDK.requestPermissions(param);
		assertSame(first, shadowOf(activity).getLastRequestedPermission());

		// Backdates the stored refusal by 25 hours, which puts it past the 24-hour cool-down, so
		// the camera is asked for again.
		activity.getSharedPreferences("permission", Context.MODE_PRIVATE).edit()
				.putLong(camera[0], System.currentTimeMillis() - 25L * 60 * 60 * 1000).commit();
		AnySDK.requestPermissions(param);
		ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
		assertNotSame(first, again);
		assertArrayEquals(camera, again.requestedPermissions);
	}

	@Test
	public void aRequestAfterMoreRefusalsWereStoredAsksForEachOfThem() {
		SharedPreferences refused = activity.getSharedPreferences("permission", Context.MODE_PRIVATE);
		// A refusal two hours old is past the one-hour cool-down.
		long longAgo = System.currentTimeMillis() - 2L * 60 * 60 * 1000;
		PermissionParam param = new PermissionParam().permissions(new String[] { Manifest.permission.CAMERA }).coldTime(1).requestCode(7);
		refused.edit().putLong(Manifest.permission.CAMERA, longAgo).commit();
		AnySDK.requestPermissions(param);
		// RECORD_AUDIO is stored as refused outside any request. The next request must still ask
		// for it along with CAMERA, even though the param names only CAMERA.
		refused.edit().putLong(Manifest.permission.RECORD_AUDIO, longAgo).commit();
		AnySDK.requestPermissions(param);
		// Sorts a copy of the asked permissions, because their order is not part of the rule.
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions.clone();
		Arrays.sort(asked);
		assertArrayEquals(new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO }, asked);
	}

	@Test
	public void theChannelsOwnLogoutAfterAGameLogoutReachesTheGameAsAChannelLogout() {
		List<String> heard = new ArrayList<>();
		// Re-inits AnySDK with a listener that records logouts coming from the channel.
		AnySDK.init(activity, p -> heard.add("channel logout"));
		AnySDK.logout(new LogoutCallback() {
			public void onLogoutSuccess(LogoutSuccessParam p) { heard.add("logout"); }
			public void onLogoutFailed(FailedOrCancelParam p) { heard.add("logout failed"); }
		});
		shadowOf(Looper.getMainLooper()).idle();
		((LogoutNotifier) ReflectionHelpers.getField(QuickSDK.getInstance(), "logoutNotifier")).onSuccess();
		// The game's logout callback must fire first, then the channel's own logout notifier must
		// reach the init listener.
		assertEquals(List.of("logout", "channel logout"), heard);
	}
}
