/*
 * Carries the calendar reply: code and msg give the status, and info lists the CalendarData
 * records that RiliFragment turns into CalendarTemp entries.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getCalendar: the practice records shown on the calendar.
 */
public class CalendarBean {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * Null if the key is absent, so an empty calendar can arrive as null rather than as an empty
     * list.
     */
    @SerializedName("info")
    @Expose
    private List<CalendarData> info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<CalendarData> getInfo() {
        return info;
    }
}
