/*
 * Reports whether runtime permissions are granted. Below Android M (API 23), every permission is
 * reported granted without asking the system. On M and later, the app's target SDK chooses between
 * Context.checkSelfPermission and the support PermissionChecker.
 */
package cn.weldetro.courier.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.PermissionChecker;

import cn.weldetro.common.modules.logging.Logger;

public class PermissionCheckUtils {

    /**
     * Stops at the first denied permission; an empty array returns true.
     */
    public static boolean checkPermissions(Context context, String[] sdkPermissions) {
        boolean result = false;
        for (String permissionStr : sdkPermissions) {
            result = checkPermission(context, permissionStr);
            if (!result) {
                return result;
            }
        }
        return true;
    }

    /***
     * @Description: 检测权限是否可用，根据应用的targetSdkVersion选择检测方式
     */
    public static boolean checkPermission(Context context, String permissionName) {
        // Starts as the device SDK level and is replaced by the app's target only on M and later.
        // The logged value therefore shows the device level on older systems or when the package
        // lookup fails.
        int targetSdkVersion = Build.VERSION.SDK_INT;
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0);
                targetSdkVersion = info.applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (targetSdkVersion >= 23) {
                result = (context.checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED);
            } else {
                // Apps targeting below 23 run in compatibility mode, where the support
                // PermissionChecker also accounts for permissions revoked through app-op settings.
                result = (PermissionChecker.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED);
            }
        }

        Logger.debug("PermissionCheckUtils", "targetSdkVersion=" + targetSdkVersion
                + "     checkSelfPermission=" + result);
        return result;
    }
}
