/*
 * Decodes the reference reply. subList holds ReferenceYear groups, and each group is a list of
 * Reference entries with a name and a page url.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getReferenceSubList. code is boxed because callers call intValue() on it.
 */
public class ReferenceSubListBean {

    /**
     * Stays null when code is absent, so the key must be present before the value is unboxed.
     */
    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("subList")
    @Expose
    private List<ReferenceYear> subList;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ReferenceYear> getSubList() {
        return subList;
    }
}
