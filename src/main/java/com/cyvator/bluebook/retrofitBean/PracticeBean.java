/*
 * Decodes the practice reply. info lists Practice tiles, each a SubjectBeikao with name, url and
 * id, and num gives the number of questions practised today.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of practice: the subjects and the number of questions practised today.
 */
public class PracticeBean {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("info")
    @Expose
    private List<Practice> info;
    /**
     * Kept as a String, so a caller that needs to do arithmetic with it must parse it first.
     */
    @SerializedName("num")
    @Expose
    private String num;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Practice> getInfo() {
        return info;
    }

    public String getNum() {
        return num;
    }
}
