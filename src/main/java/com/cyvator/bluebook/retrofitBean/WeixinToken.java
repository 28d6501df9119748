package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the WeChat OAuth call access_token, read by the WeChat callback activity.
 */
public class WeixinToken {

    @SerializedName("access_token")
    @Expose
    private String access_token;
    @SerializedName("openid")
    @Expose
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
