/*
 * Holds one subject tab as four strings that Gson fills from the matching keys.
 * GaoPinBean.SubjectsEntity extends this class without adding fields, so the two share this
 * mapping.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One subject tab icon; url is the normal icon, url2 the selected one.
 */
public class Subject {

    @SerializedName("url")
    @Expose
    private String url;
    /**
     * Null if the key is absent.
     */
    @SerializedName("url2")
    @Expose
    private String url2;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("id")
    @Expose
    private String id;

    public String getUrl() {
        return url;
    }

    public String getUrl2() {
        return url2;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
