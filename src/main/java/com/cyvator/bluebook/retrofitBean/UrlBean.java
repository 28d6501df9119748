package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One carousel image; menuId ("1".."6") picks the tab it opens.
 */
public class UrlBean {

    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("menuId")
    @Expose
    private String menuId;

    public String getUrl() {
        return url;
    }

    public String getMenuId() {
        return menuId;
    }
}
