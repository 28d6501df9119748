/*
 * Decodes the province reply. info holds one Provinces entry per province, each a name and a
 * numeric-string id, beside code and msg.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getCity: the provinces.
 */
public class ProvinceBean {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * Null if the key is absent.
     */
    @SerializedName("info")
    @Expose
    private List<Provinces> info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Provinces> getInfo() {
        return info;
    }
}
