/*
 * Holds the parsed exam-prep subject reply. Gson fills each field from the JSON key named in its
 * annotation, and leaves code at 0 and the other fields null when a key is absent.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getReferenceSub: the exam-prep subject grid.
 */
public class BeikaoInfo {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("subjects")
    @Expose
    private List<SubjectBeikao> subjects;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<SubjectBeikao> getSubjects() {
        return subjects;
    }
}
