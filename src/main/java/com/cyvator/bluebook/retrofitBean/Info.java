/*
 * Gson model of a user profile with ten String fields, each bound to the JSON key of the same name
 * through @SerializedName. The accessors come before the field declarations, and Java lets a
 * method use a field declared later, so the order has no effect. @Expose only matters when the
 * Gson instance is built to exclude fields without it; otherwise every field is read and written
 * either way.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Info
{
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTouxiang() {
        return touxiang;
    }

    public void setTouxiang(String touxiang) {
        this.touxiang = touxiang;
    }

    public String getNianji() {
        return nianji;
    }

    public void setNianji(String nianji) {
        this.nianji = nianji;
    }

    public String getNianfen() {
        return nianfen;
    }

    public void setNianfen(String nianfen) {
        this.nianfen = nianfen;
    }

    public String getShengfen() {
        return shengfen;
    }

    public void setShengfen(String shengfen) {
        this.shengfen = shengfen;
    }

    /**
     * textnum is kept as text, so any numeric use has to parse it and handle null or non-numeric
     * values.
     */
    public String getTextnum() {
        return textnum;
    }

    public void setTextnum(String textnum) {
        this.textnum = textnum;
    }

    public String getRhesis() {
        return rhesis;
    }

    public void setRhesis(String rhesis) {
        this.rhesis = rhesis;
    }

    public String getRtime() {
        return rtime;
    }

    public void setRtime(String rtime) {
        this.rtime = rtime;
    }

    /**
     * The keys equal the field names, so the annotation only keeps the mapping fixed if a field is
     * renamed or a naming policy is set.
     */
    @SerializedName("nickname")
    @Expose
    private String nickname;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("touxiang")
    @Expose
    private String touxiang;
    @SerializedName("nianji")
    @Expose
    private String nianji;
    @SerializedName("nianfen")
    @Expose
    private String nianfen;
    @SerializedName("shengfen")
    @Expose
    private String shengfen;
    @SerializedName("textnum")
    @Expose
    private String textnum;
    @SerializedName("rhesis")
    @Expose
    private String rhesis;
    @SerializedName("rtime")
    @Expose
    private String rtime;

}
