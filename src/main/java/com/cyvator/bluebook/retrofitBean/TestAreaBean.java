/*
 * Decodes the test-area reply. testAreaList holds TestAreaListEntity items, each a name and an int
 * id, beside code and msg.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getTestArea: the test areas.
 */
public class TestAreaBean {

    @SerializedName("code")
    @Expose
    private int code;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("testAreaList")
    @Expose
    private List<TestAreaListEntity> testAreaList;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<TestAreaListEntity> getTestAreaList() {
        return testAreaList;
    }

    /**
     * One area; also posted on the RxBus once picked.
     */
    public static class TestAreaListEntity {

        @SerializedName("name")
        @Expose
        private String name;
        /**
         * Read from a JSON number into an int, so a missing id becomes 0.
         */
        @SerializedName("id")
        @Expose
        private int id;

        /**
         * Lets code build an area directly from a name and an id. When parsing, Gson sets the
         * fields from the JSON keys itself and does not go through this constructor.
         */
        public TestAreaListEntity(String name, int id) {
            this.name = name;
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }
    }
}
