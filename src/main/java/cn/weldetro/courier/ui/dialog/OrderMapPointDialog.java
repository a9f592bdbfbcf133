/*
 * Shows a bottom sheet for one order point picked on a map, with its address, a distance and two
 * actions. selectType chooses the side: 1 means the send point and anything else the receive
 * point. That choice drives the title, the navigation target and the distance. Navigation hands a
 * single address to MapNavigator, and the detail action opens the order screen; both then dismiss
 * the dialog. The distance comes from the point's own text when present, otherwise it is computed
 * from the app's current location.
 */
package cn.weldetro.courier.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.order.ActivityNavigator;
import cn.weldetro.courier.navigation.MapNavigator;
import cn.weldetro.courier.util.MapMarkerUtils;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.model.OrderMapPoint;

import com.baidu.mapapi.model.LatLng;

import java.text.DecimalFormat;

public class OrderMapPointDialog extends BaseDialog {
    private Context context;
    private OrderMapPoint mapPoint;
    private int selectType;

    private TextView distanceView;

    public OrderMapPointDialog(Context context, OrderMapPoint mapPoint, int selectType) {
        super(context);
        this.context = context;
        this.mapPoint = mapPoint;
        this.selectType = selectType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_order_map_point, null);
        setContentView(view);
        view.findViewById(R.id.btn_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one of the two addresses is filled. selectType 1 fills the send point as
                // start; otherwise the receive point becomes the end. The other address is left
                // null and passed to the navigator together with selectType.
                Address startAddr = null;
                Address endAddr = null;
                if (selectType == 1) {
                    startAddr = new Address();
                    startAddr.setLatitude(mapPoint.getSendlat());
                    startAddr.setLongitude(mapPoint.getSendlon());
                    startAddr.setAddress(mapPoint.getSendaddress());
                } else {
                    endAddr = new Address();
                    endAddr.setLatitude(mapPoint.getReceivelat());
                    endAddr.setLongitude(mapPoint.getReceivelon());
                    endAddr.setAddress(mapPoint.getReceiveaddress());
                }
                MapNavigator.getInstance().navigate(context, startAddr, endAddr, selectType);
                dismiss();
            }
        });
        view.findViewById(R.id.tv_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderId = mapPoint.getOrderid();
                // Data type 4 is opened by its packsid instead of its orderid.
                if (mapPoint.getDatatype() == 4) {
                    orderId = mapPoint.getPacksid();
                }
                // Casts context to Activity, so the dialog needs an Activity context for this
                // action.
                ActivityNavigator.openOrderByType((Activity) context, mapPoint.getDatatype(), orderId, 0);
                dismiss();
            }
        });

        TextView titleView = (TextView) findViewById(R.id.tv_address);
        if (selectType == 1) {
            titleView.setText(mapPoint.getSendaddress());
        } else {
            titleView.setText(mapPoint.getReceiveaddress());
        }
        distanceView = (TextView) findViewById(R.id.tv_distance);
        // A non-empty distance text from the point is shown as given, and no location lookup
        // happens.
        if (!TextUtils.isEmpty(mapPoint.getDistance())) {
            distanceView.setText(mapPoint.getDistance());
        } else {
            calculateDistance();
        }

        // The window is styled after setContentView: a custom animation, bottom gravity, a
        // transparent background and full width with wrapped height.
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawableResource(R.drawable.trasparent);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Measures to the point the title shows: the send point for selectType 1 (when it has a send
     * address), otherwise the receive point. It requires a current location address.
     */
    private void calculateDistance() {
        Address myAddr = RrkdApplication.getInstance().getLocationManager().getLocationAddress();
        LatLng locationPoint = new LatLng(myAddr.getLatitude(), myAddr.getLongitude());
        LatLng endPoint;
        if (selectType == 1 && !TextUtils.isEmpty(mapPoint.getSendaddress())) {
            endPoint = new LatLng(mapPoint.getSendlat(), mapPoint.getSendlon());
        } else {
            endPoint = new LatLng(mapPoint.getReceivelat(), mapPoint.getReceivelon());
        }
        // Divided by 1000 for the kilometre label. For example, 2360 gives 2.36, which "##0.0"
        // formats as "约2.4公里". A result of exactly 1, or anything smaller, shows the under-one
        // label instead.
        double dis = MapMarkerUtils.distanceBetween(locationPoint, endPoint) / 1000.0;
        DecimalFormat fnum = new DecimalFormat("##0.0");
        if (dis > 1) {
            distanceView.setText("约" + fnum.format(dis) + "公里");
        } else {
            distanceView.setText("小于1公里");
        }
    }
}
