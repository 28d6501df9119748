/*
 * Single-method callback that passes a CalendarDay to whoever implements daySeletced.
 */
package com.cyvator.bluebook.interfaces;

import materialcalendarview.CalendarDay;

public interface DaySelected {
    void daySeletced(CalendarDay date);
}
