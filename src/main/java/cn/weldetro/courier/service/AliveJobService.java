/*
 * Runs as a JobScheduler job on API 21 and later. Its only work is to call
 * RrkdApplication.keepAlive and finish straight away, logging the start time when AppConfig.DEBUG
 * is set.
 */
package cn.weldetro.courier.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.util.Log;

import cn.weldetro.courier.AppConfig;
import cn.weldetro.courier.RrkdApplication;

import java.text.SimpleDateFormat;

@TargetApi(21)
public class AliveJobService extends JobService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        if (AppConfig.DEBUG) {
            Log.i("Alive",
                "Start wake up job: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(System.currentTimeMillis()));
        }
        //保活
        RrkdApplication.keepAlive(this);
        // Passing false asks the scheduler not to reschedule this run. Returning false tells it no
        // work is still going on in the background.
        jobFinished(params, false);
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means a job stopped early is not retried.
        return false;
    }
}
