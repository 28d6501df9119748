package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One teacher tip or recommendation: a title and the course page it opens.
 */
public class Info_ implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("dirurl")
    @Expose
    private String dirurl;

    public String getName() {
        return name;
    }

    public String getDirurl() {
        return dirurl;
    }
}
