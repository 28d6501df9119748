/*
 * Holds the reply for a paper result: code and msg for the status and info as one Result object.
 * Two calls share this class because their replies have the same shape.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of myTestInfo and tijiaoShijuan: the result of a paper.
 */
public class ResultBean {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * Null when the key is absent.
     */
    @SerializedName("info")
    @Expose
    private Result info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Result getInfo() {
        return info;
    }
}
