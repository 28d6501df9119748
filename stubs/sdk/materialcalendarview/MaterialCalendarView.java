// Stand-in for the app's modified copy of material-calendarview (package materialcalendarview,
// not available here): the 1.4.3 library's view, taking the app's decorators and handing the
// user's day taps on to the app's DaySelected.
package materialcalendarview;

import android.content.Context;
import android.util.AttributeSet;

import com.cyvator.bluebook.interfaces.DaySelected;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

public class MaterialCalendarView extends com.prolificinteractive.materialcalendarview.MaterialCalendarView {

    public MaterialCalendarView(Context context) {
        super(context);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addDecorator(final DayViewDecorator decorator) {
        addDecorator(new com.prolificinteractive.materialcalendarview.DayViewDecorator() {
            @Override
            public boolean shouldDecorate(com.prolificinteractive.materialcalendarview.CalendarDay day) {
                return decorator.shouldDecorate(new CalendarDay(day));
            }

            @Override
            public void decorate(com.prolificinteractive.materialcalendarview.DayViewFacade view) {
                decorator.decorate(new DayViewFacade(view));
            }
        });
    }

    /** A day the user taps (selects) is handed on to daySelected. */
    public void setDaySelected(final DaySelected daySelected) {
        setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(com.prolificinteractive.materialcalendarview.MaterialCalendarView widget,
                                       com.prolificinteractive.materialcalendarview.CalendarDay date, boolean selected) {
                if (selected) {
                    daySelected.daySeletced(new CalendarDay(date));
                }
            }
        });
    }
}
