/*
 * Plays a voice clip given by url through one MediaPlayer, downloading the .amr file in the
 * background when no cached copy is found. play stores the url, resets the player and looks the
 * file up through AudioFileUtils. A hit goes straight to playFile, and a miss starts an
 * AmrDownloadTask whose onPostExecute looks the file up again and plays it. Progress reaches the
 * listener as codes: 0 reset or release, 1 download start, 2 playing, 4 stopped, 5 finished or
 * failed. A nested sensor listener routes sound by proximity and restarts the current clip when
 * that changes mid-play.
 */
package cn.weldetro.common.modules.audio;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.weldetro.common.app.AppPaths;
import cn.weldetro.common.util.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * AudioPlayerImpl
 * 功能描述： 语音播放控制（调用系统MediaPlayer实现），本地没有缓存时先下载amr文件再播放
 * 播放器功能：
 * 1.播放状态监听（下载：开始下载、下载失败，播放：开始播放、播放结束、播放停止）
 * 2.播放、重置、停止、释放
 */
public class AudioPlayerImpl implements AudioPlayer {

    private MediaPlayer player;//系统播放器
    private PlayStateListener listener;//播放状态监听
    private Context context;
    private AudioManager audioManager;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    // 距离传感器状态：2 远离，1 靠近
    private int proximityState = 2;

    private boolean attachedOnActivity = true;
    private String saveDir = AppPaths.expressesDir;
    /**
     * Set true by setListener and cleared when playFile starts playback.
     */
    private boolean waitingForPlay = false;
    private ProximitySensorListener sensorListener = new ProximitySensorListener();
    /**
     * The url last passed to play; playCurrentPath and the proximity restart both replay it.
     */
    private String path;//当前播放音频源
    /**
     * The most recent download, kept so a repeat request for the same url while it runs starts no
     * second download.
     */
    private AmrDownloadTask downloadTask;
    private boolean paused = false;

    public AudioPlayerImpl(Context context) {
        this.context = context;
        // initPlayer creates the MediaPlayer on the ring stream and fetches the audio and sensor
        // services once; later calls leave existing ones in place.
        initPlayer();
    }

    private void initSystemServices() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if (sensorManager == null) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
        if (proximitySensor == null) {
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
    }

    private void initPlayer() {
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_RING);
        }
        initSystemServices();
    }

    @Override
    public void play(String url) {
        // An empty or null url is ignored and leaves the current path and playback untouched.
        if (!TextUtils.isEmpty(url)) {
            this.path = url;
            playCurrentPath();
        }
    }

    public void playCurrentPath() {
        // reset returns the MediaPlayer to its idle state, which setDataSource requires, or builds
        // a new one if release cleared it.
        reset();
        File file = AudioFileUtils.getVoiceFile(context, path);

        if (file != null && file.exists()) {
            playFile(file.getAbsolutePath());
        } else {

            downloadAndPlay(path);
        }
    }

    /**
     * Prepares synchronously, so the calling thread waits until the file is ready. On success the
     * listener gets 2, and when playback completes it first gets 4 from stop and then 5. Any
     * exception reports 5 with no 2.
     */
    private void playFile(String filePath) {
        try {
            if (player != null) {
                player.setDataSource(filePath);
                player.prepare();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stop();
                        if (listener != null) {
                            listener.onPlayStateChanged(5);
                        }
                    }
                });
                player.start();
                if (listener != null) {
                    listener.onPlayStateChanged(2);
                }
                waitingForPlay = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onPlayStateChanged(5);
            }
        }
    }


    /**
     * A download is skipped with no callback when ensureDir cannot create saveDir. The task
     * captures the listener current at this moment, so later setListener calls do not redirect its
     * callbacks.
     */
    private void downloadAndPlay(String url) {
        if (url != null) {
            // A download starts when there is no task, the url differs, or the previous task for
            // the same url has already finished.
            if (downloadTask != null) {
                if (!downloadTask.isSameUrl(url)
                        || downloadTask.getStatus() == AsyncTask.Status.FINISHED) {
                    if (AudioFileUtils.ensureDir(saveDir)) {
                        downloadTask = new AmrDownloadTask(listener, url);
                        downloadTask.execute(new String[0]);
                    }
                }
            } else {
                if (AudioFileUtils.ensureDir(saveDir)) {
                    downloadTask = new AmrDownloadTask(listener, url);
                    downloadTask.execute(new String[0]);
                }
            }
        }
    }

    @Override
    public void stop() {
        if (player != null) {
            player.stop();
            if (listener != null) {
                listener.onPlayStateChanged(4);
            }
        }
    }


    @Override
    public void reset() {
        if (player != null) {
            // Each reset tells the listener 0, including the reset done at the start of every
            // playCurrentPath.
            player.reset();
            if (listener != null) {
                listener.onPlayStateChanged(0);
            }
        } else {

            // After release the player is null; creating it here lets a released instance play
            // again, with the same ring stream type as initPlayer.
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_RING);
        }

    }

    @Override
    public void release() {
        // Stops before releasing, then reports 0 and drops the listener, so a later stop or reset
        // notifies nobody until setListener is called again.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            if (listener != null) {
                listener.onPlayStateChanged(0);
                listener = null;
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    /**
     * 设置状态
     */
    @Override
    public void setProximityEnabled(boolean isAttachedOnActivity) {
        this.attachedOnActivity = isAttachedOnActivity;
    }

    @Override
    public void setListener(PlayStateListener listener) {
        // The outgoing listener is told 0 before it is replaced.
        if (this.listener != null) {
            this.listener.onPlayStateChanged(0);
        }
        this.listener = listener;
        // A download still running is told not to play. setCanPlay reports 5 to the listener the
        // task captured, which is the previous one. When it finishes, the task reports 5 again
        // from onDownloadFinished instead of playing.
        if (downloadTask != null && downloadTask.getStatus() != AsyncTask.Status.FINISHED) {
            downloadTask.setCanPlay(false);
        }
        waitingForPlay = true;
    }

    /**
     * 距离传感器变化监听：距离变化，声音路由方式变化
     */
    class ProximitySensorListener implements SensorEventListener {
        public void onSensorChanged(SensorEvent event) {
            int state;
            float x = event.values[0];
            // A reading equal to the sensor's maximum range counts as far (state 2) and routes to
            // the speaker; any other value counts as near (state 1) and routes to the earpiece.
            // Routing is applied on every event, changed or not.
            if (x == proximitySensor.getMaximumRange()) {
                state = 2;
                routeAudio(true);
            } else {
                state = 1;
                routeAudio(false);
            }
//             3a. proximity sensor state has changed.
            if (updateProximityState(state)) {
//             3b. play the audio again only if we are already playing.  If we aren't playing, no
//             user states are affected by updating the audio path.
                if (isPlaying()) {
                    // The clip restarts from its beginning, since playCurrentPath resets and loads
                    // the file again or downloads it.
                    stop();
                    playCurrentPath();
                }
            }
        }

        /**
         * 更新距离传感器状态
         */
        private boolean updateProximityState(int state) {
            // Returns true only when the reading flips between near and far, so repeated readings
            // of the same state cause no restart.
            boolean stateChanged = false;

            if (proximityState != state) {
                stateChanged = true;

                proximityState = state;
            }

            return stateChanged;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }


        /**
         * 声音路由方式变化
         */
        private void routeAudio(boolean on) {
            // Near mode turns the speakerphone off, points output at the earpiece and switches to
            // in-call mode; far mode restores the speaker and normal mode.
            if (on) {
                audioManager.setSpeakerphoneOn(true);
                audioManager.setMode(AudioManager.MODE_NORMAL);
            } else {

                audioManager.setSpeakerphoneOn(false);
                audioManager.setRouting(AudioManager.MODE_NORMAL,
                        AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
                audioManager.setMode(AudioManager.MODE_IN_CALL);
            }
        }

    }

    /**
     * Downloads one url to saveDir in the background and plays it on the main thread when done,
     * unless setCanPlay(false) was called first. onPreExecute reports 1 only while playing is
     * still allowed.
     */
    class AmrDownloadTask extends AsyncTask<String, String, String> {
        private boolean canPlay = true;
        private PlayStateListener listener;
        private String url;

        public AmrDownloadTask(PlayStateListener listener, String url) {
            this.listener = listener;
            this.url = url;
        }

        public void setCanPlay(boolean canPlay) {
            this.canPlay = canPlay;
            if (listener != null) {
                listener.onPlayStateChanged(5);
            }
        }

        public boolean isSameUrl(String url) {
            // A null argument never matches.
            return url != null ? url.equals(this.url) : false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (canPlay && listener != null) {
                listener.onPlayStateChanged(1);
            }
        }

        @Override
        protected String doInBackground(String... urls) {
            return downloadFile(urls);
        }

        @Override
        protected void onPostExecute(String result) {
            onDownloadFinished(result);
        }

        protected String downloadFile(String... params) { //这里去下载amr文件
            // The saved name is the hash of the url plus .amr, the same naming getVoiceFile uses
            // for its lookup.
            String filepath = HashUtils.hash(url) + ".amr";
            String downloadFile = null;
            InputStream streamIn = null;
            FileOutputStream stream = null;
            try {
                URL Url = new URL(url);
                downloadFile = saveDir + File.separator + filepath;
                File file = new File(downloadFile);
                // An earlier copy is deleted and a new empty file created; if creation reports
                // false, nothing is copied.
                if (file.exists()) {
                    file.delete();
                }
                boolean isCrteated = file.createNewFile();  //创建新的amr 临时文件
                stream = new FileOutputStream(file);
                if (Url != null && isCrteated) {//打开文件存储的地址信息
                    streamIn = Url.openStream();
                    // Copies in 1024-byte chunks until read returns zero or less; for example a
                    // 2500-byte clip can arrive as writes of 1024, 1024 and 452 bytes, though
                    // reads may return fewer.
                    byte[] temp = new byte[1024];
                    int n;
                    while ((n = streamIn.read(temp)) > 0) {
                        stream.write(temp, 0, n);
                    }
                    stream.flush();
                    stream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the partial file is deleted, so a later lookup finds no cached copy
                // and downloads again rather than playing a truncated clip.
                if (downloadFile != null) {
                    File file = new File(downloadFile);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } finally {
                try {
                    if (streamIn != null) {
                        streamIn.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (stream != null) {
                        stream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returns the url, not the saved path, whether or not the download succeeded;
            // onDownloadFinished resolves the file again through getVoiceFile and relies on
            // exists() to tell success from failure.
            return url;
        }

        protected void onDownloadFinished(String filename) {
            // The listener hears 2 before the file is checked; a missing file then follows with 5,
            // and a found one gets a second 2 from playFile.
            if (canPlay) {
                if (filename != null) {
                    if (listener != null) {
                        listener.onPlayStateChanged(2);
                    }
                    File sourceFile = AudioFileUtils.getVoiceFile(context, filename);
                    if (sourceFile != null && sourceFile.exists()) {
                        playFile(sourceFile.getAbsolutePath());
                    } else {
                        if (listener != null) {
                            listener.onPlayStateChanged(5);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onPlayStateChanged(5);
                    }
                }
            } else {
                if (listener != null) {
                    listener.onPlayStateChanged(5);
                }
            }
        }
    }
}
