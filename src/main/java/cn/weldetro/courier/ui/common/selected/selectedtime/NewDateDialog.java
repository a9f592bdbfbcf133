/*
 * Shows a bottom-anchored dialog with three linked wheels (day, hour, minute) for picking a time
 * on today, tomorrow or the day after. TimeOptions builds every choice once in onCreate from the
 * current time plus the constructor offsets, and DayAdapter and the fill methods turn that model
 * into wheel adapters. Day and hour listeners refill the wheels that depend on them, skip changes
 * while a wheel is dragged, and refill once scrolling finishes. The OK button maps the three wheel
 * indices back into the model and reports the calendar date and the chosen hour and minute text.
 */
package cn.weldetro.courier.ui.common.selected.selectedtime;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;

import cn.weldetro.common.util.Toasts;
import cn.weldetro.courier.R;
import cn.weldetro.courier.widget.wheel.OnWheelChangedListener;
import cn.weldetro.courier.widget.wheel.OnWheelScrollListener;
import cn.weldetro.courier.widget.wheel.WheelView;
import cn.weldetro.courier.widget.wheel.adapters.ArrayWheelAdapter;
import cn.weldetro.courier.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class NewDateDialog extends Dialog {
	/**
	 * Receives the result. onSelected gets a zero-based month from Calendar.MONTH, and the hour
	 * and minute as wheel labels with their 点/分 suffixes removed, so the 立即 entry arrives as hour
	 * "立即" and minute "". The OK button calls onCancel right after onSelected.
	 */
	public interface DateSelectListener {
		void onCancel();

		void onSelected(int year, int m, int d, String hour, String minute);
	}

	private DateSelectListener listener;

	private Calendar calendar;
	private Button okButton, cancelButton;
	private TimeOptions options;

	/**
	 * Reads options.days each time the wheel asks, so it works only once options has been built in
	 * onCreate.
	 */
	private class DayAdapter extends AbstractWheelTextAdapter {
		protected DayAdapter(Context context) {
			super(context, R.layout.country_layout, 0);
			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return options.days.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return options.days.get(index).label;
		}

	}

	public class TimeOptions {

		/**
		 * Stays true until the first day is built. Only that day starts at the shifted current
		 * hour and minute, and every later day starts at 00:00.
		 */
		boolean first = true;
		public ArrayList<DayItem> days = new ArrayList<DayItem>();
		public DayItem selectedDay;
		private SimpleDateFormat format = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");

		/**
		 * Builds the selectable days (today, tomorrow, the day after) with their hours and
		 * quarter-hour minutes, starting from now shifted by the given offsets.
		 */
		public TimeOptions(Calendar ca, int nowDay, int addHour, int minite) {
			int nowMonth = ca.get(Calendar.MONTH) + 1;
			int nowDate = ca.get(Calendar.DAY_OF_MONTH);
			int nowHour = ca.get(Calendar.HOUR_OF_DAY);
			int nowMinu = ca.get(Calendar.MINUTE);
			// nowDay shifts where the list starts: 0 gives three days from today, 1 starts at
			// tomorrow, and 2 offers only the day after. Each day of hour overflow below removes
			// one more day.
			int dayOfPlay = 3 - nowDay;
			nowMinu = nowMinu + minite;
			nowHour = nowHour + addHour;
			while (nowMinu >= 60) {
				nowMinu -= 60;
				nowHour++;
			}
			// A minute past 45 has no quarter hour left, so it moves to the next full hour. For
			// example, 10:20 plus 30 minutes gives 50, which becomes 11:00.
			if (nowMinu > 45) {
				nowMinu = 0;
				nowHour++;
			}
			while (nowHour >= 24) {
				nowHour -= 24;
				dayOfPlay--;
			}
			// Offsets that push past the last day leave days empty and dismiss the dialog.
			if (dayOfPlay < 1 || dayOfPlay > 3) {
				Toasts.showShort(getContext(), "系统时间参数有误！");
				NewDateDialog.this.dismiss();
				return;
			}
			int nowMinuUse = nowMinu;
			String[] arrDay = new String[] { "今天", "明天", "后天" };
			// For example, nowDay 0 with an hour overflow past midnight leaves dayOfPlay at 2, so
			// i runs from 1 to 2 and the list begins at 明天.
			for (int i = 3 - dayOfPlay; i < 3; i++) {
				DayItem object = new DayItem();
				object.label = arrDay[i];
				int nowHourUse;
				if (first) {
					nowHourUse = nowHour;
					nowMinuUse = nowMinu;
					first = false;
				} else {
					nowHourUse = 0;
					nowMinuUse = 0;

				}
				ArrayList<HourItem> hours = object.hours;

				// The list starts one hour before the first selectable hour so that slot can hold
				// 立即. On later days nowHourUse is 0 and the list runs 00 to 23.
				int start = 0;
				if (nowHourUse - 1 >= 0) {
					start = nowHourUse - 1;
				} else {
					start = 0;
				}
				for (int j = start; j < 24; j++) {
					HourItem h = new HourItem();
					if (nowHourUse >= 0) {
						if (j == nowHourUse - 1) {
							// the hour before the first selectable one means "immediately", only offered today
							if (dayOfPlay != 3) {
								continue;
							}
							h.label = "立即";
						} else if (j == nowHourUse) {
							// Only the first day's current hour keeps the leftover minute. Every
							// other hour starts at minute 0.
							nowMinuUse = (i == 3 - dayOfPlay) ? nowMinu : 0;
							h.label = String.format("%02d点", j);

						} else {
							nowMinuUse = 0;
							h.label = String.format("%02d点", j);

						}
					}

					ArrayList<String> minus = h.minutes;
					// Minute labels run from nowMinuUse up to 45 in steps of 15, each rounded up
					// to a quarter. A start of 20 gives t values 20 and 35, labelled 30分 and 45分,
					// and a start of 0 gives 00 through 45. The 立即 hour gets a single empty label.
					for (int t = nowMinuUse; t <= 45; t = t + 15) {
						if ("立即".equals(h.label)) {
							minus.add("");
							break;
						}
						int tUse = roundToQuarter(t);
						minus.add(String.format("%02d分", tUse));
					}
					hours.add(h);
				}
				days.add(object);
			}
		}

		/** Rounds a minute value up to the next quarter hour; values past 45 wrap to 0. */
		private int roundToQuarter(int t) {
			if( t>0 && t<15){
				t = 15;
			}
			if( t>15 && t<30){
				t = 30;
			}
			if( t>30 && t<45){
				t = 45;
			}
			if( t>45 ){
				t = 0;
			}
			return t;
		}

		/**
		 * Set together with selectedDayName and selectedDay by applyDay and the day wheel
		 * listeners. The hour listeners read selectedDay.
		 */
		public int selectedIndex;

		public String selectedDayName;
	}

	public class DayItem {
		public String label;
		public ArrayList<HourItem> hours = new ArrayList<HourItem>();
	}

	public class HourItem {
		public String label;
		public ArrayList<String> minutes = new ArrayList<String>();
	}

	private int initDay = 0;
	private int initMinute = 0;
	private int initHour = 0;

	/**
	 * day, hour and minite are only stored here. onCreate passes them to TimeOptions as nowDay,
	 * addHour and minite.
	 */
	public NewDateDialog(Context context, int theme, int day, int hour, int minite, DateSelectListener l) {
		super(context, theme);
		listener = l;
		this.initDay = day;
		this.initHour = hour;
		this.initMinute = minite;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_date, null);
		setContentView(view);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The clock is read once. All choices, and the date reported on OK, are relative to this
		// moment rather than to when OK is pressed.
		calendar = Calendar.getInstance(Locale.CHINA);
		options = new TimeOptions(calendar, initDay, initHour, initMinute);
		okButton = (Button) view.findViewById(R.id.button_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					int dayId = dayWheel.getCurrentItem();
					int hourId = hourWheel.getCurrentItem();
					int minuId = minuWheel.getCurrentItem();

					DayItem ent = options.days.get(dayId);
					HourItem hour = ent.hours.get(hourId);
					String minu = hour.minutes.get(minuId);

					// The label, not the wheel index, gives the day offset, because the list may
					// begin at 明天 or 后天. In a list starting at 明天, index 0 maps to offset 1.
					int dayIndex = 0;
					if (ent.label.equalsIgnoreCase("今天")) {
						dayIndex = 0;
					} else if (ent.label.equalsIgnoreCase("明天")) {
						dayIndex = 1;
					} else if (ent.label.equalsIgnoreCase("后天")) {
						dayIndex = 2;
					}
					// Cloning leaves calendar unchanged for later presses. Adding to DAY_OF_YEAR
					// rolls over month and year ends.
					Calendar newCalendar = (Calendar) calendar.clone();
					newCalendar.add(Calendar.DAY_OF_YEAR, dayIndex);

					int year = newCalendar.get(Calendar.YEAR);
					int month = newCalendar.get(Calendar.MONTH);
					int day = newCalendar.get(Calendar.DAY_OF_MONTH);
					listener.onSelected(year, month, day, hour.label.replace("点", ""),
							minu.replace("分", ""));
					listener.onCancel();
				}
			}
		});

		cancelButton = (Button) view.findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
		dayWheel = (WheelView) view.findViewById(R.id.day);
		hourWheel = (WheelView) view.findViewById(R.id.hour);
		minuWheel = (WheelView) view.findViewById(R.id.minu);
		dayWheel.setVisibleItems(5);

		dayWheel.setViewAdapter(new DayAdapter(getContext()));

		// Changes made while the day wheel is being dragged are skipped. The scroll-finished
		// listener below applies the final day.
		dayWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!dayScrolling) {
					try {
						DayItem day = options.days.get(newValue);
						
						fillHours(hourWheel, day, newValue);
						
						options.selectedIndex = newValue;
						options.selectedDayName = day.label;
						options.selectedDay = day;
						
						updateMinutes(day);
					} catch (Throwable t) {
					}

				}

			}
		});
		
		// Fills the hour and minute wheels for the day shown now, before the scroll listeners
		// exist. Exceptions, such as from an empty day list, are swallowed.
		try {
			applyDay(hourWheel, options.days.get(dayWheel.getCurrentItem()), dayWheel.getCurrentItem());
		} catch (Exception e) {
		}
		
		dayWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				dayScrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				dayScrolling = false;
				try {
					int newValue = dayWheel.getCurrentItem();
					DayItem day = options.days.get(newValue);
					
					fillHours(hourWheel, day, newValue);
					
					options.selectedIndex = newValue;
					options.selectedDayName = day.label;
					options.selectedDay = day;
					
					updateMinutes(day);
				} catch (Throwable t) {
				}
			}
		});
		hourWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!hourScrolling) {
					DayItem day = null;
					try {
						day = options.selectedDay;
						if (day != null) {
							// Keeps the current minute index when it still fits the new hour's
							// list. Otherwise fillMinutes clamps it to the last entry.
							fillMinutes(minuWheel, day.hours.get(newValue), minuWheel.getCurrentItem());
						}
					} catch (Throwable t) {
					}

				}
			}
		});

		hourWheel.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				hourScrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				hourScrolling = false;
				try {
					DayItem day = options.selectedDay;
					int index = hourWheel.getCurrentItem();
					fillMinutes(minuWheel, day.hours.get(index), minuWheel.getCurrentItem());
				} catch (Throwable t) {
				}
			}
		});

		// Passing through index 1 makes the final call to 0 a real index change even when the
		// wheel already stood at 0, so the first day ends up applied through the changing
		// listener.
		dayWheel.setCurrentItem(1);
		dayWheel.setCurrentItem(0);
	}

	/**
	 * Makes the day at currentItem the selected one: it refills the hours, records the day in
	 * options, then refills the minutes. The order matters because updateMinutes reads the hour
	 * index after fillHours has clamped it.
	 */
	private void applyDay(WheelView hourView, DayItem daysEntity, int currentItem){
		DayItem day = options.days.get(currentItem);
		fillHours(hourView, day, currentItem);
		options.selectedIndex = currentItem;
		options.selectedDayName = day.label;
		options.selectedDay = day;
		
		updateMinutes(day);
	}
	private WheelView dayWheel, hourWheel, minuWheel;

	/**
	 * True from scroll start to scroll finish on the day wheel, which suppresses refilling at each
	 * step.
	 */
	private boolean dayScrolling = false;

	private boolean hourScrolling = false;

	/**
	 * Refills the minute wheel for the hour the hour wheel shows. It keeps the minute index if
	 * that index still exists, and otherwise falls back to the first minute rather than the last.
	 */
	protected void updateMinutes(DayItem day) {
		int currentHour = hourWheel.getCurrentItem();
		HourItem hourTmp = day.hours.get(currentHour);
		int currentMinuTmp = minuWheel.getCurrentItem();
		if (hourTmp != null) {
			if (hourTmp.minutes.size() - 1 < currentMinuTmp) {
				fillMinutes(minuWheel, hourTmp, 0);
			} else {
				fillMinutes(minuWheel, hourTmp, currentMinuTmp);
			}
		}
	}

	/**
	 * Replaces the minute wheel's adapter with the hour's labels and selects currentItem. An index
	 * past the end clamps to the last entry, or to 0 when the list is empty.
	 */
	protected void fillMinutes(WheelView minuWheel, HourItem hour, int currentItem) {
		ArrayList<String> minus = hour.minutes;
		String[] item = minus.toArray(new String[0]);
		ArrayWheelAdapter<String> adapt = new ArrayWheelAdapter<String>(getContext(), item);
		adapt.setItemResource(R.layout.country_layout);
		adapt.setItemTextResource(R.id.country_name);
		minuWheel.setViewAdapter(adapt);
		int len = item.length - 1;
		if (len < currentItem) {
			if (len <= 0) {
				len = 0;
			}
			minuWheel.setCurrentItem(len);
		} else {
			minuWheel.setCurrentItem(currentItem);
		}

	}

	/**
	 * Replaces the hour wheel's adapter with the day's labels and keeps the wheel's index, not its
	 * hour value. For example, index 12 on a today list starting at 09 (立即, then 10 to 23) is 21点,
	 * and switching to 明天 keeps index 12, which is now 12点. An index past the end clamps to the
	 * last entry.
	 */
	protected void fillHours(WheelView hourView, DayItem daysEntity, int currentItem) {
		ArrayList<HourItem> hour = daysEntity.hours;
		int len = hour.size();
		String[] item = new String[len];
		for (int i = 0; i < len; i++) {
			item[i] = hour.get(i).label;
		}
		ArrayWheelAdapter<String> adapt = new ArrayWheelAdapter<String>(getContext(), item);
		adapt.setItemResource(R.layout.country_layout);
		adapt.setItemTextResource(R.id.country_name);
		hourView.setViewAdapter(adapt);
		int currentHour = hourView.getCurrentItem();
		int len1 = item.length - 1;
		if (len1 < currentHour) {
			if (len1 < 0) {
				len1 = 0;
			}
			hourView.setCurrentItem(len1);
		} else {
			hourView.setCurrentItem(currentHour);

		}

	}

}
