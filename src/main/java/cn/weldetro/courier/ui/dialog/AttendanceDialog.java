/*
 * Bottom-anchored dialog showing the current month's attendance: a month title, a total of days
 * attended and a calendar. Layout, window placement and the calendar's start date are set once in
 * onCreate. The texts and the SupererInfo data are pushed on each show(), so setAttendInfo must be
 * called before show() for its data to appear. Both calendar listener callbacks are empty.
 */
package cn.weldetro.courier.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.weldetro.courier.R;
import cn.weldetro.courier.model.SupererInfo;
import cn.weldetro.courier.widget.calendar.CalendarListener;
import cn.weldetro.courier.widget.calendar.CalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AttendanceDialog extends BaseDialog implements View.OnClickListener, CalendarListener {
	private TextView titleView;
	private TextView totalView;
	private CalendarView calendarView;
	/**
	 * Gives a four-digit year and a zero-padded month, each followed by its Chinese unit
	 * character, using the default locale.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月");
	private SupererInfo attendInfo;
	
	public AttendanceDialog(Context context) {
		super(context);
	}

	public void setAttendInfo(SupererInfo attendInfo) {
		this.attendInfo = attendInfo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lt_attendance_dialog);
		WindowManager.LayoutParams p = getWindow().getAttributes();
		p.width = WindowManager.LayoutParams.FILL_PARENT;
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		p.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(p);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		
		findViewById(R.id.CloseBTN).setOnClickListener(this);
		
		// Views are found into locals and then stored in the fields, so the fields stay null until
		// onCreate has run.
		TextView titleView = (TextView) findViewById(R.id.TitleView);
		TextView totalView = (TextView) findViewById(R.id.TotalView);
		CalendarView calendarView = (CalendarView) findViewById(R.id.CalendarView);
		
		calendarView.setDate(Calendar.getInstance());
		calendarView.setListener(this);
		
		this.titleView = titleView;
		this.totalView = totalView;
		this.calendarView = calendarView;
	}

	@Override
	public void show() {
		// super.show() comes first because the first show runs onCreate, which fills the view
		// fields used below.
		super.show();
		
		Resources res = getContext().getResources();
		// The title always shows the current month, even if the calendar has been moved to another
		// one.
		titleView.setText(res.getString(R.string.MonthAttendDays, dateFormat.format(Calendar.getInstance().getTimeInMillis())));
		// Without attend info the total reads 0 and the calendar is given null.
		totalView.setText(res.getString(R.string.MonthAttendDaysTotal, (attendInfo == null ? 0 : attendInfo.getActualAttendDays())));
		calendarView.setSupererInfo(attendInfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.CloseBTN:
				dismiss();
				break;
		}
	}

	@Override
	public void onDateSelected(int year, int month, int day) {
		
	}

	@Override
	public void onMonthChanged(int year, int month, int day) {
		
	}
	
	
}
