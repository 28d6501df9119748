/*
 * Gson model of the getSubListFromPid reply, holding a status code, a message and the second-level
 * Value items under subList. When the key is absent, getSubList returns null rather than an empty
 * list, so a caller must check it before iterating.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getSubListFromPid: the second-level items.
 */
public class YinKaoSecondBean {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("subList")
    @Expose
    private List<Value> subList;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Value> getSubList() {
        return subList;
    }
}
