/*
 * Monthly figures for a courier: income, completed orders, days due, reassignment count, join date
 * and the list of valid check-in dates. Attendance checks turn a timestamp, or a year, zero-based
 * month and day, into a zero-padded yyyy-MM-dd key and look it up in valid_dates. Join checks
 * parse join_super_date into epoch milliseconds and compare against it. Most fields have two
 * setters, one with a readable name and one matching the field name, and both write the same
 * field.
 */
package cn.weldetro.courier.model;

import android.text.TextUtils;

import cn.weldetro.courier.model.base.BaseBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SupererInfo extends BaseBean {

	/**
	 * 本月收入
	 */
	private float                month_money_sum;

	/**
	 * 本月订单数量
	 */
	private int                  month_done_count;

	/**
	 * 加入超人时间
	 */
	private String               join_super_date;
	/**
	 * 应出勤天数
	 */
	private int                  valid_day;
	/**
	 * 有效上线打卡日期
	 */
	private List<String>         valid_dates;
	/**
	 * 被重新派单次数
	 */
	private int                  reassign_count;

	public float getMonthIncome() {
		return month_money_sum;
	}

	public void setMonthIncome(float monthIncome) {
		this.month_money_sum = monthIncome;
	}

	public int getOrderCount() {
		return month_done_count;
	}

	public void setOrderCount(int billCount) {
		this.month_done_count = billCount;
	}

	/**
	 * 应出勤天数
	 */
	public int getAttendDays() {
		return valid_day;
	}

	public void setAttendDays(int attendDays) {
		this.valid_day = attendDays;
	}

	/**
	 * 实际出勤天数
	 */
	public int getActualAttendDays() {
		// The actual count is the size of the stored date list, so a date listed twice is counted
		// twice. A null list gives 0.
		return valid_dates == null ? 0 : valid_dates.size();
	}

	/**
	 * 重新派单数
	 */
	public int getReassignCount() {
		return reassign_count;
	}

	public void setReassignCount(int reassignCount) {
		this.reassign_count = reassignCount;
	}

	/**
	 * 有效上线打卡日期
	 */
	public List<String> getValidDates() {
		return valid_dates;
	}

	public void setValidDates(List<String> validDates) {
		this.valid_dates = validDates;
	}

	public String getJoinTime() {
		return join_super_date;
	}

	public void setJoinTime(String joinTime) {
		this.join_super_date = joinTime;
	}

	public void setMonth_money_sum(float month_money_sum) {
		this.month_money_sum = month_money_sum;
	}

	public void setMonth_done_count(int month_done_count) {
		this.month_done_count = month_done_count;
	}

	public void setValid_day(int valid_day) {
		this.valid_day = valid_day;
	}

	public void setReassign_count(int reassign_count) {
		this.reassign_count = reassign_count;
	}

	public void setValid_dates(List<String> valid_dates) {
		this.valid_dates = valid_dates;
	}

	public void setJoin_super_date(String join_super_date) {
		this.join_super_date = join_super_date;
	}

	/**
	 * Parses with the device's default time zone, so the result is local midnight of the join day.
	 * An empty or unparsable string returns 0, and hasJoinSuperer treats 0 as not joined.
	 */
	public long getJoinTimeInMillis() {
		if (!TextUtils.isEmpty(join_super_date)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = sdf.parse(join_super_date);
				return date.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * 是否缺勤
	 * 
	 * @param timestamp
	 */
	public boolean isAbsent(long timestamp) {
		// The Calendar uses the default time zone, so the same timestamp can fall on a different
		// day on a device set to another zone.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		return isAbsent(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 是否缺勤
	 * 
	 * @param year
	 * @param month
	 *            开始月份是0
	 * @param day
	 */
	public boolean isAbsent(int year, int month, int day) {
		// Builds the year-MM-dd key with zero padding. For example, month 2 and day 5 give the
		// suffix -03-05.
		StringBuilder builder = new StringBuilder();
		builder.append(year).append("-");
		month = month + 1;
		if (month < 10) {
			// 小于10补0
			builder.append("0").append(month).append("-");
		} else {
			builder.append(month).append("-");
		}
		if (day < 10) {
			// 小于10补0
			builder.append("0").append(day);
		} else {
			builder.append(day);
		}

		// A null list makes every day absent. Matching is exact string equality, so stored dates
		// must use the same zero-padded form, such as 2024-03-05 and not 2024-3-5.
		return valid_dates == null || !valid_dates.contains(builder.toString()) ? true
				: false;
	}

	/**
	 * 该时间是否已加入超人
	 * @param timestamp
	 */
	public boolean hasJoinSuperer(long timestamp) {
		long joinTime = getJoinTimeInMillis();
		// The join instant itself counts as joined, because a timestamp equal to joinTime returns
		// true.
		if(joinTime > 0 && timestamp >= joinTime) {
			return true;
		}
		return false;
	}

	/**
	 * 该日期是否已加入超人
	 */
	public boolean hasJoinSuperer(int year, int month,
			int day) {
		// month is zero-based, as in Calendar.MONTH. The Calendar keeps the current hour, minute
		// and second, so on the join date itself the time falls after local midnight and the check
		// returns true.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);
		return hasJoinSuperer(calendar.getTimeInMillis());
	}

}
