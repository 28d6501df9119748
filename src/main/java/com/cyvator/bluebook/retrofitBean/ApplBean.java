package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of getApply: one offline class entry. id and date are numeric strings (date in epoch
 * milliseconds); they are parsed by the caller.
 */
public class ApplBean {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("apply")
    @Expose
    private ApplyEntity apply;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ApplyEntity getApply() {
        return apply;
    }

    /**
     * The Java field class_ stands for the JSON key "class", a reserved word in Java.
     */
    public static class ApplyEntity {

        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("class")
        @Expose
        private String class_;
        @SerializedName("teacher")
        @Expose
        private String teacher;
        @SerializedName("img")
        @Expose
        private String img;
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("date")
        @Expose
        private String date;

        public String getId() {
            return id;
        }

        public String getClass_() {
            return class_;
        }

        public String getTeacher() {
            return teacher;
        }

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getDate() {
            return date;
        }
    }
}
