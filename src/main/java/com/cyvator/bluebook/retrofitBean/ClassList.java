package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One offline class. date is the signup deadline in epoch milliseconds, baoming means signed up,
 * flat means a recorded video exists.
 */
public class ClassList {

    @SerializedName("img")
    @Expose
    private String img;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("baoming")
    @Expose
    private boolean baoming;
    @SerializedName("flat")
    @Expose
    private boolean flat;
    @SerializedName("id")
    @Expose
    private String id;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public boolean getBaoming() {
        return baoming;
    }

    public boolean getFlat() {
        return flat;
    }

    public String getId() {
        return id;
    }
}
