// Stand-in for the app's modified copy of material-calendarview (package materialcalendarview,
// not available here): a decorator written against the app's CalendarDay and DayViewFacade;
// MaterialCalendarView.addDecorator adapts it to the 1.4.3 library's DayViewDecorator.
package materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
