/*
 * Decodes the course-list reply as nested lists. subList holds one SubListEntity per year tab, and
 * each entity's values hold that tab's Value entries, while code and msg carry the status.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getWinProSubList: one tab per entry, titled by its year.
 */
public class CourseListBean {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * Null when the key is absent; an empty array gives no tabs.
     */
    @SerializedName("subList")
    @Expose
    private List<SubListEntity> subList;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<SubListEntity> getSubList() {
        return subList;
    }

    /**
     * One year tab, filled by Gson from each object in the subList array.
     */
    public static class SubListEntity {

        @SerializedName("year")
        @Expose
        private String year;
        @SerializedName("values")
        @Expose
        private List<Value> values;

        public String getYear() {
            return year;
        }

        public List<Value> getValues() {
            return values;
        }
    }
}
