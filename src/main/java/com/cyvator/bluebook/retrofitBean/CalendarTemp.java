package com.cyvator.bluebook.retrofitBean;

import java.util.Calendar;

/**
 * One practice record placed on the calendar, built in RiliFragment from a CalendarData; date is
 * its day as "yyyy-MM-dd". Not a server reply.
 */
public class CalendarTemp {

    private String type;
    private Calendar calendar;
    private String id;
    private String zhengquelv;
    private String date;

    public CalendarTemp(String type, Calendar calendar, String id, String zhengquelv, String date) {
        this.type = type;
        this.calendar = calendar;
        this.id = id;
        this.zhengquelv = zhengquelv;
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }
}
