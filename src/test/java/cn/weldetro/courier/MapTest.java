/*
 * Exercises the order map screens and the offer dialog's map against a local courier server
 * started once for the class. Before each test the server is reset and the courier logged in. The
 * courier is then given exactly three orders: two at status 4 that share one pickup point and one
 * at status 7. The host position is fixed as well. Each test launches a screen, polls until the
 * expected server calls and BaiduMap overlays appear, then checks the markers, polylines, heat
 * maps and camera target. Helpers tag markers by their extra info, tap them, and build route-map
 * intents by clicking the map icon of a bound FightOrderView row.
 */
package cn.weldetro.courier;

import static cn.weldetro.courier.GrabTest.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import cn.weldetro.courier.model.LocationMarker;
import cn.weldetro.courier.model.NearOrderEntry;
import cn.weldetro.courier.server.CourierServer;
import cn.weldetro.courier.server.GrabEndpoints;
import cn.weldetro.courier.server.Screens;
import cn.weldetro.courier.service.FightService;
import cn.weldetro.courier.session.DialogManager;
import cn.weldetro.courier.session.LocationManager2;
import cn.weldetro.courier.ui.map.ShowHeatMapActivity;
import cn.weldetro.courier.ui.map.ShowMapAllMarkerActivity;
import cn.weldetro.courier.ui.map.ShowMapMarkerActivity;
import cn.weldetro.courier.ui.map.ShowMapRouteActivity;
import cn.weldetro.courier.ui.map.ShowMapRouteCloseTimeActivity;
import cn.weldetro.courier.ui.dialog.FightDialog;
import cn.weldetro.courier.ui.order.FightOrderNotificationActivity;
import cn.weldetro.courier.view.FightOrderView;

/** The order maps: all the courier's orders on one map, and the walking route of an offer. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * Static and shared by all tests; its state is reset in courierHoldsOrders, so tests may
     * freely edit orders.
     */
    private static CourierServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CourierServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // The host position is set statically through LocationClient, so it is cleared here to
        // keep it from reaching test classes that run later in the same process.
        LocationClient.setHostLocation(null);
    }

    @Before
    public void courierHoldsOrders() throws Exception {
        // Reset comes before the login and the order edits, so each test starts from the seed with
        // only the changes below.
        server.reset();
        JSONObject account = server.state.account("13800000001");
        Screens.logIn(server, account);
        // Two orders to pick up from one place (the second moved there), one being delivered; the
        // courier holds no other.
        for (int i = 0; i < server.state.orders.size(); i++) {
            // Clears every order's courier first; without this, seeded orders already held by the
            // courier would add markers and break counts such as the five tags expected in
            // allOrdersShowFoldedMarkersAndOpenTheirDistance.
            server.state.orders.getJSONObject(i).put("courier", "");
        }
        JSONObject first = server.state.orders.getJSONObject(0);
        JSONObject second = server.state.orders.getJSONObject(1);
        JSONObject third = server.state.orders.getJSONObject(2);
        // Copying the first order's pickup coordinates onto the second gives both the same point,
        // which the maps are expected to fold into one marker.
        second.put("sendlat", first.get("sendlat"));
        second.put("sendlon", first.get("sendlon"));
        hold(first, 4);
        hold(second, 4);
        hold(third, 7);
        // This sits below and left of the orders, which lets
        // allOrdersShowFoldedMarkersAndOpenTheirDistance check that the camera fits the markers
        // and not this position: it expects a target above 39.85 and 116.25.
        LocationClient.setHostLocation(39.80, 116.20);
    }

    /**
     * Marks the order as held by the seeded courier, with the given status number.
     */
    private static void hold(JSONObject order, int status) {
        order.put("courier", "13800000001");
        order.put("status", status);
    }

    /**
     * Reads the map from the current activity's R.id.mapview. This requires the screen on top to
     * hold that view, and not a dialog's map (see offerMap).
     */
    private static BaiduMap map(Screens screens) {
        return ((MapView) screens.current().findViewById(R.id.mapview)).getMap();
    }

    /**
     * Builds an "index:remark" tag for each marker with extra info. Bundle.getInt yields 0 for a
     * missing key and getString yields null, so a marker carrying neither key tags as "0:null" and
     * is dropped.
     */
    private static List<String> markerTags(BaiduMap map) {
        List<String> tags = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            // Order markers: an index with its end ("1" pickup, "2" delivery), or -1 when folded.
            if (marker.getExtraInfo() != null && !"0:null".equals(marker.getExtraInfo().getInt("index") + ":" + marker.getExtraInfo().getString("remark"))) {
                tags.add(marker.getExtraInfo().getInt("index") + ":" + marker.getExtraInfo().getString("remark"));
            }
        }
        return tags;
    }

    @Test
    public void allOrdersShowFoldedMarkersAndOpenTheirDistance() throws Exception {
        Screens screens = Screens.launch(ShowMapAllMarkerActivity.class);
        // Expects five tags: three orders with two ends each make six, and the two shared pickups
        // fold into the single "-1:null" marker.
        assertTrue(screens.until(() -> markerTags(map(screens)).size() == 5, 20000));
        // The shared pickup point is one counted marker; each order keeps its other end.
        List<String> tags = markerTags(map(screens));
        assertTrue(tags.toString(), tags.containsAll(java.util.Arrays.asList("-1:null", "0:2", "1:2", "2:1", "2:2")));
        // The camera is fitted to the markers, away from the courier's own position.
        LatLng target = map(screens).getMapStatus().target;
        // The fixed host position is 39.80, 116.20, so a target past both bounds shows the camera
        // ignored it.
        assertTrue(target.latitude > 39.85 && target.longitude > 116.25);

        // Tapping the delivery end of the order being delivered measures from the courier to it.
        tapMarker(map(screens), "2:2");
        // The third order is the one at status 7, whose delivery end is tagged "2:2".
        JSONObject third = server.state.orders.getJSONObject(2);
        // From where the app has the courier (its location manager outlives a test's application).
        cn.weldetro.courier.model.Address here = RrkdApplication.getInstance().getLocationManager().getLocationAddress();
        // DistanceUtil returns metres, divided by 1000 for km and formatted to one decimal, so
        // 3456 m gives "约3.5公里".
        double km = com.baidu.mapapi.utils.DistanceUtil.getDistance(new LatLng(here.getLatitude(), here.getLongitude()),
                new LatLng(third.getDoubleValue("receivelat"), third.getDoubleValue("receivelon"))) / 1000;
        TextView distance = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_distance);
        assertEquals("约" + new DecimalFormat("##0.0").format(km) + "公里", distance.getText().toString());

        // Navigating there with the Tencent map app (installed here) opens its route to that end.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registering the package makes the app see the Tencent map app as installed, so it offers
        // that navigation choice.
        packages.installPackage(new PackageInfo() {{ packageName = "com.tencent.map"; }});
        ComponentName routeScreen = new ComponentName("com.tencent.map", "com.tencent.map.Route");
        packages.addActivityIfNotPresent(routeScreen);
        // With this filter an ACTION_VIEW intent on a qqmap URI resolves to the registered route
        // screen, so the app can start it.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("qqmap");
        packages.addIntentFilterForActivity(routeScreen, filter);
        // The dialog's location button opens the navigation choices, and the Tencent entry is
        // clicked on the dialog that shows next.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_location).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gps_tencent_map).performClick();
        Intent started = shadowOf(screens.current()).getNextStartedActivity();
        // When nothing was started, the latest toast becomes the failure message, showing why the
        // app gave up.
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), started != null);
        String route = started.getDataString();
        // A walking route plan must carry destination coordinates and end with the delivery
        // address of the order in delivery.
        assertTrue(route, route.startsWith("qqmap://map/routeplan?type=walk") && route.contains("&tocoord=")
                && route.endsWith("&to=" + third.getString("receiveaddress")));

        // Its pickup end navigates to the pickup.
        tapMarker(map(screens), "2:1");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_location).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gps_tencent_map).performClick();
        started = shadowOf(screens.current()).getNextStartedActivity();
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), started != null);
        assertTrue(started.getDataString(), started.getDataString().endsWith("&to=" + third.getString("sendaddress")));
    }

    /**
     * Clicks every marker whose tag matches, so a tag that several markers share would click each
     * of them in turn.
     */
    private static void tapMarker(BaiduMap map, String tag) {
        for (Marker marker : map.getMarkers()) {
            if (marker.getExtraInfo() != null && tag.equals(marker.getExtraInfo().getInt("index") + ":" + marker.getExtraInfo().getString("remark"))) {
                map.performMarkerClick(marker);
            }
        }
    }

    @Test
    public void offerRouteIsDrawnBetweenItsEnds() throws Exception {
        // The start and end are given as LocationMarker extras; the "mraker" key stays as it is
        // spelled, here with an empty list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowMapRouteActivity.class);
        intent.putExtra("route_from", new LocationMarker(39.9087, 116.46, R.drawable.icon_marker_quhuo, ""));
        intent.putExtra("route_to", new LocationMarker(39.9834, 116.316, R.drawable.icon_marker_shouhuo, ""));
        intent.putExtra("mraker", new ArrayList<LocationMarker>());
        Screens screens = Screens.launch(intent);
        // Waits for both the nearby-points call and a drawn polyline, since the route is drawn
        // asynchronously.
        assertTrue(screens.until(() -> server.calls().contains("nearbyListMapPoint")
                && map(screens).getOverlays().stream().anyMatch(o -> o instanceof Polyline), 20000));
        Polyline route = (Polyline) map(screens).getOverlays().stream().filter(o -> o instanceof Polyline).findFirst().get();
        // Only the route's first and last points are checked; the path between them comes from the
        // route search.
        assertEquals(new LatLng(39.9087, 116.46), route.getPoints().get(0));
        assertEquals(new LatLng(39.9834, 116.316), route.getPoints().get(route.getPoints().size() - 1));
    }

    @Test
    public void heatMapShowsThePoolAndZoomStopsAtTheMapsBounds() throws Exception {
        // Two orders are back in the pool that the heat map shows.
        server.state.orders.getJSONObject(0).fluentPut("status", 2).put("courier", "");
        server.state.orders.getJSONObject(1).fluentPut("status", 2).put("courier", "");
        Screens screens = Screens.launch(ShowHeatMapActivity.class);
        assertTrue(screens.until(() -> !map(screens).getHeatMaps().isEmpty(), 20000));
        // Counts over all orders, seeded ones included, and expects two heat points per status-2
        // order: two moved orders give at least 4.
        int pool = 0;
        for (int i = 0; i < server.state.orders.size(); i++) {
            pool += server.state.orders.getJSONObject(i).getIntValue("status") == 2 ? 2 : 0;
        }
        assertEquals(pool, map(screens).getHeatMaps().get(0).getData().size());

        View zoomIn = screens.current().findViewById(R.id.ib_zoom_in);
        // Capped at 30 clicks; the loop stops as soon as the button disables itself at the top
        // zoom level.
        for (int i = 0; i < 30 && zoomIn.isEnabled(); i++) {
            zoomIn.performClick();
        }
        // Delta 0: the zoom must equal the map's maximum exactly, not just come close to it.
        assertEquals(map(screens).getMaxZoomLevel(), map(screens).getMapStatus().zoom, 0);
        assertTrue(!zoomIn.isEnabled() && screens.current().findViewById(R.id.ib_zoom_out).isEnabled());
    }

    @Test
    public void waitingAndDeliveringMapsShowTheirEnds() throws Exception {
        JSONObject first = server.state.orders.getJSONObject(0);
        JSONObject third = server.state.orders.getJSONObject(2);
        LatLng pickup = new LatLng(first.getDoubleValue("sendlat"), first.getDoubleValue("sendlon"));
        LatLng delivery = new LatLng(third.getDoubleValue("receivelat"), third.getDoubleValue("receivelon"));
        // Waiting for pickup (order_state 1): the pickup ends, the two at one place as one marker.
        Intent waiting = new Intent(RuntimeEnvironment.getApplication(), ShowMapMarkerActivity.class).putExtra("order_state", 1);
        Screens screens = Screens.launch(waiting);
        assertTrue(screens.until(() -> server.calls().contains("WaitMapPoint") && positions(map(screens)).contains(pickup), 20000));
        // The two orders sharing a pickup must appear as exactly one marker at that point.
        assertEquals(1, java.util.Collections.frequency(positions(map(screens)), pickup));
        assertTrue(!positions(map(screens)).contains(delivery));
        // Delivering (order_state 2): the delivery end of the order under way.
        Intent delivering = new Intent(RuntimeEnvironment.getApplication(), ShowMapMarkerActivity.class).putExtra("order_state", 2);
        Screens sending = Screens.launch(delivering);
        assertTrue(sending.until(() -> server.calls().contains("MapPoint") && positions(map(sending)).contains(delivery), 20000));
        assertTrue(!positions(map(sending)).contains(pickup));
    }

    /**
     * Includes every marker on the map, whatever its extra info, unlike markerTags.
     */
    private static List<LatLng> positions(BaiduMap map) {
        List<LatLng> positions = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            positions.add(marker.getPosition());
        }
        return positions;
    }

    /** The route map that an order row's map icon opens (the grab list's row, as NearOrderAdapter binds it). */
    private static Intent routeMapOf(JSONObject order, int assignTime, boolean assigned, boolean mandatory) {
        NearOrderEntry entry = JSON.parseObject(order.toJSONString(), NearOrderEntry.class);
        entry.setSenddistance("2.0km");
        entry.setAssign_time(assignTime);
        entry.setIs_assign(assigned);
        entry.setIs_mandatory_assign(mandatory);
        FightOrderView row = new FightOrderView(Robolectric.buildActivity(Activity.class).setup().get());
        row.setData(entry);
        // performClick returns true only when a click listener ran, so this also fails if the icon
        // has no handler.
        assertTrue(row.findViewById(R.id.iv_showmap).performClick());
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static TextView closeTime(Screens screens) {
        return (TextView) screens.current().findViewById(R.id.tv_close_time);
    }

    @Test
    public void timeLimitedRouteMapCountsDownAndCloses() throws Exception {
        JSONObject offer = GrabEndpoints.order(server.state, "21006");
        LatLng from = new LatLng(offer.getDoubleValue("sendlat"), offer.getDoubleValue("sendlon"));
        LatLng to = new LatLng(offer.getDoubleValue("receivelat"), offer.getDoubleValue("receivelon"));
        // Time 60, not assigned and not mandatory must open the countdown variant of the route
        // map.
        Intent intent = routeMapOf(offer, 60, false, false);
        assertEquals(ShowMapRouteCloseTimeActivity.class.getName(), intent.getComponent().getClassName());
        Screens screens = Screens.launch(intent);
        // Waits for the nearby-points call, at least six markers and a polyline, because markers
        // and route arrive separately.
        assertTrue(screens.until(() -> server.calls().contains("nearbyListMapPoint") && positions(map(screens)).size() >= 6
                && map(screens).getOverlays().stream().anyMatch(o -> o instanceof Polyline), 20000));
        // The walking route between the offer's ends, their two markers and the courier's orders,
        // the two at one pickup place as one.
        Polyline route = (Polyline) map(screens).getOverlays().stream().filter(o -> o instanceof Polyline).findFirst().get();
        assertEquals(Arrays.asList(from, to), Arrays.asList(route.getPoints().get(0), route.getPoints().get(route.getPoints().size() - 1)));
        JSONObject first = server.state.orders.getJSONObject(0);
        LatLng pickup = new LatLng(first.getDoubleValue("sendlat"), first.getDoubleValue("sendlon"));
        List<LatLng> shown = positions(map(screens));
        assertEquals(1, Collections.frequency(shown, pickup));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(from, to)));
        // The camera holds the orders' points and the route's ends.
        LatLngBounds.Builder all = new LatLngBounds.Builder().include(from).include(to);
        for (int i = 0; i < 3; i++) {
            JSONObject order = server.state.orders.getJSONObject(i);
            all.include(new LatLng(order.getDoubleValue("receivelat"), order.getDoubleValue("receivelon")));
        }
        all.include(pickup);
        assertEquals(all.build().getCenter(), map(screens).getMapStatus().target);

        // One second a tick; the screen closes the tick after 0.
        int left = Integer.parseInt(closeTime(screens).getText().toString().replace("秒", ""));
        assertTrue(left > 0 && left <= 60 && screens.current().findViewById(R.id.layout_close_time).isShown());
        // idleFor advances the main looper's clock, so the countdown runs without real waiting:
        // after left seconds it shows "0秒" and the screen is still open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(left));
        assertEquals("0秒", closeTime(screens).getText().toString());
        assertTrue(!screens.current().isFinishing());
        // One more tick past zero is what closes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screens.current().isFinishing());
    }

    @Test
    public void offerDialogShowsItsRouteOnTheMap() throws Exception {
        // The phone has located the courier (the offer's distance from there); then an offer
        // opened from its notification.
        LocationManager2 location = RrkdApplication.getInstance().getLocationManager();
        // The location is started and asked for a fix before launching, so the offer dialog has a
        // current address to measure from.
        location.start();
        location.requestLocation(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(location.getCurrentAddress() != null);
        JSONObject offer = GrabEndpoints.order(server.state, "21006");
        LatLng from = new LatLng(offer.getDoubleValue("sendlat"), offer.getDoubleValue("sendlon"));
        LatLng to = new LatLng(offer.getDoubleValue("receivelat"), offer.getDoubleValue("receivelon"));
        // Opened the way its notification opens it, by order id, which makes the activity fetch
        // the order and show it in a FightDialog.
        Screens screens = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), FightOrderNotificationActivity.class).putExtra("order_id", "21006"));
        assertTrue(screens.until(() -> ShadowDialog.getLatestDialog() instanceof FightDialog && ShadowDialog.getLatestDialog().isShowing()
                && offerMap().getOverlays().stream().anyMatch(o -> o instanceof Polyline), 20000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        BaiduMap map = offerMap();
        Polyline route = (Polyline) map.getOverlays().stream().filter(o -> o instanceof Polyline).findFirst().get();
        assertEquals(Arrays.asList(from, to), Arrays.asList(route.getPoints().get(0), route.getPoints().get(route.getPoints().size() - 1)));
        // The courier's orders around it (the shared pickup as one), the route's ends; the camera
        // on the route.
        JSONObject first = server.state.orders.getJSONObject(0);
        List<LatLng> shown = positions(map);
        assertEquals(1, Collections.frequency(shown, new LatLng(first.getDoubleValue("sendlat"), first.getDoubleValue("sendlon"))));
        assertEquals(6, shown.size());
        // Unlike the countdown route map, this camera is centred on the offer's two ends only.
        assertEquals(new LatLngBounds.Builder().include(from).include(to).build().getCenter(), map.getMapStatus().target);

        // The map button shows the map in the card's place, and the card again.
        TextView toggle = (TextView) dialog.findViewById(R.id.tv_show_map);
        View mapLine = dialog.findViewById(R.id.mapview);
        // The MapView is the first child of the R.id.mapview view, which offerMap also relies on.
        MapView mapView = (MapView) ((ViewGroup) mapLine).getChildAt(0);
        toggle.performClick();
        assertEquals("关闭地图", toggle.getText().toString());
        // The map view must be resumed while shown and paused again once hidden, which the second
        // toggle checks.
        assertTrue(mapLine.isShown() && mapView.isResumed() && !dialog.findViewById(R.id.scrollView).isShown());
        toggle.performClick();
        assertEquals("查看地图", toggle.getText().toString());
        assertTrue(!mapLine.isShown() && !mapView.isResumed() && dialog.findViewById(R.id.scrollView).isShown());
        // Closing the offer closes its notification page.
        dialog.findViewById(R.id.iv_close).performClick();
        // A single step lets the dialog's close reach the activity and finish it.
        screens.step();
        assertTrue(!dialog.isShowing() && screens.current().isFinishing());
    }

    /** The map of the offer shown (FightMapLineView holds a MapView). */
    private static BaiduMap offerMap() {
        return ((MapView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.mapview)).getChildAt(0)).getMap();
    }

    @Test
    public void routeMapRules() throws Exception {
        JSONObject offer = GrabEndpoints.order(server.state, "21006");
        // An order without a time limit, or one assigned with its time, opens the plain route map.
        assertEquals(ShowMapRouteActivity.class.getName(), routeMapOf(offer, 0, false, false).getComponent().getClassName());
        assertEquals(ShowMapRouteActivity.class.getName(), routeMapOf(offer, 30, true, false).getComponent().getClassName());
        // A forced assignment with no time given: no countdown, the screen stays.
        Screens untimed = Screens.launch(routeMapOf(offer, 0, true, true));
        assertTrue(!untimed.current().findViewById(R.id.layout_close_time).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(!untimed.current().isFinishing());
        // With time, its close button closes it at once.
        Screens timed = Screens.launch(routeMapOf(offer, 30, true, true));
        // The close button must have a listener (performClick is true), and the screen must finish
        // at once.
        assertTrue(timed.current().findViewById(R.id.btn_close).performClick());
        assertTrue(timed.current().isFinishing());
        // An assignment arriving while a pushed offer shows over it closes both.
        FightService service = Robolectric.buildService(FightService.class).create().get();
        Screens waiting = Screens.launch(routeMapOf(offer, 30, false, false));
        // The push message is built by GrabTest.message for order 21004, and the test waits until
        // its FightDialog shows over the route map.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.weldetro.courier.order.push").putExtra("message", message(5, "21004")));
        assertTrue(waiting.until(() -> ShadowDialog.getLatestDialog() instanceof FightDialog && ShadowDialog.getLatestDialog().isShowing(), 20000));
        Dialog pushed = ShadowDialog.getLatestDialog();
        // The assignment is for 21006, the order whose route map is open, and it must close both
        // the pushed dialog and that screen.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.weldetro.courier.order.assign").putExtra("message", message(10, "21006")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!pushed.isShowing() && waiting.current().isFinishing());
        service.onDestroy();
        // Dismissing through the DialogManager singleton keeps the pushed dialog out of the
        // offer-dialog checks that follow.
        DialogManager.getInstance().dismissDialog();

        // An offer whose ends have no coordinates: no route, and the camera stays on the orders.
        Screens screens = Screens.launch(new Intent(RuntimeEnvironment.getApplication(), FightOrderNotificationActivity.class).putExtra("order_id", "20005"));
        assertTrue(screens.until(() -> ShadowDialog.getLatestDialog() instanceof FightDialog && offerMap().getMarkers().size() == 4, 20000));
        // The markers are captured before settling, and the later target must still be their
        // centre, so no route step moved the camera.
        LatLngBounds.Builder orders = new LatLngBounds.Builder();
        positions(offerMap()).forEach(orders::include);
        screens.settle(300, 1000);
        assertTrue(offerMap().getOverlays().stream().noneMatch(o -> o instanceof Polyline));
        assertEquals(orders.build().getCenter(), offerMap().getMapStatus().target);
    }
}
