/*
 * Decodes the high-frequency test list. testList holds one TestListEntity per test, each a name
 * and a level, beside the usual code and msg status.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getHighTestList.
 */
public class GaoPinListBean {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("msg")
    @Expose
    private String msg;
    /**
     * Null when the key is absent, not an empty list.
     */
    @SerializedName("testList")
    @Expose
    private List<TestListEntity> testList;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<TestListEntity> getTestList() {
        return testList;
    }

    /**
     * level is the number of stars shown.
     */
    public static class TestListEntity {

        @SerializedName("name")
        @Expose
        private String name;
        /**
         * Read from a JSON number into an int, so a missing level becomes 0.
         */
        @SerializedName("level")
        @Expose
        private int level;

        public String getName() {
            return name;
        }

        public int getLevel() {
            return level;
        }
    }
}
