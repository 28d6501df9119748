/*
 * Decodes the answer-sheet reply in two levels. info is an InfoEntity with the practice title and
 * type, and that entity's own info list holds one DatiKa cell per question.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of datika: the answer sheet of the current practice. code is boxed because callers
 * call intValue() on it.
 */
public class DatikaBean {

    /**
     * If the key is absent this stays null, so the reply must carry code before intValue() is
     * called on it.
     */
    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("info")
    @Expose
    private InfoEntity info;

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public InfoEntity getInfo() {
        return info;
    }

    public static class InfoEntity {

        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("type")
        @Expose
        private String type;
        /**
         * Uses the same key name as the outer info field but sits one level down, so the two
         * fields are read from different JSON objects.
         */
        @SerializedName("info")
        @Expose
        private List<DatiKa> info;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public List<DatiKa> getInfo() {
            return info;
        }
    }
}
