/*
 * Decodes the weekly-recommendation reply into a list of Info_, the same title-and-page entry that
 * teacher tips use.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getWeekTeacher: the weekly recommendations under the calendar.
 */
public class SpecialBean {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * Null when the key is absent, not an empty list.
     */
    @SerializedName("info")
    @Expose
    private List<Info_> info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Info_> getInfo() {
        return info;
    }
}
