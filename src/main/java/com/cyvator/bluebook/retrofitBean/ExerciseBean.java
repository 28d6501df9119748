package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of Test_exercise. A non-empty t_name means the knowledge-point tree of the chosen course;
 * an empty one means the edition/course chooser.
 */
public class ExerciseBean {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("t_name")
    @Expose
    private String t_name;
    @SerializedName("exerciseFather")
    @Expose
    private List<ExerciseFather> exerciseFather;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getT_name() {
        return t_name;
    }

    public List<ExerciseFather> getExerciseFather() {
        return exerciseFather;
    }
}
