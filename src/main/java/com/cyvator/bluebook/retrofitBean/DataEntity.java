/*
 * Plain holder of one record's string fields, with getters, setters and a debug toString. No field
 * has a Gson annotation, so under Gson's default naming a JSON key must equal the field name
 * exactly, underscores included.
 */
package com.cyvator.bluebook.retrofitBean;

public class DataEntity {

    private String id;
    private String kemu_id;
    private String title;
    private String stat_time;
    private String num;
    private String zhengque;
    /**
     * kemuName is the one field that toString leaves out, so it never shows in that output.
     */
    private String kemuName;

    public String getKemuName() {
        return kemuName;
    }

    public void setKemuName(String kemuName) {
        this.kemuName = kemuName;
    }

    public String getKemu_id() {
        return kemu_id;
    }

    public void setKemu_id(String kemu_id) {
        this.kemu_id = kemu_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStat_time() {
        return stat_time;
    }

    public void setStat_time(String stat_time) {
        this.stat_time = stat_time;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getZhengque() {
        return zhengque;
    }

    public void setZhengque(String zhengque) {
        this.zhengque = zhengque;
    }

    /**
     * Builds a one-line dump that wraps each value in single quotes; a null field prints as 'null'
     * through string concatenation.
     */
    @Override
    public String toString() {
        return "DataEntity{" +
                "id='" + id + '\'' +
                ", kemu_id='" + kemu_id + '\'' +
                ", title='" + title + '\'' +
                ", stat_time='" + stat_time + '\'' +
                ", num='" + num + '\'' +
                ", zhengque='" + zhengque + '\'' +
                '}';
    }
}
