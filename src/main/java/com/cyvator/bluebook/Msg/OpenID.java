package com.cyvator.bluebook.Msg;

/**
 * RxBus event: the result of a WeChat login, handed to the login screen.
 */
public class OpenID {

    private String openId;
    private String accessToken;

    public OpenID(String openId, String accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
