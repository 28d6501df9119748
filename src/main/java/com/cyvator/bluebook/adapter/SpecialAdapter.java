package com.cyvator.bluebook.adapter;

import android.content.Context;

import com.cyvator.bluebook.retrofitBean.Info_;

import java.util.List;

/**
 * Weekly teacher recommendations on the calendar tab: the same rows and taps as the teachers'
 * specialties in TecherSpecialAdapter (the dirurl page, or the login screen when no user nick is set).
 */
public class SpecialAdapter extends TecherSpecialAdapter {

    public SpecialAdapter(Context context) {
        super(context);
    }

    public void setDataList(List<Info_> dataList) {
        setDateList(dataList);
    }
}
