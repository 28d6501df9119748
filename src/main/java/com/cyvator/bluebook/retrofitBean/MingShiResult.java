/*
 * Decodes the reply that matches a teacher to a subject. It reuses MingShiInfo as its single info
 * object, so the result has the same shape the detail screen receives.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of getMingshi: the teacher matched to a subject.
 */
public class MingShiResult {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * Null if no info key is present.
     */
    @SerializedName("info")
    @Expose
    private MingShiInfo info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public MingShiInfo getInfo() {
        return info;
    }
}
