package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Plain code/msg reply. For getCode, vercode carries the SMS verification code that the
 * screens compare with the typed one.
 */
public class Example {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("vercode")
    @Expose
    private String vercode;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getVercode() {
        return vercode;
    }
}
