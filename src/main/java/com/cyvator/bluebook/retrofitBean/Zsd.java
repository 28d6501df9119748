/*
 * Gson model with three fields bound to the JSON keys name, tishu and zhengque.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Zsd {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("tishu")
    @Expose
    private String tishu;
    /**
     * zhengque is a boxed Integer, so it is null when the key is absent or null, and unboxing it
     * to int without a check throws NullPointerException. Gson rejects a non-numeric value here
     * with a parse exception.
     */
    @SerializedName("zhengque")
    @Expose
    private Integer zhengque;

    /**
     * 
     * @return
     *     The name
     */
    public String getName() {
        return name;
    }

    /**
     * 
     * @param name
     *     The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 
     * @return
     *     The tishu
     */
    public String getTishu() {
        return tishu;
    }

    /**
     * 
     * @param tishu
     *     The tishu
     */
    public void setTishu(String tishu) {
        this.tishu = tishu;
    }

    /**
     * 
     * @return
     *     The zhengque
     */
    public Integer getZhengque() {
        return zhengque;
    }

    /**
     * 
     * @param zhengque
     *     The zhengque
     */
    public void setZhengque(Integer zhengque) {
        this.zhengque = zhengque;
    }

}
