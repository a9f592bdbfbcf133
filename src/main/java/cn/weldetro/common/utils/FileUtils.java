package cn.weldetro.common.utils;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具: folders and empty files for image paths.
 */
public class FileUtils {

    /**
     * Makes the folder that holds path.
     */
    public static void ensureFolder(String path) {
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
    }

    /**
     * Makes the folder of path and deletes an old file there, so the path is free for a new one.
     */
    public static void prepareFile(String path) {
        ensureFolder(path);
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Creates an empty file at path with its folders; a failure is logged and the File returned.
     */
    public static File createFile(String path) {
        ensureFolder(path);
        File file = new File(path);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
