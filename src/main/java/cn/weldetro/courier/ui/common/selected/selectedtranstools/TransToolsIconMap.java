/*
 * Maps transport labels to state-list drawable resources, filling the map lazily on the first
 * lookup. Several bus-related labels share one drawable, and a label with no entry yields -1.
 */
package cn.weldetro.courier.ui.common.selected.selectedtranstools;

import cn.weldetro.courier.R;

import java.util.HashMap;
import java.util.Map;

public class TransToolsIconMap {

    private static Map<String, Integer> icons = new HashMap<String, Integer>();  // 配图
    private static boolean loaded = false;  // 已加载

    private static void loadIcons() {

        // Set before the map is filled, so later lookups skip loading.
        loaded = true;
        icons.put("地铁", R.drawable.selector_transtools_metro);
        icons.put("自行车", R.drawable.selector_transtools_bike);
        icons.put("摩托车", R.drawable.selector_transtools_motor);
        icons.put("电瓶车", R.drawable.selector_transtools_tram);
        icons.put("驾车", R.drawable.selector_transtools_car);
        icons.put("公交车", R.drawable.selector_transtools_bus);
        icons.put("公共交通", R.drawable.selector_transtools_bus);
        icons.put("公交", R.drawable.selector_transtools_bus);
        icons.put("步行", R.drawable.selector_transtools_walk);
        icons.put("不限", R.drawable.selector_transtools_unlimited);
    }

    public static int getIconRes(String key) {
        if (!loaded) {
            loadIcons();
        }
        // Returns -1 for any label without an entry, including null.
        return icons.containsKey(key) ? icons.get(key) : -1;
    }
}
