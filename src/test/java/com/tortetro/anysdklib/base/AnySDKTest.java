package com.tortetro.anysdklib.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tortetro.anysdklib.params.PermissionParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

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
