package cn.weldetro.courier.widget.calendar;

/**
 * Events of the CalendarView; months are 1-12.
 */
public interface CalendarListener {
    void onDateSelected(int year, int month, int day);

    void onMonthChanged(int year, int month, int day);
}
