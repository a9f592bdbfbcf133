// Stand-in for the Tencent short-video recorder: shows no camera; between startRecord and stopRecord it counts time,
// reports progress on the main thread, and on stop writes a short real (empty-track) MP4 and a cover JPEG where the caller asked.
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TXUGCRecord {
    private static TXUGCRecord instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TXUGCPartsManager partsManager = new TXUGCPartsManager();
    private TXRecordCommon.ITXVideoRecordListener listener;
    private TXCloudVideoView previewView;
    private VideoCustomProcessListener processListener;
    private int maxDuration = 60000;
    private int homeOrientation;
    private int renderRotation;
    private int recordSpeed;
    private int aspectRatio;
    private String videoPath, partsFolder, coverPath;
    private boolean recording, paused;
    private long recordedMs, resumedAt;

    private final Runnable tick = new Runnable() {
        public void run() {
            if (!recording || paused) return;
            long elapsed = elapsed();
            if (listener != null) listener.onRecordProgress(elapsed);
            if (elapsed >= maxDuration) stopRecord();
            else handler.postDelayed(this, 200);
        }
    };

    private TXUGCRecord() {
    }

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) instance = new TXUGCRecord();
        return instance;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    /** Kept only: with no camera there are no frames to hand to it. */
    public void setVideoProcessListener(VideoCustomProcessListener listener) {
        processListener = listener;
    }

    /**
     * Orientation, rotation, speed and aspect ratio are kept but change nothing, whereas the real
     * recorder applies them to what it records.
     */
    public void setHomeOrientation(int homeOrientation) {
        this.homeOrientation = homeOrientation;
    }

    public void setRenderRotation(int renderRotation) {
        this.renderRotation = renderRotation;
    }

    public void setRecordSpeed(int recordSpeed) {
        this.recordSpeed = recordSpeed;
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public int startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView view) {
        // Only maxDuration is taken from the config, and no preview reaches the view.
        maxDuration = config.maxDuration;
        previewView = view;
        return 0;
    }

    public int startCameraCustomPreview(TXRecordCommon.TXUGCCustomConfig config, TXCloudVideoView view) {
        maxDuration = config.maxDuration;
        previewView = view;
        return 0;
    }

    public void stopCameraPreview() {
        previewView = null;
    }

    /** 0 when recording starts; -1 when it is already recording. */
    public int startRecord(String videoPath, String partsFolder, String coverPath) {
        if (recording) return -1;
        this.videoPath = videoPath;
        this.partsFolder = partsFolder;
        this.coverPath = coverPath;
        recording = true;
        paused = false;
        recordedMs = 0;
        resumedAt = SystemClock.elapsedRealtime();
        if (listener != null) listener.onRecordEvent(TXRecordCommon.EVT_ID_START_RECORD, new Bundle());
        handler.postDelayed(tick, 200);
        return 0;
    }

    public int pauseRecord() {
        if (!recording || paused) return -1;
        recordedMs = elapsed();
        paused = true;
        handler.removeCallbacks(tick);
        if (listener != null) listener.onRecordEvent(TXRecordCommon.EVT_ID_PAUSE_RECORD, new Bundle());
        return 0;
    }

    public int resumeRecord() {
        if (!recording || !paused) return -1;
        paused = false;
        resumedAt = SystemClock.elapsedRealtime();
        handler.postDelayed(tick, 200);
        return 0;
    }

    /** Ends the recording, writes the files and reports onRecordComplete on the main thread. */
    public int stopRecord() {
        if (!recording) return -1;
        final long duration = elapsed();
        recording = false;
        handler.removeCallbacks(tick);
        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.videoPath = videoPath;
        result.coverPath = coverPath;
        try {
            writeVideo(videoPath);
            // One part is written per stop, holding the same empty MP4 as the video, unlike the
            // real recorder, which closes a part at each pause.
            if (partsFolder != null) {
                new File(partsFolder).mkdirs();
                String part = new File(partsFolder, "part_" + System.currentTimeMillis() + ".mp4").getPath();
                writeVideo(part);
                partsManager.parts.add(part);
            }
            // The cover is a small dark grey square, not a frame of the video as the real recorder
            // writes.
            writeCover(coverPath);
            result.retCode = 0;
            result.descMsg = "record " + duration + " ms";
        } catch (IOException e) {
            result.retCode = -1;
            result.descMsg = e.toString();
        }
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onRecordComplete(result);
            }
        });
        return 0;
    }

    public TXUGCPartsManager getPartsManager() {
        return partsManager;
    }

    public void release() {
        if (recording) {
            recording = false;
            handler.removeCallbacks(tick);
        }
        listener = null;
        previewView = null;
    }

    private long elapsed() {
        return paused ? recordedMs : recordedMs + SystemClock.elapsedRealtime() - resumedAt;
    }

    /** A short real MP4: an ftyp box and an empty mdat box. */
    static void writeVideo(String path) throws IOException {
        if (path == null) return;
        File f = new File(path);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        byte[] ftyp = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};
        byte[] mdat = {0, 0, 0, 8, 'm', 'd', 'a', 't'};
        FileOutputStream out = new FileOutputStream(f);
        try {
            out.write(ftyp);
            out.write(mdat);
        } finally {
            out.close();
        }
    }

    private static void writeCover(String path) throws IOException {
        if (path == null) return;
        File f = new File(path);
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        Bitmap cover = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.DKGRAY);
        FileOutputStream out = new FileOutputStream(f);
        try {
            cover.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            out.close();
        }
    }

    public interface VideoCustomProcessListener {
        int onTextureCustomProcess(int textureId, int width, int height);
    }
}
