package zalsafen.daltaria;

/**
 * Listener that ChartCalendarView.setOnChangeCallback keeps. The calendar calls nothing on it yet.
 */
public interface CalendarChangeListener {
}
