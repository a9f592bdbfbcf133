/*
 * Shows one month of attendance stats: attended days, income, finished orders and reassigned
 * orders. The overridden hooks supply the title bar, layout and click listeners. loadCurrentMonth
 * requests the current month through AttendanceStatsTask. A successful response is kept in info
 * and drawn by refreshStatsViews. Tapping the stats view opens a reused AttendanceDialog with the
 * same info, and the region button is handed to AgreementStore.
 */
package cn.weldetro.courier.ui.user;

import android.view.View;
import android.widget.TextView;

import cn.weldetro.common.modules.registry.ActivityStacker;
import cn.weldetro.common.modules.http.HttpCallback;
import cn.weldetro.courier.R;
import cn.weldetro.courier.helper.AgreementStore;
import cn.weldetro.courier.http.task.AttendanceStatsTask;
import cn.weldetro.courier.model.SupererInfo;
import cn.weldetro.courier.ui.base.SimpleActivity;
import cn.weldetro.courier.ui.dialog.AttendanceDialog;
import cn.weldetro.courier.widget.ActionBarLayout;

import java.util.Calendar;

/**
 * 考勤信息
 */
public class SupererInfoActivity extends SimpleActivity implements View.OnClickListener {

    /**
     * Holds the last response whose isSuccess() was true; it stays null until then, so the views
     * show zeros and the dialog receives null.
     */
    private SupererInfo info;
    private ActionBarLayout actionBar;
    private AttendanceDialog attendanceDialog;
    /**
     * Non-null while a request is pending; loadMonthStats uses it to refuse overlapping requests.
     */
    private AttendanceStatsTask statsTask;


    @Override
    protected void initData() {

    }

    @Override
    protected View createTitleBar() {
        actionBar = new ActionBarLayout(this);
        actionBar.setTitle(getResources().getString(R.string.Title_SupererInfo),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        return actionBar;
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_supererinfo);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.StatsView).setOnClickListener(this);
        findViewById(R.id.BTN_CheckRegion).setOnClickListener(this);
    }

    @Override
    protected void loadCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so March reads as 2 and becomes 3, which gives the task
        // a month from 1 to 12.
        int month = calendar.get(Calendar.MONTH) + 1;
        loadMonthStats(year, month);
    }

    protected void refreshStatsViews() {
        // These defaults let every label render before any data has arrived; income then shows as
        // "0.00" through the %.2f format, and 1234.5 would show as "1234.50".
        int attendDays = 0;
        float income = 0.0f;
        int orderCount = 0;
        int reassignCount = 0;

        SupererInfo data = info;
        if (data != null) {
            attendDays = data.getAttendDays();
            income = data.getMonthIncome();
            orderCount = data.getOrderCount();
            reassignCount = data.getReassignCount();
        }

        ((TextView) findViewById(R.id.StatsView))
                .setText(getString(R.string.AttendDays, attendDays));
        ((TextView) findViewById(R.id.IncomeView)).setText(getString(
                R.string.Income,
                String.format("%.2f", income)));
        ((TextView) findViewById(R.id.FinishOrderView)).setText(getString(
                R.string.OrderCount, orderCount));
        ((TextView) findViewById(R.id.ReassignOrderView)).setText(getString(
                R.string.OrderCount, reassignCount));

    }

    /**
     * A call made while statsTask is pending is dropped, not queued, so its year and month are
     * never requested.
     */
    protected synchronized void loadMonthStats(int year, int month) {
        if (statsTask == null) {

            showLoading();

            AttendanceStatsTask task = new AttendanceStatsTask();
            statsTask = task;
            task.setCallback(new HttpCallback() {

                @Override
                public void onSuccess(Object obj) {
                    onInfoLoaded((SupererInfo) obj);
                }

                public void onInfoLoaded(SupererInfo data) {
                    // A non-null response whose isSuccess() is false leaves info and the views
                    // unchanged with no toast; only a null response shows "数据异常". The redraw is
                    // posted through runOnUiThread.
                    if (data != null) {
                        if (data.isSuccess()) {
                            info = data;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    refreshStatsViews();
                                }
                            });
                        }
                    } else {
                        showToast("数据异常");
                    }

                    // Clearing statsTask reopens loadMonthStats for the next request, on success
                    // and on failure alike.
                    statsTask = null;
                    hideLoading();
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    showToast(error);
                    statsTask = null;
                    hideLoading();
                }

            });
            // The year and month are set before send, which is given this activity.
            task.setYear(year)
                    .setMonth(month)
                    .send(this);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.StatsView:
                showAttendanceDialog();
                break;

            case R.id.BTN_CheckRegion:
                AgreementStore.openRegionCheck(this);
                break;
        }
    }

    /**
     * 显示考勤弹出对话框
     */
    protected void showAttendanceDialog() {
        // The dialog is created once and reused, and its info is replaced with the current value
        // before each show.
        AttendanceDialog dialog = attendanceDialog;
        if (dialog == null) {
            dialog = new AttendanceDialog(this);
            attendanceDialog = dialog;
        }
        dialog.setAttendInfo(info);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Removes this screen from the ActivityStacker registry and drops the task reference
        // before the base teardown.
        ActivityStacker.getInstance().remove(this);
        statsTask = null;
        super.onDestroy();
    }


}
