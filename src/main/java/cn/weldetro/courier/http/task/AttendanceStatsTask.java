/*
 * Builds the attendanceStats request for a year and a month and posts it to the courier URL,
 * answering a SupererInfo. The setters chain, then send posts.
 */
package cn.weldetro.courier.http.task;

import cn.weldetro.courier.model.SupererInfo;
import cn.weldetro.courier.net.ApiUrls;
import cn.weldetro.courier.net.http.BaseRequest;

/**
 * 考勤统计 of a month: income, orders, attendance days and dates.
 */
public class AttendanceStatsTask extends BaseRequest<SupererInfo> {

    public AttendanceStatsTask() {
        params.put("reqName", "attendanceStats");
    }

    public AttendanceStatsTask setYear(int year) {
        // Numbers go as plain strings, e.g. month 3 is sent as "3", not "03".
        params.put("year", "" + year);
        return this;
    }

    public AttendanceStatsTask setMonth(int month) {
        params.put("month", "" + month);
        return this;
    }

    public void send(Object context) {
        post(context);
    }

    @Override
    public String getUrl() {
        return ApiUrls.URL_COURIER;
    }
}
