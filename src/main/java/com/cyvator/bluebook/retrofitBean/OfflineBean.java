/*
 * Decodes the offline-class reply. classList holds one ClassList per class, with its image, name,
 * signup deadline and flags, next to code and msg.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getOfflineBestClassList: the offline classes.
 */
public class OfflineBean {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * Null when the key is absent.
     */
    @SerializedName("classList")
    @Expose
    private List<ClassList> classList;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ClassList> getClassList() {
        return classList;
    }
}
