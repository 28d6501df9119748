/*
 * Gson model of the getGradeYear reply, holding a status code, a message and the gradeYear list. A
 * caller picks an element of that list by school level, so the list's order matters, and a missing
 * key leaves the list null.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getGradeYear: element 0 for "高中", element 1 for "初中".
 */
public class YearBean {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("gradeYear")
    @Expose
    private List<GradeYear> gradeYear;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<GradeYear> getGradeYear() {
        return gradeYear;
    }
}
