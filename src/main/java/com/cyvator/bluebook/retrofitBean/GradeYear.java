package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The exam years of one grade level.
 */
public class GradeYear {

    @SerializedName("year")
    @Expose
    private List<Integer> year;

    public List<Integer> getYear() {
        return year;
    }
}
