/*
 * Holds the login reply: an int code and msg for the status, plus a boxed flag.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of login; flag tells whether the profile is complete.
 */
public class LoginBean {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * Boxed, so an absent key leaves null rather than false, and unboxing that null throws.
     */
    @SerializedName("flag")
    @Expose
    private Boolean flag;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Boolean getFlag() {
        return flag;
    }
}
