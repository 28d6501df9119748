/*
 * Holds one province from the getCity reply as two strings. Gson fills name and id from the
 * matching JSON keys and leaves null for any key that is absent.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One province; id is a numeric string.
 */
public class Provinces {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("id")
    @Expose
    private String id;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
