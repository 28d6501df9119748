/*
 * Supplies a calendar day decorator that marks every day in a fixed set with a DotSpan of the
 * given color, radius 30 and smile value. The calendar calls shouldDecorate for each day and calls
 * decorate for the days that match.
 */
package com.cyvator.bluebook.decorators;

import java.util.Collection;
import java.util.HashSet;

import materialcalendarview.CalendarDay;
import materialcalendarview.DayViewDecorator;
import materialcalendarview.DayViewFacade;
import materialcalendarview.spans.DotSpan;

/**
 * Decorate several days with a dot
 */
public class EventDecorator implements DayViewDecorator {

    private int color;
    private HashSet<CalendarDay> dates;
    private final int DOT_RADIUS = 30;
    private int smile=1;

    public EventDecorator(int color, Collection<CalendarDay> dates,int smile) {
        this.color = color;
        // Copied into a HashSet so each lookup is a hash check and later changes to the caller's
        // collection have no effect.
        this.dates = new HashSet<>(dates);
        this.smile=smile;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {

        view.addSpan(new DotSpan(DOT_RADIUS, color,smile));
    }
}
