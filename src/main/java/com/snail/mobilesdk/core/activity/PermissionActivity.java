/*
 * Requests a single runtime permission through a helper activity and reports the outcome through
 * CommonUtil's granted and denied notifications. The caller picks the mode by choosing a static
 * starter. The plain mode reports a denial at once. The IS_NEW mode keeps asking, either through a
 * rationale dialog that requests again or through a dialog that opens the app's system settings
 * page and re-checks on return. Every path that ends the flow calls finish() before notifying, and
 * the dialogs are not cancelable, so only their buttons can end it.
 */
package com.snail.mobilesdk.core.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.snail.mobilesdk.core.util.CommonUtil;

public class PermissionActivity extends FragmentActivity {

    public static final String PERMISSION = "permission";
    public static final String IS_NEW = "is_new";
    private static final String TAG = "PermissionActivity";
    /**
     * Separate request codes tell the runtime-permission callback apart from the return from the
     * settings screen.
     */
    private static final int REQUEST_PERMISSION = 1;
    private static final int REQUEST_PERMISSION_SETTINGS = 2;
    private String mPermission;
    private boolean isNew;

    public static void requestPermission(Context context, String permission) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PERMISSION, permission);
        context.startActivity(intent);
    }

    /**
     * Same as requestPermission but sets IS_NEW, which turns a denial into the dialog-driven retry
     * flow instead of an immediate denied notification.
     */
    public static void requestPermissionNew(Context context, String permission) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PERMISSION, permission);
        intent.putExtra(IS_NEW, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mPermission = getIntent().getStringExtra(PERMISSION);
        // A missing IS_NEW extra defaults to false, which is the plain mode.
        isNew = getIntent().getBooleanExtra(IS_NEW, false);
        requestPermission();
    }

    private void requestPermission() {
        // An empty or missing permission string sends no request.
        if (!TextUtils.isEmpty(mPermission)) {
            ActivityCompat.requestPermissions(this, new String[]{mPermission}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            // Only the first result is checked because exactly one permission is requested. An
            // empty array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                finish();
                CommonUtil.notifyRequestPermissionGranted(mPermission);
            } else {
                if (isNew) {
                    // After a denial this is true while the system will still show its prompt. It
                    // is false once the prompt is suppressed, and then only the settings screen
                    // can grant the permission.
                    boolean showRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, mPermission);
                    if (showRequestPermissionRationale) {
                        showRationaleDialog();
                    } else {
                        showGoToSettingsDialog();
                    }
                } else {
                    finish();
                    CommonUtil.notifyRequestPermissionDenied(mPermission);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored and the permission is checked directly. While the permission
        // stays denied the settings dialog is shown again, so in this path only its cancel button
        // ends the flow with a denial.
        if (requestCode == REQUEST_PERMISSION_SETTINGS) {
            boolean granted = CommonUtil.checkPermissionGranted(mPermission);
            if (granted) {
                finish();
                CommonUtil.notifyRequestPermissionGranted(mPermission);
            } else {
                showGoToSettingsDialog();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void showRationaleDialog() {
        // The message key is the permission's short name; for example, "android.permission.CAMERA"
        // gives "CAMERA".
        String permissionName = getPermissionName();
        // If anything in building the themed dialog throws, such as the style lookup, the catch
        // block builds the same dialog with the default theme.
        try {
            int resId = CommonUtil.getResId("SnailPermissionAlertDialogStyle", "style");
            AlertDialog.Builder builder = new AlertDialog.Builder(this, resId);
            builder.setMessage(CommonUtil.getString("permission", permissionName));
            // The dialog cannot be cancelled and has only a confirm button, so the user's only
            // choice is to request again, which loops back into onRequestPermissionsResult.
            builder.setCancelable(false);
            builder.setPositiveButton(CommonUtil.getString("permission", "confirm"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermission();
                }
            });
            Dialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(CommonUtil.getString("permission", permissionName));
            builder.setCancelable(false);
            builder.setPositiveButton(CommonUtil.getString("permission", "confirm"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermission();
                }
            });
            Dialog dialog = builder.create();
            dialog.show();
        }
    }

    private void showGoToSettingsDialog() {
        // The message key is the short name with "_SETTING" added, e.g. "CAMERA_SETTING". The
        // button labels come from the "setting" and "cancel" keys of the "permission" group.
        String permissionSetting = getPermissionName() + "_SETTING";
        try {
            int resId = CommonUtil.getResId("SnailPermissionAlertDialogStyle", "style");
            AlertDialog.Builder builder = new AlertDialog.Builder(this, resId);
            builder.setMessage(CommonUtil.getString("permission", permissionSetting));
            builder.setCancelable(false);
            builder.setPositiveButton(CommonUtil.getString("permission", "setting"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens this app's details page in system settings. The return arrives in
                    // onActivityResult under REQUEST_PERMISSION_SETTINGS.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", CommonUtil.getAppPackage(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, REQUEST_PERMISSION_SETTINGS);
                }
            });
            builder.setNegativeButton(CommonUtil.getString("permission", "cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel is the only way the IS_NEW mode reports a denial after the settings
                    // dialog appears.
                    finish();
                    CommonUtil.notifyRequestPermissionDenied(mPermission);
                }
            });
            Dialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(CommonUtil.getString("permission", permissionSetting));
            builder.setCancelable(false);
            builder.setPositiveButton(CommonUtil.getString("permission", "setting"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", CommonUtil.getAppPackage(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, REQUEST_PERMISSION_SETTINGS);
                }
            });
            builder.setNegativeButton(CommonUtil.getString("permission", "cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    CommonUtil.notifyRequestPermissionDenied(mPermission);
                }
            });
            Dialog dialog = builder.create();
            dialog.show();
        }
    }

    private String getPermissionName() {
        if (!TextUtils.isEmpty(mPermission)) {
            try {
                // When there is no '.', lastIndexOf gives -1, so the whole string is returned. An
                // empty or null permission yields an empty name.
                return mPermission.substring(mPermission.lastIndexOf(".") + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
