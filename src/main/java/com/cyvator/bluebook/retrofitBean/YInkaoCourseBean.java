/*
 * Gson model of the getWinProSub reply, holding a status code, a message and the Subject tabs
 * under the JSON key subjects. A missing subjects key leaves getSubjects returning null, not an
 * empty list, so a caller must check it before iterating.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getWinProSub: the subject tabs.
 */
public class YInkaoCourseBean {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("subjects")
    @Expose
    private List<Subject> subjects;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }
}
