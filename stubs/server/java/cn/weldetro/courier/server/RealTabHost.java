// Test side, beside the stand-in of the platform's server: part of the Robolectric host, not of
// the app.
package cn.weldetro.courier.server;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps the tabs in a list and puts no indicator into the
 * TabWidget, so the home screen (MainActivity, a FragmentTabHost) would find no tab views. These
 * shadows, given in @Config(shadows = {RealTabHost.class, RealTabHost.Spec.class}), take the
 * place of Robolectric's and let TabHost and its TabSpec run their real code.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
