// Test side, beside the stand-in of the platform's server: the README's run command. Starts the
// stand-in, then the app's launcher activity under Robolectric.
package cn.weldetro.courier.server;

import android.app.Activity;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import cn.weldetro.courier.ui.welcome.SplashActivity;

/**
 * mvn -B test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 *
 * Runs SplashActivity (the manifest's launcher) against the server stand-in, lets the main looper
 * run until the screen settles (passing the guide as a user does after an install), prints the
 * screens shown and the texts of the last, and saves it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    private static CourierServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CourierServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        Screens screens = Screens.launch(SplashActivity.class);
        Activity shown = screens.settle(3000, 30000);
        if (screens.passGuide()) {
            shown = screens.settle(3000, 30000);
        }
        System.out.println("Server stand-in at " + server.url() + ", calls: " + server.calls());
        System.out.println("Screens: " + String.join(" -> ", screens.trail()));
        System.out.println("Shown: " + shown.getClass().getName());
        for (String text : Screens.visibleTexts(shown)) {
            System.out.println("  " + text);
        }
        File png = Screens.save(shown, new File("target/screen.png"));
        System.out.println("Screen saved to " + png.getPath());
    }
}
