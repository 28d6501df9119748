package com.cyvator.bluebook.interfaces;

import java.util.Date;

/**
 * Callback that asks for a day's calendar data: the request time in seconds and the day shown.
 */
public interface DayInformation {
    void dayInformation(long longDate, Date date);
}
