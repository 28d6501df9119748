/*
 * Gson target for the carousel reply: code and msg report the status, and each url entry is a
 * UrlBean holding one image and the menuId that picks its tab.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getImg: the carousel images.
 */
public class BannerImagesBean {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("url")
    @Expose
    private List<UrlBean> url;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<UrlBean> getUrl() {
        return url;
    }
}
