package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One cell of an answer sheet: question number, highlight flag and the question page url.
 */
public class DatiKa {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("falt")
    @Expose
    private boolean falt;
    @SerializedName("url")
    @Expose
    private String url;

    public int getId() {
        return id;
    }

    public boolean getFalt() {
        return falt;
    }

    public String getUrl() {
        return url;
    }
}
