/*
 * Decodes the teacher-list reply. info holds one MingShiInfo per teacher, each a profile with its
 * tips, and code and msg carry the status.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getTeacherEditor: the teacher list.
 */
public class MingShiBean {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("info")
    @Expose
    private List<MingShiInfo> info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<MingShiInfo> getInfo() {
        return info;
    }
}
