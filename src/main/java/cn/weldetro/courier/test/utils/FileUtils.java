package cn.weldetro.courier.test.utils;

import java.io.File;

/**
 * File helpers of the video recorder.
 */
public class FileUtils {

    /** Deletes everything inside the folder (sub-folders too) and keeps the folder itself. */
    public static void clearDirectory(String path) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                clearDirectory(child.getPath());
            }
            child.delete();
        }
    }
}
