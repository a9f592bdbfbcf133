/*
 * Fragment base that reads the app's location manager and its last address on create. findAddress
 * answers from that cached address when it has a city, and otherwise hands the callback to the
 * location manager to reverse-geocode.
 */
package cn.weldetro.courier.ui.base;

import android.os.Bundle;
import android.text.TextUtils;

import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.session.LocationManager2;

public abstract class BaseMapFragment extends BaseFragment {

    protected LocationManager2 locationManager;

    protected Address currentAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        locationManager = RrkdApplication.getInstance().getLocationManager();
        currentAddress = locationManager.getCurrentAddress();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void findAddress(FragmentSearchCallback mySearchListener) {
        currentAddress = locationManager.getCurrentAddress();
        if (currentAddress != null && !TextUtils.isEmpty(currentAddress.getCity())) {
            // On the cached path the callback runs synchronously, in the order onStart, onResult,
            // onEnd, before findAddress returns.
            mySearchListener.onStart();
            mySearchListener.onResult(currentAddress);
            mySearchListener.onEnd();
        } else {
            // Otherwise the location manager delivers the result through the same callback.
            locationManager.reverseGeocode(mySearchListener);
        }
    }

    public static interface FragmentSearchCallback extends LocationManager2.AddressCallback {

    }

}
