/*
 * Refreshes the local same-city table when a start intent carries a server version in
 * "sameCityVerion". The version and request name are posted to the same-city API. On success, the
 * "data" string goes to a worker thread that clears the city table, stores the new data, records
 * the version only if storing succeeded, then stops the service. Request failures and parse errors
 * stop the service without touching the database.
 */
package cn.weldetro.courier.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.courier.db.CityDbHelper;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.request.CustomUrlRequest;

import org.json.JSONObject;

public class DownloadSameCityService extends Service {

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // -1 marks a missing extra, so a start without a version sends no request and leaves
            // the service running.
            int serverVersion = intent.getIntExtra("sameCityVerion", -1);
            if (serverVersion != -1) {
                fetchSameCity(serverVersion);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void fetchSameCity(final int version) {
        CustomUrlRequest task = new CustomUrlRequest();
        task.setListener(new ResponseHandler<String>() {

            @Override
            public void onSuccess(String content) {
                handleResponse(content);
            }

            public void handleResponse(String content) {
                Logger.info("DownloadSameCityService", content);

                try {
                    JSONObject jobj = new JSONObject(content);
                    // A reply without data throws here, so the stored cities stay.
                    final String cityString = jobj.getString("data");
                    // The delete-and-insert work runs on a new thread rather than inside the
                    // response callback.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // version is the value that was sent in the request, captured as a
                            // final parameter.
                            saveSameCitys(cityString, version);
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                    DownloadSameCityService.this.stopSelf();
                }
            }

            @Override
            public void onFailure(int statuscode, String error_msg) {
                DownloadSameCityService.this.stopSelf();
            }
        });
        task.addParam("rangeversion", String.valueOf(version));
        task.addParam("reqName", "getSameCity");
        task.setUrl(ApiUrls.SAME_CITY_URL);
        task.post(this);
    }

    /**
     * Uses the int overload of saveSameCity, which takes the version number rather than city data.
     */
    protected void saveSameCityVersion(int version) {
        CityDbHelper citydbHelper = CityDbHelper.getCitydbHelper(this);
        Logger.debug("loadSameCity", "citydbHelper new version ==============  " + version);
        citydbHelper.saveSameCity(version);
    }

    protected void saveSameCitys(String cityString, int version) {
        CityDbHelper citydbHelper = CityDbHelper.getCitydbHelper(this);
        // Rows are deleted before the insert, so if saveSameCity reports failure the table stays
        // empty and the stored version is left unchanged.
        citydbHelper.deleteAllCity();
        if (citydbHelper.saveSameCity(cityString)) {
            saveSameCityVersion(version);
        }
        // Stops the service after the save attempt, whatever its outcome.
        stopSelf();
    }
}
