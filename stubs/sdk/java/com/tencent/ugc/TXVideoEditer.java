// Stand-in for the Tencent short-video editor: generateVideo copies the source video unchanged to the output path
// and reports progress and completion on the main thread.
package com.tencent.ugc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TXVideoEditer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TXVideoGenerateListener listener;
    private String videoPath;

    public TXVideoEditer(Context context) {
    }

    public int setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        return videoPath != null && new File(videoPath).isFile() ? 0 : -1;
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        this.listener = listener;
    }

    /**
     * The quality is ignored and the copy runs on the calling thread before this returns, whereas
     * the real editor transcodes to the chosen resolution.
     */
    public void generateVideo(int quality, String outputPath) {
        final TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
        try {
            if (videoPath == null || outputPath == null) throw new IOException("no video path");
            copy(new File(videoPath), new File(outputPath));
            result.retCode = 0;
            result.descMsg = "generate success";
        } catch (IOException e) {
            result.retCode = -1;
            result.descMsg = "generate failed: " + e;
        }
        handler.post(new Runnable() {
            public void run() {
                if (listener == null) return;
                if (result.retCode == 0) listener.onGenerateProgress(1f);
                listener.onGenerateComplete(result);
            }
        });
    }

    /**
     * By the time cancel runs, the copy is already done, so it only drops the pending callbacks
     * and leaves the output file; the real editor stops generating.
     */
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private static void copy(File from, File to) throws IOException {
        if (to.getParentFile() != null) to.getParentFile().mkdirs();
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }
}
