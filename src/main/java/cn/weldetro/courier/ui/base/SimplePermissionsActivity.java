/*
 * Runs an action only once the needed runtime permissions are held. The result goes to
 * onPermissionGranted or onPermissionDenied, which are empty by default, together with the
 * caller's request code. If the permissions are already held, the grant callback runs at once.
 * Otherwise, on Android M and later with showTip set, the system dialog is shown and its answer is
 * mapped back to the stored code; older versions, or showTip false, report a denial at once.
 */
package cn.weldetro.courier.ui.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import cn.weldetro.courier.R;
import cn.weldetro.courier.util.DialogUtils;
import cn.weldetro.courier.util.PermissionCheckUtils;

public abstract class SimplePermissionsActivity extends SimpleActivity {

    /**
     * Only one pending code is kept, so a second request made before the first is answered
     * replaces it, and both answers report the second code.
     */
    private int pendingRequestCode;


    public void runWithPermissions(boolean showTip, int requestCode, String... permissions) {
        boolean granted = PermissionCheckUtils.checkPermissions(this, permissions);
        if (granted) {
            onPermissionGranted(requestCode);
        } else {
            if (showTip && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingRequestCode = requestCode;
                requestPermissions(permissions);
            } else {
                onPermissionDenied(requestCode);
            }
        }
    }

    private void requestPermissions(String... permissions) {
        // Every system request uses code 1426; the caller's own code is kept in
        // pendingRequestCode.
        ActivityCompat.requestPermissions(this, permissions, 1426);
    }

    private boolean allGranted(int[] grantResults) {
        // An empty result array, which the system returns when the request is interrupted, counts
        // as not granted.
        boolean granted = grantResults.length > 0;
        for (int i : grantResults) {
            if (i == PackageManager.PERMISSION_DENIED) {
                granted = false;
                break;
            }
        }
        return granted;
    }

    private void openAppSettings() {
        // Open the Application Settings Screen.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: Uri opens this app's own details page in the system settings.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A result with any other request code also reports a denial for the pending code.
        if (requestCode == 1426 && allGranted(grantResults)) {
            onPermissionGranted(pendingRequestCode);
        } else {
            onPermissionDenied(pendingRequestCode);
        }
    }

    protected void showPermissionDeniedDialog() {
        try {
            DialogUtils.createTitledDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAppSettings();
                }
            }, "软件没有获取到\"拍照权限\"请您在\"系统设置\"里允许访问您的摄像头和相册。", R.string.mmp35).show();
        } catch (Exception e) {
        }
    }

    protected void onPermissionGranted(int requestCode) {

    }

    protected void onPermissionDenied(int requestCode) {

    }
}
