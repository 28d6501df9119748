package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The zsd and shiti lists start empty, so a missing key gives an empty list, not null, unless the
 * JSON holds an explicit null or a setter passes null.
 */
public class Result {

    @SerializedName("testUrl")
    @Expose
    private String testUrl;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("kemu")
    @Expose
    private String kemu;
    @SerializedName("zsd")
    @Expose
    private List<Zsd> zsd = new ArrayList<Zsd>();
    /**
     * zhengque, zhengquelv and yongshi are boxed Integers: an absent key leaves null, and unboxing
     * that into an int throws NullPointerException.
     */
    @SerializedName("zhengque")
    @Expose
    private Integer zhengque;
    @SerializedName("tishu")
    @Expose
    private String tishu;
    @SerializedName("nandu")
    @Expose
    private String nandu;
    @SerializedName("zhengquelv")
    @Expose
    private Integer zhengquelv;
    @SerializedName("yongshi")
    @Expose
    private Integer yongshi;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * The Java names zsdId and shijuanId differ from the JSON keys zsd_id and shijuan_id; only the
     * annotation links them.
     */
    @SerializedName("zsd_id")
    @Expose
    private String zsdId;
    @SerializedName("shijuan_id")
    @Expose
    private String shijuanId;
    @SerializedName("shiti")
    @Expose
    private List<DatiKa> shiti = new ArrayList<DatiKa>();

    /**
     * 
     * @return
     *     The testUrl
     */
    public String getTestUrl() {
        return testUrl;
    }

    /**
     * 
     * @param testUrl
     *     The testUrl
     */
    public void setTestUrl(String testUrl) {
        this.testUrl = testUrl;
    }

    /**
     * 
     * @return
     *     The time
     */
    public String getTime() {
        return time;
    }

    /**
     * 
     * @param time
     *     The time
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * 
     * @return
     *     The kemu
     */
    public String getKemu() {
        return kemu;
    }

    /**
     * 
     * @param kemu
     *     The kemu
     */
    public void setKemu(String kemu) {
        this.kemu = kemu;
    }

    /**
     * 
     * @return
     *     The zsd
     */
    public List<Zsd> getZsd() {
        return zsd;
    }

    /**
     * 
     * @param zsd
     *     The zsd
     */
    public void setZsd(List<Zsd> zsd) {
        this.zsd = zsd;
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
     *     The nandu
     */
    public String getNandu() {
        return nandu;
    }

    /**
     * 
     * @param nandu
     *     The nandu
     */
    public void setNandu(String nandu) {
        this.nandu = nandu;
    }

    /**
     * 
     * @return
     *     The zhengquelv
     */
    public Integer getZhengquelv() {
        return zhengquelv;
    }

    /**
     * 
     * @param zhengquelv
     *     The zhengquelv
     */
    public void setZhengquelv(Integer zhengquelv) {
        this.zhengquelv = zhengquelv;
    }

    /**
     * 
     * @return
     *     The yongshi
     */
    public Integer getYongshi() {
        return yongshi;
    }

    /**
     * 
     * @param yongshi
     *     The yongshi
     */
    public void setYongshi(Integer yongshi) {
        this.yongshi = yongshi;
    }

    /**
     * 
     * @return
     *     The type
     */
    public String getType() {
        return type;
    }

    /**
     * 
     * @param type
     *     The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 
     * @return
     *     The zsdId
     */
    public String getZsdId() {
        return zsdId;
    }

    /**
     * 
     * @param zsdId
     *     The zsd_id
     */
    public void setZsdId(String zsdId) {
        this.zsdId = zsdId;
    }

    /**
     * 
     * @return
     *     The shijuanId
     */
    public String getShijuanId() {
        return shijuanId;
    }

    /**
     * 
     * @param shijuanId
     *     The shijuan_id
     */
    public void setShijuanId(String shijuanId) {
        this.shijuanId = shijuanId;
    }

    /**
     * 
     * @return
     *     The shiti
     */
    public List<DatiKa> getShiti() {
        return shiti;
    }

    /**
     * 
     * @param shiti
     *     The shiti
     */
    public void setShiti(List<DatiKa> shiti) {
        this.shiti = shiti;
    }

}
