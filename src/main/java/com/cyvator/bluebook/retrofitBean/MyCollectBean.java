package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of my_collection: collected questions grouped by subject.
 */
public class MyCollectBean {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("info")
    @Expose
    private List<InfoEntity> info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<InfoEntity> getInfo() {
        return info;
    }

    /**
     * The same entry as a wrong-question subject.
     */
    public static class InfoEntity extends MyWrongBean.InfoEntity {
    }
}
