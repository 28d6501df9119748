// Stand-in for the app's modified copy of material-calendarview (package materialcalendarview,
// not available here): hands the decorations on to the 1.4.3 library's DayViewFacade.
package materialcalendarview;

public class DayViewFacade {
    private final com.prolificinteractive.materialcalendarview.DayViewFacade facade;

    DayViewFacade(com.prolificinteractive.materialcalendarview.DayViewFacade facade) {
        this.facade = facade;
    }

    public void addSpan(Object span) {
        facade.addSpan(span);
    }

    public void setDaysDisabled(boolean daysDisabled) {
        facade.setDaysDisabled(daysDisabled);
    }
}
