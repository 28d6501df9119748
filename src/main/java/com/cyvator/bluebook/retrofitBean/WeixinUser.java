package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * WeChat userinfo reply (WeChat's own API, not the app server).
 */
public class WeixinUser {

    @SerializedName("nickname")
    @Expose
    private String nickname;
    @SerializedName("headimgurl")
    @Expose
    private String headimgurl;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
