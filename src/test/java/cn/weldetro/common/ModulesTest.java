/*
 * Robolectric tests of the common library's modules, each driven through its public calls. They
 * cover preference storage by value type, the push and saved logs on external storage, and the
 * activity stack's order and finishing. They also cover an AudioPlayer that downloads a voice url
 * into a cache file and plays it. Asynchronous work is waited for by polling files or by idling
 * the main looper.
 */
package cn.weldetro.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.weldetro.common.app.AppPaths;
import cn.weldetro.common.modules.audio.AudioPlayer;
import cn.weldetro.common.modules.audio.AudioPlayerManager;
import cn.weldetro.common.modules.audio.PlayStateListener;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.common.modules.preference.PreferenceHelper;
import cn.weldetro.common.modules.registry.ActivityStacker;
import cn.weldetro.common.util.HashUtils;
import cn.weldetro.common.util.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ModulesTest {

    @Test
    public void preferencesKeepValuesByType() {
        PreferenceHelper.put("count", 3);
        PreferenceHelper.put("name", "courier");
        PreferenceHelper.put("on", true);
        // Each get returns the stored value in the type of its default, and 7L comes back for a
        // key never put.
        assertEquals(3, PreferenceHelper.get("count", 0));
        assertEquals("courier", PreferenceHelper.get("name", ""));
        assertEquals(true, PreferenceHelper.get("on", false));
        assertEquals(7L, PreferenceHelper.get("unset", 7L));

        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
        store.putString("token", "abc");
        store.putBoolean("guide", true);
        // A second instance over the same application reads what the first wrote; an absent key
        // gives null.
        PreferenceStore again = new PreferenceStore(RuntimeEnvironment.getApplication());
        assertEquals("abc", again.getString("token"));
        assertTrue(again.getBoolean("guide", false));
        assertNull(again.getString("none"));
    }

    @Test
    public void pushLogIsAppendedToTheDailyFile() throws Exception {
        // The push log lives under the external storage directory, which is reported mounted here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Logger.writePushLog("first message");
        Logger.writePushLog("second message");
        File dir = new File(Environment.getExternalStorageDirectory(), "pushlogs");
        File[] logs = dir.listFiles();
        // Both messages share one dated file, named with the app_push_log_ prefix.
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().startsWith("app_push_log_"));
        List<String> lines = Files.readAllLines(logs[0].toPath());
        assertEquals(2, lines.size());
        // Each line ends in a tab, a colon, a tab and the message.
        assertTrue(lines.get(0).endsWith("\t:\tfirst message"));
        assertTrue(lines.get(1).endsWith("\t:\tsecond message"));

        // Log saving is on, so a log line goes to the log file in the configured folder too. Each
        // test has its own external storage: a file that an earlier test's lines opened is closed.
        Logger.closeLogFile();
        Logger.info("ModulesTest", "saved line");
        File saved = new File(Environment.getExternalStorageDirectory(), ".log");
        // The saved log is written off this thread, so the test polls up to 100 times at 50 ms,
        // about 5 s, until the line appears.
        for (int i = 0; i < 100 && !(saved.exists() && new String(Files.readAllBytes(saved.toPath())).contains("saved line")); i++) {
            Thread.sleep(50);
        }
        // The tag and the message are joined with no separator.
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("ModulesTestsaved line"));
    }

    @Test
    public void activityStackerKeepsTheOrderAndFinishesAbove() {
        ActivityStacker stacker = ActivityStacker.getInstance();
        // The stacker is a shared singleton; clearing it drops activities left by other tests.
        stacker.finishAll();
        Activity a = Robolectric.buildActivity(Activity.class).get();
        Activity b = Robolectric.buildActivity(Activity.class).get();
        // c has its own class, unlike a and b: finishing above Activity.class finishes c and
        // leaves b on top.
        Activity c = Robolectric.buildActivity(FinishedFirst.class).get();
        stacker.push(a);
        stacker.push(b);
        stacker.push(c);
        assertSame(c, stacker.getTopActivity());
        stacker.finishActivitiesAbove(Activity.class);
        assertTrue(c.isFinishing());
        assertSame(b, stacker.getTopActivity());
        stacker.remove(b);
        // remove takes b off the stack, so a is on top again.
        assertSame(a, stacker.getTopActivity());
        stacker.finishAll();
        assertTrue(a.isFinishing());
        // After finishAll the stack is empty and the top is null.
        assertNull(stacker.getTopActivity());
    }

    public static class FinishedFirst extends Activity { }

    @Test
    public void audioPlayerFetchesAndPlaysAVoiceFileThroughItsStates() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(AppPaths.expressesDir).mkdirs();
        File voice = File.createTempFile("voice", ".amr");
        String url = voice.toURI().toString();
        // The player caches a url as its hash plus .amr in expressesDir, and that path is what
        // gets registered with the media shadow.
        String cached = AppPaths.expressesDir + File.separator + HashUtils.hash(url) + ".amr";
        // MediaInfo(500, 0) is a 500 ms clip with no preparation delay, so one second of looper
        // time plays it out.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached), new ShadowMediaPlayer.MediaInfo(500, 0));

        final List<Integer> states = new ArrayList<>();
        AudioPlayer player = AudioPlayerManager.play(1, new PlayStateListener() {
            @Override public void onPlayStateChanged(int state) { states.add(state); }
        });
        // Not served yet: the download fails and ends; once served, the same url is fetched again.
        voice.delete();
        player.play(url);
        // Polls until state 5 is reported, for about 3 s at most.
        for (int i = 0; i < 300 && !states.contains(5); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList(0, 1, 2, 5), states);
        states.clear();
        // Any content will do, since the media shadow knows the clip by its cached path.
        try (FileOutputStream out = new FileOutputStream(voice)) { out.write(new byte[64]); }
        player.play(url);
        for (int i = 0; i < 300 && !player.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(player.isPlaying());
        assertTrue(new File(cached).exists());
        // One second of main-looper time is past the 500 ms clip, so playback completes and
        // isPlaying turns false.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(player.isPlaying());
        // reset, downloading, downloaded, playing, stopped, ended
        assertEquals(Arrays.asList(0, 1, 2, 2, 4, 5), states);
    }
}
