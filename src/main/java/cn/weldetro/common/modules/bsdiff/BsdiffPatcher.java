/*
 * Rebuilds an APK by reading the installed APK and the patch file fully into memory. It hands both
 * to jbsdiff's Patch.patch, which writes the result to newApkPath. Any exception becomes -1, and
 * the output file is deleted.
 */
package cn.weldetro.common.modules.bsdiff;

import android.content.Context;

import cn.weldetro.common.modules.logging.Logger;
import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Builds a new APK from the installed one and a bsdiff patch (BSDIFF40, as made by bsdiff).
 */
public class BsdiffPatcher {
    private static final String TAG = "BsdiffPatcher";

    /**
     * @param patchPath  the downloaded patch
     * @param newApkPath where the new APK is written
     * @return 0 on success, -1 on failure
     */
    public int patch(Context context, String patchPath, String newApkPath) {
        // The installed APK is the old side of the diff, so the patch must have been made against
        // exactly this build.
        String oldApkPath = context.getApplicationInfo().sourceDir;
        OutputStream out = null;
        try {
            byte[] oldBytes = readAll(new File(oldApkPath));
            byte[] patchBytes = readAll(new File(patchPath));
            out = new FileOutputStream(newApkPath);
            Patch.patch(oldBytes, patchBytes, out);
            return 0;
        } catch (Exception e) {
            Logger.error(TAG, "patch failed: " + e);
            // Deletes whatever was written before the failure, so no partial APK is left at
            // newApkPath.
            new File(newApkPath).delete();
            return -1;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static byte[] readAll(File file) throws IOException {
        byte[] bytes = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int off = 0;
            // read may return fewer bytes than asked, so this loops until the buffer is full.
            // Reaching end of stream first means the file got shorter after its length was taken.
            while (off < bytes.length) {
                int n = in.read(bytes, off, bytes.length - off);
                if (n < 0) {
                    throw new IOException("short read: " + file);
                }
                off += n;
            }
        } finally {
            in.close();
        }
        return bytes;
    }
}
