// Test side, beside the stand-in of the platform's server: runs the app's screens under
// Robolectric as a phone would (used by RunApp and the tests).
package cn.weldetro.courier.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.User;
import cn.weldetro.courier.ui.welcome.GuideActivity;

/**
 * Holds the screen shown. step() lets the main looper run for a tick of its clock (so delays
 * pass), gives the network a moment, and follows an activity that the app started: the one
 * shown is paused and stopped (destroyed when it finished itself), the new one is set up.
 */
public class Screens {

    private static final long TICK_MS = 100;

    private ActivityController<? extends Activity> controller;
    private final List<String> trail = new ArrayList<>();

    /** Starts the manifest's launcher activity. */
    public static Screens launch(Class<? extends Activity> launcher) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), launcher));
    }

    /** Starts the activity of the intent, as its caller in the app would. */
    public static Screens launch(Intent intent) {
        Screens screens = new Screens();
        screens.show(intent);
        return screens;
    }

    /**
     * The courier of the account as the app keeps them after logging in: the server's user with
     * a new session token, saved by the account manager. Returns what was saved.
     */
    public static User logIn(CourierServer server, JSONObject account) {
        User user = JSON.parseObject(server.state.user(account).toJSONString(), User.class);
        user.setToken(server.state.newToken(account));
        RrkdApplication.getInstance().getAccountManager().saveAccount(user);
        return user;
    }

    public Activity current() {
        return controller.get();
    }

    /** The activities shown so far, by simple name. */
    public List<String> trail() {
        return trail;
    }

    /** One tick; true when a new screen came up. */
    public boolean step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK_MS));
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) {
            return false;
        }
        ActivityController<? extends Activity> previous = controller;
        previous.pause().stop();
        if (previous.get().isFinishing()) {
            previous.destroy();
        }
        show(next);
        return true;
    }

    /** Steps until the condition holds; false when it did not within the bound. */
    public boolean until(BooleanSupplier condition, long boundMs) throws InterruptedException {
        long end = System.nanoTime() + boundMs * 1_000_000;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                return false;
            }
            step();
        }
        return true;
    }

    /** Steps until no new screen has come up for quietMs of run time, or the bound passes. */
    public Activity settle(long quietMs, long boundMs) throws InterruptedException {
        long end = System.nanoTime() + boundMs * 1_000_000;
        long quietSince = System.nanoTime();
        while (System.nanoTime() < end && System.nanoTime() - quietSince < quietMs * 1_000_000) {
            if (step()) {
                quietSince = System.nanoTime();
            }
        }
        return current();
    }

    /**
     * On the guide (shown after an install or update) pages to its last picture and taps it, as a
     * user does; false when the guide is not shown.
     */
    public boolean passGuide() {
        if (!(current() instanceof GuideActivity)) {
            return false;
        }
        ViewPager pager = (ViewPager) current().findViewById(R.id.vp_guide);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View picture = pager.getChildAt(i).findViewById(R.id.iv_guide);
            if (picture != null && picture.hasOnClickListeners()) {
                return picture.performClick();
            }
        }
        return false;
    }

    /** Sets up the activity that the intent names, as the system does for startActivity. */
    @SuppressWarnings("unchecked")
    private void show(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            controller = Robolectric.buildActivity(type, intent).setup();
            trail.add(type.getSimpleName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Pulls the list down by a finger's long move: its refresh. */
    public static void pull(View list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 900; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
    }

    /** The texts the screen shows, top to bottom; an empty field shows its hint in brackets. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                texts.add(view instanceof EditText ? "[" + text.getText() + "]" : text.getText().toString());
            } else if (text.getHint() != null && text.getHint().length() > 0) {
                texts.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the window's decor view into an ARGB_8888 bitmap and writes it as PNG. */
    public static File save(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
