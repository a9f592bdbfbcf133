/*
 * Updates the locally stored city list when started with an int "city_version" extra. It posts
 * that version to the server and takes the response's "data" string. On a background thread it
 * replaces every stored city, records the version only when the save succeeded, and then stops. A
 * request failure or a reply it cannot read stops the service without touching stored data.
 */
package cn.weldetro.courier.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.weldetro.common.modules.http.ResponseHandler;
import cn.weldetro.common.modules.logging.Logger;
import cn.weldetro.courier.request.CustomUrlRequest;
import cn.weldetro.courier.db.CityDbHelper;

import org.json.JSONObject;

public class DownloadCityService extends Service {


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null) {
            // -1 marks a missing extra. In that case no request is made and the service is not
            // stopped here.
            int newversion = intent.getIntExtra("city_version", -1);
            if (newversion != -1) {
                requestCityList(newversion);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void requestCityList(final int version) {
        CustomUrlRequest task = new CustomUrlRequest();
        task.setListener(new ResponseHandler() {
            @Override
            public void onSuccess(Object obj) {
                handleCityResponse((String) obj);
            }

            @Override
            public void onFailure(int statusCode, String msg) {
                DownloadCityService.this.stopSelf();
            }

            public void handleCityResponse(String strbesult) {
                JSONObject respon;
                try {
                    respon = new JSONObject(strbesult);
                    Logger.debug("DownloadCityService", "=============城市==============" + strbesult);
                    // A reply without data throws here, so the stored cities stay.
                    String data = respon.getString("data");
                    final String cityString = data;

                    // 在新线程中保存城市数据
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            saveCities(cityString, version);
                        }
                    }).start();

                } catch (Exception e) {
                    e.printStackTrace();
                    DownloadCityService.this.stopSelf();
                }
            }
        });
        // The server receives the version as "rangeversion", but saveCities still deletes all
        // cities before saving the response.
        task.addParam("rangeversion", String.valueOf(version));//增量更新参数
        task.addParam("reqName", "getSameCity");

        task.setUrl("http://fm.courier.example/CourierInterface/Interface/ohterInterface.php");
        task.post(this);
    }


    protected void saveCityVersion(int newversion) {
        CityDbHelper citydbHelper = CityDbHelper.getCitydbHelper(this);
        Logger.debug("DownloadCityService", "citydbHelper new version ==============  " + newversion);
        citydbHelper.saveSameCity(newversion);
    }

    protected void saveCities(String cityString, int versionf) {
        CityDbHelper citydbHelper = CityDbHelper.getCitydbHelper(this);
        // All rows are deleted first. If the save then fails, the table is left empty and the
        // version is not advanced, so a later start with the same version asks again.
        citydbHelper.deleteAllCity();
        boolean issuccess = citydbHelper.saveSameCity(cityString);
        if (issuccess) {
            saveCityVersion(versionf);
        }
        // Stops whether or not the save succeeded.
        stopSelf();


    }


}
