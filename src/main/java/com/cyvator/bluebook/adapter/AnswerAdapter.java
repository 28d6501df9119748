/*
 * Fills a list of answer-sheet cells from DatiKa rows, each showing the row's id. A cell is drawn
 * selected, with the background color as its text color, when getFalt() is true, and unselected in
 * black otherwise. notifyData replaces the rows and redraws every cell. Tapping a cell asks
 * AppManager to finish ExecticeDetailActivity, starts a new ExecticeDetailActivity with that row's
 * url under the key "url", and then finishes the hosting activity.
 */
package com.cyvator.bluebook.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvator.bluebook.R;
import com.cyvator.bluebook.activity.ExecticeDetailActivity;
import com.cyvator.bluebook.retrofitBean.DatiKa;
import com.cyvator.bluebook.utils.AppManager;

import java.util.ArrayList;
import java.util.List;

public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.MyViewHolder> {

    /**
     * Used to inflate rows, read colors and start activities, and cast to Activity on a tap, so it
     * must be an Activity for a tap to work.
     */
    private Context context;
    private List<DatiKa> dataList;
    private int positionId;

    public AnswerAdapter(Context context) {
        this.context = context;
        this.dataList = new ArrayList<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_answer, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Appending "" turns the id into text; passing an int to setText would be read as a string
        // resource id instead.
        holder.tv_answer_id.setText(dataList.get(position).getId() + "");
        // Both cases set the state and color, so a recycled holder that was once selected does
        // not keep them when rebound to a false entry.
        if (dataList.get(position).getFalt()){
            holder.itemView.setSelected(true);
            holder.tv_answer_id.setTextColor(context.getResources().getColor(R.color.color_background));
        }else {
            holder.itemView.setSelected(false);
            holder.tv_answer_id.setTextColor(context.getResources().getColor(R.color.text_black));
        }
        // The url is read from dataList when the tap happens, at the position the row was last
        // bound with.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity(ExecticeDetailActivity.class);
                Intent intent = new Intent(context, ExecticeDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", dataList.get(position).getUrl());
                intent.putExtras(bundle);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });
    }

    public void setSelectedIcon(int positon) {
        positionId = positon;
        notifyDataSetChanged();
    }

    /**
     * Clears the rows and refills them from mDatas; an empty list leaves the grid with no cells.
     */
    public void notifyData(List<DatiKa> mDatas) {
        dataList.clear();
        // The rows are copied, so the caller's list is left as it is.
        dataList.addAll(mDatas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_answer_id;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_answer_id = (TextView) itemView.findViewById(R.id.tv_answer_id);
        }
    }
}
