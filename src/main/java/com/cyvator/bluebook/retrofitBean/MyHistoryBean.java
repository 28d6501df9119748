/*
 * Decodes practice history in two levels. info lists one InfoEntity per subject, and each entity
 * has a subject name and a data list of DataEntity records.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of myTest: practice history per subject.
 */
public class MyHistoryBean {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("info")
    @Expose
    private List<InfoEntity> info;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<InfoEntity> getInfo() {
        return info;
    }

    /**
     * One subject group: name labels the group, and data holds that subject's records.
     */
    public static class InfoEntity {

        @SerializedName("name")
        @Expose
        private String name;
        /**
         * Null when the subject carries no data key.
         */
        @SerializedName("data")
        @Expose
        private List<DataEntity> data;

        public String getName() {
            return name;
        }

        public List<DataEntity> getData() {
            return data;
        }
    }
}
