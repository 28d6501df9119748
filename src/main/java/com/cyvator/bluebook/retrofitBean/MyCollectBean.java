package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of my_collection: collected questions grouped by subject.
 */
public class MyCollectBean {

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

    public static class InfoEntity {

        @SerializedName("kemu")
        @Expose
        private String kemu;
        @SerializedName("num")
        @Expose
        private int num;
        @SerializedName("url")
        @Expose
        private String url;
        @SerializedName("kemuid")
        @Expose
        private String kemuid;

        public String getKemu() {
            return kemu;
        }

        public int getNum() {
            return num;
        }

        public String getUrl() {
            return url;
        }

        public String getKemuid() {
            return kemuid;
        }
    }
}
