/*
 * Parses the reading-position reply into a status code and an optional nested bookmark holding a
 * name and a url.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of getWinProBookMarks; a null bookMarks means there is no reading position to resume.
 */
public class BookMarksBean {

    @SerializedName("code")
    @Expose
    private int code;
    /**
     * Stays null when the JSON has no bookMarks key or sets it to null, so callers must check it
     * before reading name or url.
     */
    @SerializedName("bookMarks")
    @Expose
    private BookMarksEntity bookMarks;

    public int getCode() {
        return code;
    }

    public BookMarksEntity getBookMarks() {
        return bookMarks;
    }

    public static class BookMarksEntity {

        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("url")
        @Expose
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
