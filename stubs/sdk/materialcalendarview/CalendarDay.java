// Stand-in for the app's modified copy of material-calendarview (package materialcalendarview,
// not available here): the app's own day type, a wrapper around the 1.4.3 library's CalendarDay.
package materialcalendarview;

import java.util.Calendar;
import java.util.Date;

public final class CalendarDay {
    final com.prolificinteractive.materialcalendarview.CalendarDay day;

    CalendarDay(com.prolificinteractive.materialcalendarview.CalendarDay day) {
        this.day = day;
    }

    public static CalendarDay from(Calendar calendar) {
        return new CalendarDay(com.prolificinteractive.materialcalendarview.CalendarDay.from(calendar));
    }

    public Date getDate() {
        return day.getDate();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && day.equals(((CalendarDay) o).day);
    }

    @Override
    public int hashCode() {
        return day.hashCode();
    }

    @Override
    public String toString() {
        return day.toString();
    }
}
