/*
 * Gson model of the getUserInfo reply, holding a status code, a message and the profile object
 * under info. It has no setters, so only parsing fills it, and a key missing from the JSON leaves
 * its field at 0 or null.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of getUserInfo: the user profile.
 */
public class UserBean {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("info")
    @Expose
    private Info info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Info getInfo() {
        return info;
    }
}
