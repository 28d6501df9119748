/*
 * Gson data holder for one calendar entry. Each field is filled from the JSON key named in its
 * annotation, and every value, including id and zhengquelv, stays a String as received.
 */
package com.cyvator.bluebook.retrofitBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CalendarData
{
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("zhengquelv")
    @Expose
    private String zhengquelv;
    /**
     * The Java name starTime differs from the JSON key star_time, and only the annotation links
     * them, so the field can be renamed freely but the key string must match the payload.
     */
    @SerializedName("star_time")
    @Expose
    private String starTime;
    @SerializedName("id")
    @Expose
    private String id;

    public String getId ()
    {
        return id;
    }

    public void setId (String id)
    {
        this.id = id;
    }

    public String getZhengquelv ()
    {
        return zhengquelv;
    }

    public void setZhengquelv (String zhengquelv)
    {
        this.zhengquelv = zhengquelv;
    }

    public String getStarTime ()
    {
        return starTime;
    }

    public void setStarTime (String starTime)
    {
        this.starTime = starTime;
    }

    public String getType ()
    {
        return type;
    }

    public void setType (String type)
    {
        this.type = type;
    }



}
