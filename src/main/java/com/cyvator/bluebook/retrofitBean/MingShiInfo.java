/*
 * Carries one teacher's profile as plain strings plus a list of Info_ tips. Gson fills each field
 * from the key in its annotation, and fields whose keys are absent stay null.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One teacher profile with its tip list; passed to the detail screen as a Serializable extra.
 */
public class MingShiInfo implements Serializable {

    @SerializedName("teacherimg")
    @Expose
    private String teacherimg;
    @SerializedName("teachername")
    @Expose
    private String teachername;
    @SerializedName("introduction")
    @Expose
    private String introduction;
    @SerializedName("position")
    @Expose
    private String position;
    @SerializedName("works")
    @Expose
    private String works;
    /**
     * Each Info_ is a tip with a title and a page url. Info_ also implements Serializable, which
     * the elements of this list need when the whole profile travels as a Serializable extra.
     */
    @SerializedName("info")
    @Expose
    private List<Info_> info;

    public String getTeacherimg() {
        return teacherimg;
    }

    public String getTeachername() {
        return teachername;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getPosition() {
        return position;
    }

    public String getWorks() {
        return works;
    }

    public List<Info_> getInfo() {
        return info;
    }
}
