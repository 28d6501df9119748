/*
 * Lists Reference items by name and turns a tap on a row into navigation. If MyApp.nick is null,
 * the tap opens LoginActivity; otherwise it opens CourseDetailActivity with the item's URL. Unlike
 * the selection adapters, this one handles taps itself and exposes no listener. setDataList
 * replaces the rows and redraws them.
 */
package com.cyvator.bluebook.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvator.bluebook.R;
import com.cyvator.bluebook.activity.CourseDetailActivity;
import com.cyvator.bluebook.activity.LoginActivity;
import com.cyvator.bluebook.global.MyApp;
import com.cyvator.bluebook.retrofitBean.Reference;

import java.util.ArrayList;
import java.util.List;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.MyViewHolder>{
    private Context context;
    private List<Reference> dateList;

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView text_special_title;
        public MyViewHolder(View itemView) {
            super(itemView);
            text_special_title = (TextView) itemView.findViewById(R.id.text_special_title);
        }
    }
    public SubjectAdapter(Context context){
        this.context = context;
        dateList = new ArrayList<Reference>();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_special, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.text_special_title.setText(dateList.get(position).getName());
        // The handler is attached on each bind and captures that bind's position. The position
        // stays in step with the list because setDataList rebinds every row after changing it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MyApp.nick is checked at tap time, not at bind time, so a change to it after
                // binding takes effect on the next tap without a rebind.
                if (MyApp.nick==null){
                    context.startActivity(new Intent(context,LoginActivity.class));
                }else {
                    Intent intent = new Intent(context, CourseDetailActivity.class);
                    Bundle  bundle = new Bundle();
                    // The URL is read from the current list at the moment of the tap, using the
                    // position captured at bind time.
                    bundle.putString("url",dateList.get(position).getUrl());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return dateList.size();
    }
    public void setDataList(List<Reference> list){
        dateList.clear();
        // After the old list is emptied, the adapter keeps the caller's list itself, not a copy,
        // so later edits by the caller reach the rows on the next rebind.
        dateList = list;
        notifyDataSetChanged();
    }
}
