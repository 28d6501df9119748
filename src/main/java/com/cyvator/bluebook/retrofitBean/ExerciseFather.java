package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A textbook edition or chapter with its children; sent between screens as a Serializable extra.
 */
public class ExerciseFather implements Serializable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("exerciseChildren")
    @Expose
    private List<ExerciseChildren> exerciseChildren;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public List<ExerciseChildren> getExerciseChildren() {
        return exerciseChildren;
    }
}
