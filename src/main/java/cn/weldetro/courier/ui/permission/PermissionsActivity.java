/*
 * Checks a set of runtime permissions and, when any is missing on Android M or later, asks for
 * them through a screen launched for a result. The permission array travels to that screen in an
 * intent extra. On each resume the screen either finishes with result 0 once everything is
 * granted, or asks the system for the missing permissions. A denial shows a dialog that cancels
 * with result 1 or opens the app's settings page. The canCheck flag makes the onResume after a
 * denial skip its check, so the check runs again only when the user comes back, for example from
 * settings.
 */
package cn.weldetro.courier.ui.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import cn.weldetro.courier.util.PermissionCheckUtils;

public class PermissionsActivity extends Activity {

    private boolean canCheck;

    /**
     * Returns whether every permission is already granted. The screen is launched only when some
     * are missing, request is true and the device runs API 23 or later; on older devices only the
     * check result comes back. The caller gets the outcome in onActivityResult under requestCode:
     * 0 when everything was granted, 1 when the user cancelled.
     */
    public static boolean checkAndRequest(Activity sourceActivity, boolean request, int requestCode, String... permissions) {
        boolean isGranted = PermissionCheckUtils.checkPermissions(sourceActivity, permissions);
        if (!isGranted && request && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsActivity.startPermissionsActivity(sourceActivity, requestCode, permissions);
        }
        return isGranted;
    }

    /**
     * Same as the Activity variant, but the result goes to the fragment's onActivityResult because
     * the fragment starts the screen.
     */
    public static boolean checkAndRequest(Fragment fragment, boolean request, int requestCode, String... permissions) {
        boolean isGranted = PermissionCheckUtils.checkPermissions(fragment.getActivity(), permissions);
        if (!isGranted && request && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsActivity.startPermissionsActivity(fragment, requestCode, permissions);
        }
        return isGranted;
    }

    public static void startPermissionsActivity(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        // This key must match the one checked in onCreate and read in getRequestedPermissions.
        intent.putExtra("example.permission.extra_permission", permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    public static void startPermissionsActivity(Fragment fragment, int requestCode, String... permissions) {
        Intent intent = new Intent(fragment.getActivity(), PermissionsActivity.class);
        intent.putExtra("example.permission.extra_permission", permissions);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A start without the permission extra throws at once. The message says to launch this
        // screen with the static startActivityForResult helpers.
        if (getIntent() == null || !getIntent().hasExtra("example.permission.extra_permission")) {
            throw new RuntimeException("PermissionsActivity需要使用静态startActivityForResult方法启动!");
        }
        this.canCheck = true;
        // Leaving with the back key reports a cancel (1), not the granted code 0 (RESULT_CANCELED).
        setResult(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // canCheck is false only right after a denial in onRequestPermissionsResult. That resume
        // keeps the denial dialog on screen and re-arms the flag for the next resume.
        if (this.canCheck) {
            String[] permissions = getRequestedPermissions();
            if (PermissionCheckUtils.checkPermissions(this, permissions)) {
                finishWithResult();
            } else {
                requestMissingPermissions(permissions);
            }
        } else {
            this.canCheck = true;
        }
    }

    private String[] getRequestedPermissions() {
        return getIntent().getStringArrayExtra("example.permission.extra_permission");
    }

    private void requestMissingPermissions(final String... permissions) {
        // Request code 0 is the only code that onRequestPermissionsResult treats as a possible
        // success.
        ActivityCompat.requestPermissions(this, permissions, 0);
    }

    private void finishWithResult() {
        setResult(0);
        finish();
    }

    private boolean allGranted(final int[] grantResults) {
        boolean allGranted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            // Stops at the first denial. An empty results array counts as not granted.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                allGranted = false;
                break;
            }
        }
        return allGranted;
    }

    private void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("缺少权限");
        builder.setMessage("需要打开使用权限，功能才能正常使用！");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The cancel button reports 1 to the caller, the same code the back key gives.
                setResult(1);
                finish();
            }
        });
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Going to settings does not finish the screen. On return, onResume checks the
                // permissions again because the flag was re-armed.
                openAppSettings();
            }
        });
        builder.show();
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI opens the details page for this app.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result with any other request code, or with a single denial, takes the dialog branch.
        if (requestCode == 0 && allGranted(grantResults)) {
            this.canCheck = true;
            finishWithResult();
        } else {
            this.canCheck = false;
            showPermissionDeniedDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
