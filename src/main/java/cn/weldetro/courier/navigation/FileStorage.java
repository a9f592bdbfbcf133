/*
 * Builds an absolute file path for a name inside a per-module folder. It uses external storage
 * when it is mounted and otherwise the app's internal files directory. The folder is created on
 * demand, but the file itself is never created here.
 */
package cn.weldetro.courier.navigation;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileStorage {
    public enum StorageModule {
        privilege,
        update,
        temp,
        media,
        courierInfo
    }

    /**
     * The mounted state is checked on every call, so successive calls can return paths under
     * different storage roots.
     */
    public static String getPath(Context context, StorageModule module, String name) {
        String path = "";
        if (isExternalStorageMounted()) {
            path = getExternalPath(context, module, name);
        } else {
            path = getInternalPath(context, module, name);
        }
        return path;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    // data/data/<包名>/files
    private static String getInternalPath(Context context, StorageModule module, String name) {
        String path = context.getFilesDir().getAbsolutePath()
                + "//cn.weldetro.courier//" + getModuleFolderName(module) + "/";
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdirs();
        return path + name;
    }

    // mnt/sdcard/cn.weldetro.courier
    private static String getExternalPath(Context context, StorageModule module, String name) {
        String path = "";
        path = Environment.getExternalStorageDirectory().getPath()
                + "//cn.weldetro.courier//" + getModuleFolderName(module) + "/";

        File dir = new File(path);
        if (!dir.exists()) {
            boolean isSuccess = dir.mkdirs();
            if (isSuccess) {
                path += name;
            } else {
                // If the external folder cannot be created, the same module path under internal
                // storage is returned instead.
                path = getInternalPath(context, module, name);
            }
        } else {
            path += name;
        }

        return path;
    }

    private static String getModuleFolderName(StorageModule module) {
        // The folder is named after the enum constant, so module temp with name "a.apk" gives a
        // path ending in "/temp/a.apk".
        String folderName = module.toString();
        return folderName;
    }
}
