/*
 * Activity base that adds the app's location manager and its cached address, plus two lookups.
 * findAddress answers with the cached address when it has a city and otherwise reverse-geocodes.
 * locateCurrent requests a location and, when that location has no city, completes it through
 * findAddress before passing it to the caller's callback.
 */
package cn.weldetro.courier.ui.base;

import android.os.Bundle;
import android.text.TextUtils;

import cn.weldetro.courier.RrkdApplication;
import cn.weldetro.courier.model.Address;
import cn.weldetro.courier.session.LocationManager2;

public abstract class SimpleMapActivity extends SimpleActivity {

    protected LocationManager2 locationManager;

    protected Address currentAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These are set before super.onCreate because that call runs the whole hook chain,
        // including loadData, which may already use them.
        locationManager = RrkdApplication.getInstance().getLocationManager();
        currentAddress = locationManager.getCurrentAddress();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void findAddress(MapSearchCallback mySearchListener) {
        // While the activity is finishing, no callback is called at all.
        if (!this.isFinishing()) {
            currentAddress = locationManager.getCurrentAddress();
            // On the cached path the callback runs synchronously, in the order onStart, onResult,
            // onEnd.
            if (currentAddress != null && !TextUtils.isEmpty(currentAddress.getCity())) {
                mySearchListener.onStart();
                mySearchListener.onResult(currentAddress);
                mySearchListener.onEnd();
            } else {
                locationManager.reverseGeocode(mySearchListener);
            }
        }
    }

    protected void locateCurrent(final MapLocationCallback myOwnLocationListenrer) {
        locationManager.requestLocation(new MapLocationCallback() {
            @Override
            public void onLocated(final Address address) {
                // Example: a located address with an empty city goes through findAddress, and the
                // caller gets the completed address through onLocated; a null address, or one that
                // has a city, is passed on as is, so onLocated can receive null.
                if (address != null && TextUtils.isEmpty(address.getCity())) {
                    // The nested lookup forwards its own onStart and onEnd too, so these can reach
                    // the caller on top of those from the location request.
                    findAddress(new MapSearchCallback() {

                        @Override
                        public void onResult(Address address) {
                            // Every forward checks for null, so locateCurrent also works with no
                            // callback at all.
                            if (myOwnLocationListenrer != null) {
                                myOwnLocationListenrer.onLocated(address);
                            }
                        }

                        @Override
                        public void onStart() {
                            if (myOwnLocationListenrer != null) {
                                myOwnLocationListenrer.onStart();
                            }
                        }

                        @Override
                        public void onEnd() {
                            if (myOwnLocationListenrer != null) {
                                myOwnLocationListenrer.onEnd();
                            }
                        }

                    });
                } else {
                    if (myOwnLocationListenrer != null) {
                        myOwnLocationListenrer.onLocated(address);
                    }
                }
            }

            @Override
            public void onStart() {
                if (myOwnLocationListenrer != null) {
                    myOwnLocationListenrer.onStart();
                }
            }

            @Override
            public void onEnd() {
                if (myOwnLocationListenrer != null) {
                    myOwnLocationListenrer.onEnd();
                }
            }
        });
    }


    public static interface MapSearchCallback extends LocationManager2.AddressCallback {

    }

    public static interface MapLocationCallback extends LocationManager2.LocationCallback {

    }

}
