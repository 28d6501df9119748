package com.cyvator.bluebook.interfaces;

import java.util.Date;

/**
 * Callback that delivers one day both as a long value and as a Date; implementers get both forms
 * of the same day.
 */
public interface DayInformation {
    void dayInformation(long longDate, Date date);
}
