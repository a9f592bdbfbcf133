package cn.weldetro.common.app;

import android.os.Environment;

import java.io.File;

/**
 * Desc：路径存放
 */
public class AppPaths {

    /**
     * expresses  app外部共有路径
     */
    public static String expressesDir = Environment.getExternalStorageDirectory().getAbsolutePath().toString()
            + File.separator + "cn.weldetro.courier" + File.separator + "expresses";
}
