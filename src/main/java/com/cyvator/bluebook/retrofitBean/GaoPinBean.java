package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getHighTest: the subject icons of the high-frequency tab.
 */
public class GaoPinBean {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("subjects")
    @Expose
    private List<SubjectsEntity> subjects;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<SubjectsEntity> getSubjects() {
        return subjects;
    }

    /**
     * url is the normal icon, url2 the selected one.
     */
    public static class SubjectsEntity extends Subject {
    }
}
